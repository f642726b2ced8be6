/*
 * Mutable start and end pair. Both fields begin at 0 until set, and the setters accept any value
 * with no ordering check.
 */
package art.ishuyi.music.bean;

/**
 * 约课时间段，0 表示未选择
 */
public class OrderTimePeriod {
    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
