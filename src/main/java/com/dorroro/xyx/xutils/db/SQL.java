package com.dorroro.xyx.xutils.db;

/**
 * 常用sql语句
 */
public class SQL {
    /**已关注***/
    public static final String FOLLOW_MY_FOLLOW_FRIEND_INFO = "SELECT id,pinyin_name,friend_name,friend_id,image_url,signature,follow_count FROM my_follow_friend_info ORDER BY pinyin_name ASC";
    /**关注我的人***/
    public static final String FOLLOW_FOLLOW_ME_FRIEND_INFO = "SELECT id,pinyin_name,friend_name,friend_id,image_url,signature,follow_count FROM follow_me_friend_info ORDER BY pinyin_name ASC";
    /**手机联系人***/
    public static final String CONTACTS_FRIEND_INFO = "SELECT id,pinyin_name,friend_name,friend_id,image_url FROM friend_info ORDER BY pinyin_name ASC";
    /**城市***/
    public static final String CITY_INFO = "SELECT pinyin_name,city_name FROM city_info ORDER BY pinyin_name ASC";
}
