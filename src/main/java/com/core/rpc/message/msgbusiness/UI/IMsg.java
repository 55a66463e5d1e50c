/*
 * Contract for a message that can produce its content as a byte array.
 */
package com.core.rpc.message.msgbusiness.UI;

public interface IMsg {
	
	public byte[] getBytes();
}
