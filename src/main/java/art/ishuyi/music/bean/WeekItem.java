/*
 * One selectable chip in a weekday or date picker. It is either a weekday label or a date, plus a
 * selection flag.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;

/**
 * 星期/日期选择项
 */
public class WeekItem implements Serializable {
    private String name;  // 日 一 二 … 六
    private long date;
    private boolean select;

    /**
     * The label constructor leaves date at 0, and the date constructor leaves name null, so each
     * item is one kind or the other.
     */
    public WeekItem(String name) {
        this.name = name;
    }

    public WeekItem(long date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public long getDate() {
        return date;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Only the flag is mutable; label and date are fixed by the constructor.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
