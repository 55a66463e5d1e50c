/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.dorroro.xyx.teamhead.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 工具
 */
public class MD5Utils {

    /**
     * Lookup table indexed by a 4-bit value from 0 to 15, giving that value's lowercase hex digit.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * @param str 要计算的字符串（按 UTF-8 编码）
     * @return 32 位小写十六进制 MD5
     */
    public static String getMD5String(String str) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] digest = messageDigest.digest(str.getBytes("UTF-8"));
            // Each digest byte becomes two hex characters, so the 16-byte MD5 digest yields 32
            // characters.
            char[] chars = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Java bytes are signed, so the shift sign-extends and the mask keeps only the
                // high nibble. For example, byte 0xA7 (-89) gives 0x0a, which is 'a', and the next
                // line gives 0x07, which is '7'.
                chars[i * 2] = HEX_DIGITS[(digest[i] >> 4) & 0x0f];
                chars[i * 2 + 1] = HEX_DIGITS[digest[i] & 0x0f];
            }
            return new String(chars);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
