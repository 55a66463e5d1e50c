package com.dorroro.xyx.global.observer;

/**
 * 新好友事件
 */

public class NewFriend
{

}
