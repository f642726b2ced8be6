/*
 * Response model pairing ResultBean's fields with a single appointment course item as its data.
 */
package art.ishuyi.music.bean;

/**
 * 预约详情
 */
public class OrderDetailTop extends ResultBean {
    private AppointmentCourseItem data;

    public AppointmentCourseItem getData() {
        return data;
    }

    public void setData(AppointmentCourseItem data) {
        this.data = data;
    }
}
