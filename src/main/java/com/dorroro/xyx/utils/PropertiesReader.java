/*
 * Loads type.properties from the classpath and copies every key and value into a HashMap. Because
 * the name has no leading slash, it is resolved relative to this class's package.
 */
package com.dorroro.xyx.utils;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 读取properties进行赋值
 */
public class PropertiesReader {
    /**
     * 从properties获取资源
     */
    public Map<String,String> getPropertiesSource() {
        Properties mProperties = new Properties();
        Map<String,String> map = new HashMap<>();
        try {
            // 读取type文件
            try (InputStream in = this.getClass().getResourceAsStream("type.properties")) {
                mProperties.load(in);
            }

            Enumeration<?> enumeration = mProperties.propertyNames();
            while (enumeration.hasMoreElements()) {
                String key = (String) enumeration.nextElement();
                String properties = mProperties.getProperty(key);
                map.put(key, properties);
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

}
