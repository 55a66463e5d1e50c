/*
 * Maps one voice clip to a row of the voice_info table through xUtils column annotations, on top
 * of whatever it inherits from MessageInfo. Each annotated field becomes one column, and the
 * getters and setters only read and write those fields, with no checks or conversions. Any rules
 * on sizes, positions or times are therefore left to the callers. The full constructor copies all
 * thirteen arguments into the matching fields. The empty constructor leaves numbers at zero and
 * strings at null, for callers that fill the fields afterwards.
 */
package com.dorroro.xyx.bean.db.message;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "voice_info")
public class VoiceInfo extends MessageInfo implements Serializable {
    /**
     * Java serialization compares this fixed value when reading an instance back, so changing it
     * makes previously serialized VoiceInfo objects fail to deserialize.
     */
    private static final long serialVersionUID = -9003573334843492010L;
    /**
     * 主键  作为判断是文件表主键
     */
    @Column(name = "voice_id", isId = true)
    private int voiceId;

    /**
     * Kept as plain text with no key role here, since voiceId is the primary key, so several rows
     * may carry the same msgId.
     */
    @Column(name = "msg_id")
    private String msgId;

    /**
     * 文件产生时间
     */
    @Column(name = "create_time")
    private long createTime;
    /**
     * 上次播放时间
     */
    @Column(name = "last_play_time")
    private long lastPlayTime;

    /**
     * 文件网络URL
     */
    @Column(name = "file_url")
    private String fileUrl;
    /**
     * 文件本地URL
     */
    @Column(name = "file_native_url")
    private String file_native_Url;

    /**
     * 文件名称
     */
    @Column(name = "file_name")
    private String fileName;

    /**
     * 文件大小
     */
    @Column(name = "file_size")
    private int fileSize;
    /**
     * 文件总播放时长
     */
    @Column(name = "last_pos")
    private int lastPos;

    /**
     * 界面总长度
     */
    @Column(name = "pos")
    private int pos;
    /**
     * 更新长度
     */
    @Column(name = "buffer_pos")
    private int bufferPos;
    /**
     * 语音长度
     */
    @Column(name = "voice_length")
    private float voice_length;

    /**
     * 语音格式
     */
    @Column(name = "voice_format")
    private String voiceFormat;

    public VoiceInfo() {
    }

    /**
     * Arguments are positional and follow the field declaration order; swapping neighbouring ints
     * such as lastPos, pos and bufferPos still compiles but stores the values in the wrong
     * columns.
     */
    public VoiceInfo(int voiceId, String msgId, long createTime, long lastPlayTime, String fileUrl, String file_native_Url, String fileName, int fileSize, int lastPos, int pos, int bufferPos, float voice_length, String voiceFormat) {
        this.voiceId = voiceId;
        this.msgId = msgId;
        this.createTime = createTime;
        this.lastPlayTime = lastPlayTime;
        this.fileUrl = fileUrl;
        this.file_native_Url = file_native_Url;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.lastPos = lastPos;
        this.pos = pos;
        this.bufferPos = bufferPos;
        this.voice_length = voice_length;
        this.voiceFormat =voiceFormat;
    }

    public int getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(int voiceId) {
        this.voiceId = voiceId;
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

    public long getLastPlayTime() {
        return lastPlayTime;
    }

    public void setLastPlayTime(long lastPlayTime) {
        this.lastPlayTime = lastPlayTime;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getFile_native_Url() {
        return file_native_Url;
    }

    public void setFile_native_Url(String file_native_Url) {
        this.file_native_Url = file_native_Url;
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

    public float getVoice_length() {
        return voice_length;
    }

    public void setVoice_length(float voice_length) {
        this.voice_length = voice_length;
    }

    public String getVoiceFormat() {
        return voiceFormat;
    }

    public void setVoiceFormat(String voiceFormat) {
        this.voiceFormat = voiceFormat;
    }


}
