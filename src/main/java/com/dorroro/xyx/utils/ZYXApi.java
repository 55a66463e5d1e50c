/*
 * Holds the base server address and the news-category endpoint built on it.
 */
package com.dorroro.xyx.utils;

public class ZYXApi {
    // 基本链接地址
    public static final String BASE_URL = "http://zhbj.qianlong.com";
    // 新闻中心的大类对应的具体地址
    public static final String NEWS_CENTER_CATEGORIES = BASE_URL + "/static/api/news/categories.json";
}
