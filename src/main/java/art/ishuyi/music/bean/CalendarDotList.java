/*
 * Response whose data is a list of day timestamps, returned directly by getData().
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 日历上有课的日期（当天零点毫秒）
 */
public class CalendarDotList extends ResultBean {
    private List<Long> data;

    public List<Long> getData() {
        return data;
    }
}
