/*
 * Mutable time slot made of a name plus start and end longs. Each value has a setter, and nothing
 * checks that end comes after start.
 */
package art.ishuyi.music.bean;

/**
 * 约课时间段选择中的一项；name 为空时作为“添加”占位项
 */
public class OrderTimeBean {
    private String name;
    private long start;
    private long end;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }
}
