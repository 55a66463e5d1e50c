/*
 * Holds the numeric RPC function codes as private constants, each read through a static getter.
 */
package com.core.rpc.message.data;

/**
 * 
 * @类功能说明     功能号列表
 */
public class ConRpcFunCode {
	/**
	 * -1 stands for no function.
	 */
	private static final int None = -1;
	private static final int Login = 0; // 登录
	private static final int SayToFriend = 1; // 对好友说话
	private static final int SayToFriendSecret = 2; // 对好友密语
	private static final int SayToGroup = 3; // 对群组说话
	private static final int SayToStarmap = 4; // 对星图说话
	private static final int SystemMsg = 5;// 系统固定消息
	private static final int ErrMsg = 6; // 错误号

	private static final int MsgGroupSend = 3000; // 3000及以上 直接群发消息

	private static final int MsgCallFun = 20; // 1000以下为客户回调服务功能号
	/**
	 * 1001, 2001 and 2002 fall between the callback range below 1000 and the group-send range
	 * starting at 3000.
	 */
	private static final int MsgPush = 1001; // 方群推送消息(直播)
	private static final int Microlive = 2001; // 微信直播
	private static final int MicroliveChatRecord = 2002; // 微信直播大厅消息记录

	/**
	 * Getter names do not follow the constants' casing; for example, getSaytofriend returns
	 * SayToFriend.
	 */
	public static int getNone() {
		return None;
	}

	public static int getLogin() {
		return Login;
	}

	public static int getSaytofriend() {
		return SayToFriend;
	}

	public static int getSaytofriendsecret() {
		return SayToFriendSecret;
	}

	public static int getSaytogroup() {
		return SayToGroup;
	}

	public static int getSaytostarmap() {
		return SayToStarmap;
	}

	public static int getSystemmsg() {
		return SystemMsg;
	}

	public static int getErrmsg() {
		return ErrMsg;
	}

	public static int getMsgGroupSend() {
		return MsgGroupSend;
	}

	public static int getMsgCallFun() {
		return MsgCallFun;
	}

	public static int getMsgPush() {
		return MsgPush;
	}

	public static int getMicrolive() {
		return Microlive;
	}

	public static int getMicroliveChatRecord() {
		return MicroliveChatRecord;
	}
}
