/*
 * Holds the body of one text-image message in the text_image_info table, keyed by text_image_id
 * and linked to its message through msg_id. It has the same fields as TextInfo: text content, an
 * int format code and a creation time.
 */
package com.dorroro.xyx.bean.db.message;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "text_image_info")
public class TextImageInfo extends MessageInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies compatible across compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = 1242014939748800196L;
	/**
	 * The key field is textImageId, but its accessors are getTextId and setTextId.
	 */
	@Column(name = "text_image_id", isId = true)
	private int textImageId;
	@Column(name = "msg_id")
	private String msgId;
	@Column(name = "create_time")
	private long createTime;
	@Column(name = "text_content")
	private String textContent;
	/**
	 * The format is an int code. This class gives no meaning to its values.
	 */
	@Column(name = "text_format")
	private int textFormat;

	public TextImageInfo() {
		super();
	}

	/**
	 * The textId parameter is stored in textImageId. The other parameters are copied into fields
	 * of the same name.
	 */
	public TextImageInfo(int textId, String msgId, long createTime,
			String textContent, int textFormat) {
		super();
		this.textImageId = textId;
		this.msgId = msgId;
		this.createTime = createTime;
		this.textContent = textContent;
		this.textFormat = textFormat;
	}

	public int getTextId() {
		return textImageId;
	}

	public void setTextId(int textId) {
		this.textImageId = textId;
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
