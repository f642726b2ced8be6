/*
 * Turns an object into a one-line string with Java serialization plus Base64, and back again. Only
 * output from serialize is meant to go into deserialize. Failures are logged and return null or
 * the caller's default rather than throwing.
 */
package art.ishuyi.music.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把 Serializable 对象转成 Base64 字符串（便于存进 SharedPreferences），以及反向还原。
 */
public class ObjectCodec {

    /** 对象不可序列化或为 null 时返回 null */
    public static String serialize(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(obj);
            out.close();
            // NO_WRAP keeps the whole string on one line for storage.
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Logger.logMessage("序列化失败: " + e);
            return null;
        }
    }

    /** 还原 serialize 的结果；字符串为空或无法还原时返回 defaultValue */
    @SuppressWarnings("unchecked")
    public static <T> T deserialize(String str, T defaultValue) {
        if (DateUtils.isEmptyString(str)) {
            return defaultValue;
        }
        try {
            // Decodes with the same NO_WRAP flag used when encoding; text that is not valid Base64
            // throws IllegalArgumentException, which the catch below handles.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            try {
                // The cast is unchecked, so a stored object of another type fails only where the
                // caller uses it as T.
                return (T) in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            Logger.logMessage("反序列化失败: " + e);
            return defaultValue;
        }
    }
}
