/*
 * Holds the body of one video message in the video_info table, keyed by video_id and linked to its
 * message through msg_id. Each row stores a remote location and a local file location, a file name
 * and size, the video format and length, and playback state: the last play time plus three int
 * positions, lastPos, pos and bufferPos. It extends MessageInfo and is Serializable.
 */
package com.dorroro.xyx.bean.db.message;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "video_info")
public class VideoInfo extends MessageInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies compatible across compatible edits to the
	 * class.
	 */
	private static final long serialVersionUID = -5782097407389341597L;
	@Column(name = "video_id", isId = true)
	private int videoId;
	@Column(name = "msg_id")
	private String msgId;
	@Column(name = "create_time")
	private long createTime;
	@Column(name = "video_url")
	private String videoUrl;
	@Column(name = "video_native_url")
	private String videoNativeUrl;
	@Column(name = "file_name")
	private String fileName;
	/**
	 * The size is an int, so files above Integer.MAX_VALUE bytes (about 2 GiB) can't be recorded.
	 */
	@Column(name = "file_size")
	private int fileSize;
	@Column(name = "last_play_time")
	private long lastPlayTime;
	/**
	 * The three positions are set independently. This class does not keep any order among lastPos,
	 * pos and bufferPos, or keep them within videoLenght.
	 */
	@Column(name = "last_pos")
	private int lastPos;
	@Column(name = "pos")
	private int pos;
	@Column(name = "buffer_pos")
	private int bufferPos;
	/**
	 * The column is named video_length while the field and accessors use videoLenght, so
	 * column-based queries must use video_length.
	 */
	@Column(name = "video_length")
	private int videoLenght;
	@Column(name = "video_format")
	private String videoFormat;

	public VideoInfo() {
		super();
	}

	/**
	 * The parameters follow field order exactly, from videoId through videoFormat, and are copied
	 * in unchanged.
	 */
	public VideoInfo(int videoId, String msgId, long createTime,
			String videoUrl, String videoNativeUrl, String fileName, int fileSize, long lastPlayTime, int lastPos,
			int pos, int bufferPos, int videoLenght, String videoFormat) {
		super();
		this.videoId = videoId;
		this.msgId = msgId;
		this.createTime = createTime;
		this.videoUrl = videoUrl;
		this.videoNativeUrl = videoNativeUrl;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.lastPlayTime = lastPlayTime;
		this.lastPos = lastPos;
		this.pos = pos;
		this.bufferPos = bufferPos;
		this.videoLenght = videoLenght;
		this.videoFormat = videoFormat;
	}

	public String getVideoNativeUrl() {
		return videoNativeUrl;
	}

	public void setVideoNativeUrl(String videoNativeUrl) {
		this.videoNativeUrl = videoNativeUrl;
	}

	public int getVideoId() {
		return videoId;
	}

	public void setVideoId(int videoId) {
		this.videoId = videoId;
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

	/**
	 * lastPlayTime is a long, unlike the int position fields.
	 */
	public long getLastPlayTime() {
		return lastPlayTime;
	}

	public void setLastPlayTime(long lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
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

	public int getLastPos() {
		return lastPos;
	}

	public void setLastPos(int lastPos) {
		this.lastPos = lastPos;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getBufferPos() {
		return bufferPos;
	}

	public void setBufferPos(int bufferPos) {
		this.bufferPos = bufferPos;
	}

	public int getVideoLenght() {
		return videoLenght;
	}

	public void setVideoLenght(int videoLenght) {
		this.videoLenght = videoLenght;
	}

	public String getVideoFormat() {
		return videoFormat;
	}

	public void setVideoFormat(String videoFormat) {
		this.videoFormat = videoFormat;
	}

}
