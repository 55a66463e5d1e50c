/*
 * Holds the body of one image message in the image_info table, keyed by image_id and linked to its
 * message through msg_id. Each row stores a remote location and a local file location, the name
 * and size of the stored file and of its source, an image format string and a last-modify time. It
 * extends MessageInfo and is Serializable.
 */
package com.dorroro.xyx.bean.db.message;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "image_info")
public class ImageInfo extends MessageInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies compatible across compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = -4034560134793685819L;
	@Column(name = "image_id", isId = true)
	private int imageId;
	@Column(name = "msg_id")
	private String msgId;
	@Column(name = "create_time")
	private long createTime;
	@Column(name = "file_url")
	private String fileUrl;
	@Column(name = "file_native_url")
	private String fileNativeUrl;
	@Column(name = "file_name")
	private String fileName;
	/**
	 * The sizes are ints, so values above Integer.MAX_VALUE (about 2 GiB) can't be stored.
	 */
	@Column(name = "file_size")
	private int fileSize;
	@Column(name = "src_file_name")
	private String srcFileName;
	@Column(name = "src_file_size")
	private int srcFileSize;
	/**
	 * Only the constructor and setLastModifyTime write this value. The other setters do not touch
	 * it.
	 */
	@Column(name = "last_modify_time")
	private long lastModifyTime;
	@Column(name = "image_format")
	private String imageFormat;

	public ImageInfo() {
		super();
	}

	/**
	 * The parameter order differs from the field order: imageFormat comes sixth, right after
	 * fileNativeUrl, even though its field is declared last. For example, new ImageInfo(1, "m1",
	 * t, url, path, "png", name, 10, src, 20, t) stores "png" as imageFormat and name as fileName.
	 * A call that follows the field order would put the file name into imageFormat.
	 */
	public ImageInfo(int imageId, String msgId, long createTime,
			String fileUrl, String fileNativeUrl, String imageFormat, String fileName, int fileSize,
			String srcFileName, int srcFileSize, long lastModifyTime) {
		super();
		this.imageId = imageId;
		this.msgId = msgId;
		this.createTime = createTime;
		this.fileUrl = fileUrl;
		this.fileNativeUrl = fileNativeUrl;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.srcFileName = srcFileName;
		this.srcFileSize = srcFileSize;
		this.lastModifyTime = lastModifyTime;
		this.imageFormat = imageFormat;
	}

	/**
	 * The accessors are grouped in a different order from the fields, but each one reads or writes
	 * only its own field.
	 */
	public String getFileNativeUrl() {
		return fileNativeUrl;
	}

	public void setFileNativeUrl(String fileNativeUrl) {
		this.fileNativeUrl = fileNativeUrl;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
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
