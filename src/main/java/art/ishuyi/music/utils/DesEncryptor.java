/*
 * Encrypts a string with DES, using the static key as UTF-8 bytes, and returns the ciphertext as
 * single-line Base64.
 */
package art.ishuyi.music.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding 加密，结果为 Base64（不换行）。
 */
public class DesEncryptor {

    /** 密钥（取前 8 字节） */
    public static String secretKey = "YOUR_DES_KEY";

    /** 加密失败返回 null */
    public static String encryptDes(String data) {
        // Null input returns null without touching the key.
        if (data == null) {
            return null;
        }
        try {
            // DESKeySpec uses the first 8 bytes. A key shorter than 8 UTF-8 bytes throws
            // InvalidKeyException, which is caught below and turns into a null result.
            DESKeySpec keySpec = new DESKeySpec(secretKey.getBytes(StandardCharsets.UTF_8));
            // ECB takes no IV, so the same input and key always give the same output.
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            byte[] out = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            Logger.logMessage("DES 加密失败: " + e);
            return null;
        }
    }
}
