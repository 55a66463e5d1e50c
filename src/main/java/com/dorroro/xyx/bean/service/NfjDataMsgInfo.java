package com.dorroro.xyx.bean.service;

/**
 * 新朋友列表中的一项(NewFriendsJsonDataMsg 的列表元素); 没有代码读取它的内容。
 */
public class NfjDataMsgInfo {
}
