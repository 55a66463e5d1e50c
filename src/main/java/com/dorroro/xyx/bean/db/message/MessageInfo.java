/*
 * Provides an empty common supertype that the per-kind message body classes extend.
 */
package com.dorroro.xyx.bean.db.message;

public class MessageInfo {

	public MessageInfo() {}

}
