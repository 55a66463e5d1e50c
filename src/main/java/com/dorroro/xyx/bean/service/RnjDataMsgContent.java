package com.dorroro.xyx.bean.service;

/**
 * 发表新鲜事时 data-->message-->content 层(RnjDataMsg 的一部分); 没有代码读取它的内容。
 */
public class RnjDataMsgContent {
}
