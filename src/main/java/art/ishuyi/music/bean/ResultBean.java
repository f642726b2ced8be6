/*
 * Carries the status code and message that every response bean extending it shares; subclasses add
 * their own data field.
 */
package art.ishuyi.music.bean;

import java.io.Serializable;

/**
 * 接口响应的外层：type 为 0 表示成功，否则 msg 为错误信息
 */
public class ResultBean implements Serializable {
    private int type;
    private String msg;

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }
}
