/*
 * Lists the chat contexts that a ChatFlagInfo can be tagged with.
 */
package com.dorroro.xyx.bean.common;

/**
 * 聊天的模式
 * 群聊、私聊、普通聊天
 */
public enum ChatPattern {
	NOTHING,GROUP_CHAT,PRIVATE_CHAT,COMMON_CHAT,STAR_MAP_CHAT,MICRO_LIVE,GROUP_SEND_MESSAGE,MICRO_LIVE_LIST
}
