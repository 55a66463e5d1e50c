/*
 * A checked exception that pairs a message with an int error code; throwMsgException builds and
 * throws one in a single call, so callers still declare or catch MsgException.
 */
package com.core.rpc.message.data;

/**
 * 收消息出错时抛出，value 为错误码（如 -1 socket 异常，-6 收到的数据为空），
 * message 为错误说明。
 */
public class MsgException extends Exception {

	private static final long serialVersionUID = 3325512180766322707L;

	private final int value;

	public MsgException(String msg, int value) {
		super(msg);
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public static void throwMsgException(String msg, int value) throws MsgException {
		throw new MsgException(msg, value);
	}
}
