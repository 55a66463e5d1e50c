/*
 * Encrypts and decrypts QR-code text with AES under one fixed key, writing and reading Base64
 * without line breaks. Each call builds a fresh Cipher, so no cipher state is shared between calls
 * or threads.
 */
package com.dorroro.xyx.utils.data.handle;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 二维码内容的 AES 加解密。
 * AES/ECB/PKCS5Padding，密钥为 KEY 的 UTF-8 字节(16 字节，AES-128)，
 * 密文用标准 Base64(无换行)表示；服务器生成二维码时须用同一密钥和格式。
 */
public class AESUtils {

    public static final String KEY = "dorroroxyxqrcode";

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key string's UTF-8 bytes are used directly as the AES key; 16 bytes means AES-128.
        cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
        return cipher;
    }

    /**
     * 加密
     */
    public static String Encrypt(String src) throws Exception {
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(src.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 解密，失败(不是本密钥加密的内容)返回 null
     */
    public static String Decrypt(String src) {
        try {
            // Bad Base64, a padding error from the wrong key or any other failure lands in the
            // catch and gives null.
            byte[] original = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(src, Base64.NO_WRAP));
            return new String(original, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
