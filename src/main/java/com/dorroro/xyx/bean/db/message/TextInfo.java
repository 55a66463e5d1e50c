/*
 * Holds the body of one text message in the text_info table, keyed by text_id and linked to its
 * message through msg_id. It stores the text, an int format code and a creation time, extends
 * MessageInfo and is Serializable.
 */
package com.dorroro.xyx.bean.db.message;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "text_info")
public class TextInfo extends MessageInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies compatible across compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = -7115890340001752401L;
	/**
	 * The key column is an int, so ids are limited to the int range.
	 */
	@Column(name = "text_id", isId = true)
	private int textId;
	@Column(name = "msg_id")
	private String msgId;
	@Column(name = "create_time")
	private long createTime;
	@Column(name = "text_content")
	private String textContent;
	/**
	 * The format is an int code. No values are defined or checked here.
	 */
	@Column(name = "text_format")
	private int textFormat;

	public TextInfo() {
		super();
	}

	/**
	 * The parameters follow field order and are copied in as given, with no checks for null or
	 * range.
	 */
	public TextInfo(int textId, String msgId, long createTime,
			String textContent, int textFormat) {
		super();
		this.textId = textId;
		this.msgId = msgId;
		this.createTime = createTime;
		this.textContent = textContent;
		this.textFormat = textFormat;
	}

	public int getTextId() {
		return textId;
	}

	public void setTextId(int textId) {
		this.textId = textId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public int getTextFormat() {
		return textFormat;
	}

	public void setTextFormat(int textFormat) {
		this.textFormat = textFormat;
	}
}
