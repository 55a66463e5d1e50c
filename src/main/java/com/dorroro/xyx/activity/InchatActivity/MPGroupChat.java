package com.dorroro.xyx.activity.InchatActivity;

/**
 * 自定义的多人聊天类
 */
public class MPGroupChat {
}
