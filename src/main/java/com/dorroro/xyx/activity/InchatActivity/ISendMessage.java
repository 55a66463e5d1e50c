/*
 * Declares the send operations a chat implements: text, picture-text, image, video, file,
 * location, voice, link, expression, post, business card, micro-live notice, image and video
 * lists, and hidden messages, each reporting a boolean. It also declares getMsgBody, which builds
 * the protocol message body for the chat. The voice call takes an audio file path plus a duration
 * in seconds.
 */
package com.dorroro.xyx.activity.InchatActivity;

import com.core.rpc.message.data.MsgBody;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.db.message.DynamicInfo;

import java.util.List;

public interface ISendMessage {
    /**发送文字*/
    public boolean sendText(String content);
    /**发送图文*/
    public boolean sendPicText(String content);
    /**发送图片*/
    public boolean sendImage(String filePath);
    /**发送视频*/
    public boolean sendVideo(String filePath);
    /**发送文件*/
    public boolean sendFile(String filePath);
    /**发送位置*/
    public boolean sendLocation(String content);
    /**发送语音*/
    public boolean sendVoice(String amr_path,float time);
    /**发送链接*/
    public boolean sendUrl(String content);
    /**发送表情*/
    public boolean sendExpression(String content);
    /**发送动态*/
    public boolean sendDynamic(DynamicInfo dynamicInfo);
    /** 转发名片*/
    public boolean sendBussinessCard(BusinessCardInfo businessCardInfo);
    /**发送微直播通知*/
    public boolean sendMicroLiveNotice(String mliveInfo);
    /**发送图片数组*/
    public boolean sendImageArray(List<String> filePathArray);
    /**发送视频数组*/
    public boolean sendVideoArray(List<String> filePathArray);
    /** 发送与之对应的聊天 MsgBody */
    public MsgBody getMsgBody();
    /**发送隐藏消息*/
    public boolean sendHideMsg(String msgid);
}
