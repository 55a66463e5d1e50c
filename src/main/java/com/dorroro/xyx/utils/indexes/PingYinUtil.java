/*
 * Turns Chinese characters into toneless pinyin with no spaces between syllables and leaves other
 * characters unchanged. Each run of Han characters goes to one shared ICU Transliterator, which is
 * created on first use. The lower-case and first-letter helpers both build on getPingYin.
 */
package com.dorroro.xyx.utils.indexes;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音(无声调，音节之间不留空格)，非汉字原样保留。
 * 用系统 ICU 的 "Han-Latin" 转换(Android 7.0 / API 24 起可用)，多音字取常用读音。
 */
public class PingYinUtil {

    /**
     * Built on first use and then reused; because getPingYin is synchronized, both creation and
     * use happen on one thread at a time.
     */
    private static Transliterator transliterator;

    /**
     * 拼音，如 "张三abc" 得到 "zhangsanabc"
     */
    public static synchronized String getPingYin(String inputString) {
        if (transliterator == null) {
            // "Latin-ASCII" after "Han-Latin" strips the tone marks, leaving plain ASCII letters.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < inputString.length()) {
            int start = i;
            // 连续的汉字一起转换(词内多音字更准)，去掉音节间的空格；其余字符(含空格)不变
            while (i < inputString.length() && isHan(inputString.charAt(i))) {
                i++;
            }
            if (i > start) {
                // Example: for "张三abc", the run "张三" comes back as two syllables with a space
                // between them, and the space is removed to give "zhangsan". Then 'a', 'b' and 'c'
                // are appended one at a time by the else branch.
                sb.append(transliterator.transliterate(inputString.substring(start, i)).replace(" ", ""));
            } else {
                sb.append(inputString.charAt(i++));
            }
        }
        return sb.toString();
    }

    private static boolean isHan(char c) {
        // Only a single char is checked, so a Han character stored as a surrogate pair is not
        // treated as Han and passes through unchanged.
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /**
     * 小写拼音
     */
    public static String getLowerPingYin(String inputString) {
        return getPingYin(inputString).toLowerCase();
    }

    /**
     * 首字母(小写)，如 "张三" 得到 "z"；空串返回空串
     */
    public static String getHeadChar(String inputString) {
        String pinyin = getLowerPingYin(inputString);
        // Empty input gives empty pinyin, and the length check keeps substring off it. When the
        // input starts with a non-Han character, that character is returned, e.g. "1张" gives "1".
        return pinyin.length() > 0 ? pinyin.substring(0, 1) : pinyin;
    }
}
