/*
 * Holds the body of one expression message in the expression_info table, keyed by expression_id
 * and linked to its message through msg_id. Each row stores two file locations, file_url and
 * file_native_url. It also stores the name and size of the file and of its source, optional text,
 * an image format string and a last-modify time. It extends MessageInfo and is Serializable, in
 * the same way as the other message body classes.
 */
package com.dorroro.xyx.bean.db.message;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "expression_info")
public class ExpressionInfo extends MessageInfo implements Serializable {

	/**
	 * The key column. Its accessors are getImageTextId and setImageTextId, not names built from
	 * expressionId.
	 */
	@Column(name = "expression_id", isId = true)
	private int expressionId;
	@Column(name = "msg_id")
	private String msgId;
	@Column(name = "create_time")
	private long createTime;
	/**
	 * The two location columns are independent. Nothing in this class keeps them in step, so a
	 * caller that changes one must update the other itself.
	 */
	@Column(name = "file_url")
	private String fileUrl;
	@Column(name = "file_native_url")
	private String fileNativeUrl;
	@Column(name = "file_name")
	private String fileName;
	/**
	 * The sizes are ints, so neither fileSize nor srcFileSize can hold values above
	 * Integer.MAX_VALUE, which is about 2 GiB.
	 */
	@Column(name = "file_size")
	private int fileSize;
	@Column(name = "src_file_name")
	private String srcFileName;
	@Column(name = "src_file_size")
	private int srcFileSize;
	/**
	 * text_content lets an expression row carry text next to its file.
	 */
	@Column(name = "text_content")
	private String textContent;
	/**
	 * Only the constructor and setLastModifyTime set this value. The other setters leave it
	 * unchanged, so callers must refresh it themselves after an edit.
	 */
	@Column(name = "last_modify_time")
	private long lastModifyTime;
	@Column(name = "image_format")
	private String imageFormat;

	public ExpressionInfo() {
		super();
	}

	/**
	 * The first parameter, imageTextId, goes into expressionId. The rest follow field order, with
	 * textContent between srcFileSize and lastModifyTime and imageFormat last. This differs from
	 * ImageInfo, whose constructor takes the format sixth.
	 */
	public ExpressionInfo(int imageTextId, String msgId, long createTime,
			String fileUrl, String fileNativeUrl, String fileName, int fileSize, String srcFileName, int srcFileSize,
			String textContent, long lastModifyTime, String imageFormat) {
		super();
		this.expressionId = imageTextId;
		this.msgId = msgId;
		this.createTime = createTime;
		this.fileUrl = fileUrl;
		this.fileNativeUrl = fileNativeUrl;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.srcFileName = srcFileName;
		this.srcFileSize = srcFileSize;
		this.textContent = textContent;
		this.lastModifyTime = lastModifyTime;
		this.imageFormat = imageFormat;
	}

	/**
	 * Returns expressionId, the value of the expression_id key column.
	 */
	public int getImageTextId() {
		return expressionId;
	}

	public void setImageTextId(int imageTextId) {
		this.expressionId = imageTextId;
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

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileNativeUrl() {
		return fileNativeUrl;
	}

	public void setFileNativeUrl(String fileNativeUrl) {
		this.fileNativeUrl = fileNativeUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public String getSrcFileName() {
		return srcFileName;
	}

	public void setSrcFileName(String srcFileName) {
		this.srcFileName = srcFileName;
	}

	public int getSrcFileSize() {
		return srcFileSize;
	}

	public void setSrcFileSize(int srcFileSize) {
		this.srcFileSize = srcFileSize;
	}

	public String getTextContent() {
		return textContent;
	}

	public void setTextContent(String textContent) {
		this.textContent = textContent;
	}

	public long getLastModifyTime() {
		return lastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		this.lastModifyTime = lastModifyTime;
	}

	public String getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}

}
