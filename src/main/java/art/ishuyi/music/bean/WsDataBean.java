/*
 * Payload of socket messages, used as data in both WsRcvBean and WsSendBean. One flat class holds
 * the fields of every message kind, with a getter and setter for each. A given message fills only
 * what its type needs, and the rest stay null or 0, so a reader must look at type before trusting
 * the others. It is Serializable and holds only strings and ints.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;

/**
 * WebSocket 消息体 data
 */
public class WsDataBean implements Serializable {
    /**
     * The payload's own kind, separate from the envelope type in WsRcvBean and WsSendBean.
     */
    private String type;
    /**
     * A String here, while User keeps sdkUid as an int, so convert with String.valueOf or
     * Integer.parseInt when crossing between them.
     */
    private String usersdkUid;
    private String focusId;
    private String msg;
    /**
     * An int in a bean whose other ids are strings; unset it reads 0.
     */
    private int roleId;
    /**
     * courseId, lessonsId and subCourseId are independent ints; each is 0 when the message did not
     * include it.
     */
    private int courseId;
    private int lessonsId;
    private int subCourseId;
    private String text;
    /**
     * Field and accessor names keep the underscore, as in getBeat_type, so the property name
     * matches the message field as spelled.
     */
    private String beat_type;
    private String beat;
    /**
     * five separate ints rather than an array, so code must read or write each by name; unset ones
     * are 0.
     */
    private int one;
    private int two;
    private int three;
    private int four;
    private int five;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsersdkUid() {
        return usersdkUid;
    }

    public void setUsersdkUid(String usersdkUid) {
        this.usersdkUid = usersdkUid;
    }

    public String getFocusId() {
        return focusId;
    }

    public void setFocusId(String focusId) {
        this.focusId = focusId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getLessonsId() {
        return lessonsId;
    }

    public void setLessonsId(int lessonsId) {
        this.lessonsId = lessonsId;
    }

    public int getSubCourseId() {
        return subCourseId;
    }

    public void setSubCourseId(int subCourseId) {
        this.subCourseId = subCourseId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBeat_type() {
        return beat_type;
    }

    public void setBeat_type(String beat_type) {
        this.beat_type = beat_type;
    }

    public String getBeat() {
        return beat;
    }

    public void setBeat(String beat) {
        this.beat = beat;
    }

    public int getOne() {
        return one;
    }

    public void setOne(int one) {
        this.one = one;
    }

    public int getTwo() {
        return two;
    }

    public void setTwo(int two) {
        this.two = two;
    }

    public int getThree() {
        return three;
    }

    public void setThree(int three) {
        this.three = three;
    }

    public int getFour() {
        return four;
    }

    public void setFour(int four) {
        this.four = four;
    }

    public int getFive() {
        return five;
    }

    public void setFive(int five) {
        this.five = five;
    }
}
