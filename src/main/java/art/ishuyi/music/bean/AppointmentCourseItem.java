/*
 * Read-only holder for one bookable course: ids, display names, lesson counters, duration and
 * booking state. No constructor or setter assigns the private fields, so only reflection or Java
 * deserialization can fill them, and each getter returns the stored value unchanged.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;

/**
 * 约课课程（列表项与约课详情头部共用，作为 Intent extra 传递）
 */
public class AppointmentCourseItem implements Serializable {
    /**
     * Every field is a primitive or a String, so default Java serialization copies the whole item
     * with no custom handling.
     */
    private int bookId;
    private int courseId;
    private String courseNumber;
    private String pic;
    private String courseName;
    private String subjectName;
    private String studentName;
    private String teacherName;
    /**
     * The counters are stored independently. None is derived from another here, so any relation
     * between them depends on whoever fills them.
     */
    private int scheduledNum;
    private int totalNum;
    private int finishNum;
    private int bookSuccessNum;
    private int bookCanNum;
    private int duration;  // 课节时长，分钟
    /**
     * Kept as text and never parsed in this class.
     */
    private String bookApplyTime;
    private int state;  // 0未预约 1待审批 2预约成功 3预约失败 5预约建议

    public int getBookId() {
        return bookId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseNumber() {
        return courseNumber;
    }

    public String getPic() {
        return pic;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public int getScheduledNum() {
        return scheduledNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public int getBookSuccessNum() {
        return bookSuccessNum;
    }

    public int getBookCanNum() {
        return bookCanNum;
    }

    public int getDuration() {
        return duration;
    }

    public String getBookApplyTime() {
        return bookApplyTime;
    }

    public int getState() {
        return state;
    }
}
