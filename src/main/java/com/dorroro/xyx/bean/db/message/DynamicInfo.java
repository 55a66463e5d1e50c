/*
 * Holds the body of one dynamic message in the dynamic_info table, keyed by _id and linked to its
 * message through msg_id. The content is stored as a string, and content_format records how it is
 * encoded. It extends the empty MessageInfo base, so callers can handle it alongside the other
 * message body types. It is Serializable, so a whole record can be passed between components, and
 * the extra dynamicType field travels with the object but is never written to the table.
 */
package com.dorroro.xyx.bean.db.message;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "dynamic_info")
public class DynamicInfo extends MessageInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies compatible across compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 4361588165781696656L;
	/**
	 * The table's key column; in Java the field is named dynamicId.
	 */
	@Column(name = "_id", isId = true)
	private int dynamicId;
	@Column(name = "msg_id")
	private String msgId;
	@Column(name = "create_time")
	private long createTime;
	@Column(name = "dynamic_content")
	private String dynamicContent;
	@Column(name = "content_format")
	private int contentFormat;
	private int dynamicType;

	public DynamicInfo() {
		super();
	};

	/**
	 * The parameters follow field order, with dynamicType last, and each one is copied straight
	 * into its field.
	 */
	public DynamicInfo(int dynamicId, String msgId, long createTime, String dynamicContent,
			int contentFormat, int dynamicType) {
		super();
		this.dynamicId = dynamicId;
		this.msgId = msgId;
		this.createTime = createTime;
		this.dynamicContent = dynamicContent;
		this.contentFormat = contentFormat;
		this.dynamicType = dynamicType;
	}

	public int getDynamicId() {
		return dynamicId;
	}

	public void setDynamicId(int dynamicId) {
		this.dynamicId = dynamicId;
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

	public String getDynamicContent() {
		return dynamicContent;
	}

	public void setDynamicContent(String dynamicContent) {
		this.dynamicContent = dynamicContent;
	}

	public int getContentFormat() {
		return contentFormat;
	}

	public void setContentFormat(int contentFormat) {
		this.contentFormat = contentFormat;
	}

	public int getDynamicType() {
		return dynamicType;
	}

	public void setDynamicType(int dynamicType) {
		this.dynamicType = dynamicType;
	}

	/**
	 * Builds a debug string from the getters. dynamicType is not part of it.
	 */
	@Override
	public String toString() {
		return "{" +
				"DynamicId:" + getDynamicId() +
				" MsgId:" + getMsgId() +
				" CreateTime:" + getCreateTime() +
				" ContentFormat:" + getContentFormat() +
				" DynamicContent:" + getDynamicContent() + "}";
	}
}
