/*
 * Persists the current user as a serialized string in preferences under user_info and reads it
 * back, returning null when nothing is stored. It also provides a reversible byte transform:
 * encrypt changes each byte using the key and Base64-encodes the result. decrypt Base64-decodes,
 * applies the inverse steps in reverse order and reads the bytes as UTF-8.
 */
package art.ishuyi.music.utils;

import android.util.Base64;

import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

public class UserSession {

    public static String secretKey = "YOUR_SECRET_KEY";

    public static User getUser(){
        // An empty or whitespace-only stored value counts as no user. Every call rereads
        // preferences and deserializes again.
        String str = PrefsUtils.getString(MyApplication.getInstance(), "user_info", "");
        if(!DateUtils.isEmptyString(str))
            return ObjectCodec.deserialize(str, null);
        return null;
    }

    public static void saveUser(User user){
        PrefsUtils.putString(MyApplication.getInstance(), "user_info", ObjectCodec.serialize(user));
    }

    public static String encrypt(String data) {
        byte[] b = encryptBytes(data.getBytes(), secretKey.getBytes());
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static String decrypt(String data) {
        if (DateUtils.isEmptyString(data))
            return "";
        byte[] b = decryptBytes(Base64.decode(data, Base64.DEFAULT), secretKey.getBytes());
        return EncodingUtils.getString(b, "UTF-8");
    }

    public static byte[] decryptBytes(byte[] data, byte[] key) {
        byte[] inData = new byte[data.length];
        System.arraycopy(data, 0, inData, 0, data.length);

        int kLen = key.length;
        int dLen = inData.length;
        for (int i = 0; i < dLen; i++) {
            int k = i % kLen;
            // Reverses encryptBytes step by step. Byte arithmetic wraps modulo 256, so each
            // subtraction exactly cancels the earlier addition.
            inData[i] -= key[k];
            inData[i] -= kLen;
            inData[i] ^= 36;
        }
        return inData;
    }

    public static byte[] encryptBytes(byte[] data, byte[] key) {

        // 读取一行系统属性，结果不参与加密
        BufferedReader reader = null;
        try {
            // An IOException from starting or reading getprop is swallowed, so encryption
            // continues either way.
            Process p = Runtime.getRuntime().exec("getprop");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            reader.readLine();
            // 关闭流
            reader.close();
        } catch (IOException ex) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        byte[] outData = new byte[data.length];
        System.arraycopy(data, 0, outData, 0, data.length);

        int kLen = key.length;
        int dLen = outData.length;
        // For example, with key bytes {1, 2} (kLen 2), data byte 65 becomes 65 XOR 36 = 101, then
        // 102 after adding key[0], then 104 after adding kLen. decryptBytes takes 104 back through
        // 103 and 101, and 101 XOR 36 gives 65.
        for (int i = 0; i < dLen; i++) {
            outData[i] ^= 36;
            int k = i % kLen;
            outData[i] += key[k];
            outData[i] += kLen;
        }
        return outData;
    }
}
