/*
 * Lists the live-room operations, each with a fixed integer code from 1 to 7 that getCode returns.
 */
package com.core.rpc.message.data;

/**
 * 
 * @类功能说明    微信直播枚举类
 */
public enum EnumMLiveMethod {
	ENML_METHOD_OPEN(1), // 创建直播间
	ENML_METHOD_CLOSE(2), // 关闭直播间
	ENML_METHOD_LIVE_TOASTMASTER(3), // 主播直播
	ENML_METHOD_LIVE_GUEST(4), // 语音答题直播
	ENML_METHOD_LIVE(5), // 普通直播
	
	ENML_METHOD_DISCUSS(6),// 拉讨论组
	ENML_METHOD_CALLFUN(7);// 拉客户

	private int nCode;

	/**
	 * A constant built through this constructor would report code 0.
	 */
	EnumMLiveMethod() {

	}

	private EnumMLiveMethod(int _nCode) {
		this.nCode = _nCode;
	}

	public int getCode() {
		return this.nCode;
	}
}
