/*
 * Base parameter set for speech recognition: three lists of preference keys, grouped by how each
 * value is read. Subclasses add keys in their constructors. The setting screens build one field
 * per key, and fetch turns the stored preferences into a map of typed values.
 */
package com.dorroro.xyx.bduiasr.params;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 语音识别参数：从设置界面保存的 SharedPreferences 中读取识别参数。
 * 子类在构造时加入各自识别方式用到的参数名。
 */
public abstract class CommonRecogParams {

    /** 字符串参数 */
    protected ArrayList<String> stringParams = new ArrayList<>();
    /** 整数参数（设置界面以文字保存，读取时转成整数） */
    protected ArrayList<String> intParams = new ArrayList<>();
    /** 开关参数 */
    protected ArrayList<String> boolParams = new ArrayList<>();

    public CommonRecogParams() {
        // 各识别方式共用的参数
        intParams.add("vad.endpoint-timeout");
        boolParams.add("accept-audio-volume");
    }

    /**
     * 读取设置过的参数；没有设置或格式不对的参数不放入结果
     */
    public Map<String, Object> fetch(SharedPreferences sp) {
        Map<String, Object> map = new HashMap<>();
        Map<String, ?> all = sp.getAll();
        for (String key : stringParams) {
            Object value = all.get(key);
            // Empty strings are dropped along with missing keys.
            if (value != null && value.toString().length() > 0) {
                map.put(key, value.toString());
            }
        }
        for (String key : intParams) {
            Object value = all.get(key);
            // A stored Integer is kept as it is. Text is trimmed and parsed, so " 800 " becomes
            // 800, while text such as "abc" is skipped.
            if (value instanceof Integer) {
                map.put(key, value);
            } else if (value != null && value.toString().trim().length() > 0) {
                try {
                    map.put(key, Integer.parseInt(value.toString().trim()));
                } catch (NumberFormatException e) {
                    // 不是整数的设置忽略
                }
            }
        }
        for (String key : boolParams) {
            Object value = all.get(key);
            // Only real Boolean values are taken, so a stored string such as "true" is ignored.
            if (value instanceof Boolean) {
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * These getters return the live lists, so a caller that changes them changes this object's
     * keys.
     */
    public List<String> getStringParams() {
        return stringParams;
    }

    public List<String> getIntParams() {
        return intParams;
    }

    public List<String> getBoolParams() {
        return boolParams;
    }
}
