/*
 * Static helpers for formatting counts and amounts with thousands separators and for checking user
 * input (amounts, passwords, phone numbers, codes) with regular expressions. Each method is
 * independent and keeps no state.
 */
package com.dorroro.xyx.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.UUID;

public class StringUtil {
    /**
     * 获取一个唯一标识字符串
     *
     * @return
     */
    public static String getUniqueId() {
        // 获取UUID
        return UUID.randomUUID().toString();
    }

    /**
     * 人数大于10000时 转成1.50万格式 不足一万转具体值 如9833转成9,833
     *
     **/
    public static String numberToGivenStr(long number) {
        // Zero and negative counts both return "0".
        String numberStr = "0";
        if (number > 0) {
            float finalNum = number / 10000f;
            // 9833 gives 0.9833, under 1, so it prints "9,833"; 15000 gives 1.5 and prints
            // "1.50万". The float division can lose precision on very large counts.
            if (finalNum < 1) {
                numberStr = formatToseparaDouble(number, 0);
            } else {
                numberStr = formatToseparaDouble(finalNum, 2) + "万";
            }
        }
        return numberStr;
    }

    /**
     * 正则判断指定字符串组合是否都是数字
     *
     * @param strNum
     * @return
     **/
    public static boolean isDigit(String strNum) {
        // Accepts only ASCII digits and needs at least one, so "" is false; a null argument
        // throws.
        return strNum.matches("[0-9]{1,}");
    }

    /**
     * 将int钱数转成用逗号分开形式
     *
     * @param money
     * @return
     */
    public static String formatToseparaInt(int money) {
        DecimalFormat df = new DecimalFormat("#,###");
        return df.format(money);
    }

    public static String getExceptionTimeStr(String timeStr) {
        // Null or empty input is replaced with a fixed epoch-time string.
        return TextUtils.isEmpty(timeStr) ? "1970-01-01 08:00:00" : timeStr;
    }

    /**
     * 本方法适用于将金额按“，”隔开的整数字符串　如16,000
     *
     * @param money
     * @return
     */
    public static String formatToseparaDouble(double money) {
        return String.format("%,.0f", money);
    }

    /**
     * 本方法适用于将金额按“，”隔开的字符串　如16,000.50
     *
     * @param money
     * @return
     */
    public static String formatToseparaDouble(double money, int num) {
        // num sets the decimals, rounding half up; the separator follows the default locale.
        return String.format("%,." + num + "f", money);
    }


    /**
     * 验证金额位数不超过８位 包含小数点（小数点后最多两位）
     *
     * @return
     */
    public static boolean isValidateMoney(String money) {
        boolean b = false;
        if (!TextUtils.isEmpty(money)) {
            // Up to 8 integer digits and at most 2 decimals: "12." matches and parses to 12.0, so
            // it passes; "." matches but fails to parse and is caught as false; "0.00" parses but
            // is not above 0.
            String regex = "^\\d{0,8}(\\.(\\d{1,2})?)?$";
            if (money.matches(regex)) {
                try {
                    if (Double.parseDouble(money) > 0) {
                        b = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                b = false;
            }
        }
        return b;
    }


    /**
     * 验证密码
     *
     * @return
     */
    public static boolean isValidatePassword(String pwdKey) {
        boolean b = false;
        if (pwdKey != null) {
            // The lookaheads require at least one letter, one digit and one symbol or underscore;
            // one character plus .{7,11} makes a total length of 8 to 12.
            String regex = "^(?=.*?[a-zA-Z])(?=.*?\\d)(?=.*?[\\W_]+)[a-zA-Z0-9\\W_].{7,11}+$";
            if (pwdKey.matches(regex)) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    /**
     * 验证手机号码
     *
     * @return
     */
    public static boolean isValidatePhone(String phone) {
        boolean b = false;
        if (!TextUtils.isEmpty(phone)) {
            // Exactly 11 digits: a leading 1, then 3–8, then nine more.
            String regex = "^1([3-8])\\d{9}$";
            if (phone.matches(regex)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * 验证正整数
     *
     * @param positiveInteger
     * @return
     */
    public static boolean isValidatePositiveInteger(String positiveInteger) {
        boolean b = false;
        // Calls isEmpty directly, so a null argument throws instead of returning false.
        if (!positiveInteger.isEmpty()) {
            String regex = "^[1-9]\\d*$";
            if (positiveInteger.matches(regex)) {
                b = true;
            }
        }
        return b;
    }

    /**
     * 验证验证码(４～６位)
     *
     * @return
     */
    public static boolean isValidateIdentifyingCode(String identifyingCode) {
        boolean b = false;
        if (!TextUtils.isEmpty(identifyingCode)) {
            String regex = "^\\d{4,6}$";
            if (identifyingCode.matches(regex)) {
                b = true;
            }
        }
        return b;
    }


    /**
     * 从末尾开始比较两个字符串，较短长度内的字符都相同时返回true
     *
     * @param strA
     * @param strB
     * @return
     */
    public static boolean minCompareEndToStart(String strA, String strB) {
        boolean b = true;
        //都为空则包含
        if (strA == null && strB == null) {
            b = true;
            //第一个为空，第二个不为空，则不包含
        } else if (strA == null && strB != null) {
            b = false;
            //第一个不为空，第二个为空，则不包含
        } else if (strA != null && strB == null) {
            b = false;
        } else if (strA != null && strB != null) {
            // Only the shorter length is compared from the end: "bc" and "abc" give true, "abc"
            // and "xbc" give false, and an empty string matches anything.
            int len = strA.length() < strB.length() ? strA.length() : strB.length();
            for (int i = 0; i < len; i++) {
                char charA = strA.charAt(strA.length() - i - 1);
                char charB = strB.charAt(strB.length() - i - 1);
                if (charA != charB) {
                    return false;
                }
            }
        }
        return b;
    }
}
