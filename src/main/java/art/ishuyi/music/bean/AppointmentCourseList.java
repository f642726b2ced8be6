/*
 * Response model pairing ResultBean's fields with a list of appointment course items as its data
 * payload.
 */
package art.ishuyi.music.bean;

import java.util.List;

/**
 * 预约课程列表
 */
public class AppointmentCourseList extends ResultBean {
    private List<AppointmentCourseItem> data;

    public List<AppointmentCourseItem> getData() {
        return data;
    }

    public void setData(List<AppointmentCourseItem> data) {
        this.data = data;
    }
}
