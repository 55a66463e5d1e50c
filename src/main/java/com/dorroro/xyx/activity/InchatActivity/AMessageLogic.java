/*
 * Turns each kind of chat content into a MsgBody and hands it to the connector queue. Each send
 * method takes a body from getMsgBody and returns false when it is null. Otherwise it writes a
 * numeric type code under ChatLables.MSGTYPE and the payload under MSGSAY, then calls callbak.
 * callbak wraps the body in a MsgUnion, reports its message id, queues it on ConnectorManager and
 * signals iSendMsgCallback. sendChatMsg and sendMsgBody route an existing message by its type code
 * to these senders, so every resend gets a new body. For group-send bodies, sendMsgBody keeps a
 * map from the group-send id to the new message id, and a later withdraw uses that map.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.text.TextUtils;

import com.core.dbutils.DBNameMap;
import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgGroupSend;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.rpc.message.data.MsgUnion;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.bean.common.ChatFilePath;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.ChatVoicePath;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.db.message.DynamicInfo;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.List;

/**
 * 聊天消息发送类
 */
public abstract class AMessageLogic extends AMessageMode implements ISendMessage {

    /**
     * Each body handed to callbak reports its message id here before it is queued. Later sends
     * keep using whatever callback is set; one installed by sendMsgBody lasts only for that call.
     */
    protected IMsgIdCallback iMsgIdCallback = null;
    /**
     * Signalled after each body is queued. callbak always passes null as the ChatMsg, so a
     * listener gets a signal but not the message.
     */
    protected ISendMsgCallback iSendMsgCallback = null;
    protected int nExt =0;

    public AMessageLogic(ChatPattern chatPattern){
        super(chatPattern);
    }

    public ISendMsgCallback getiSendMsgCallback() {
        return iSendMsgCallback;
    }
    public void setiSendMsgCallback(ISendMsgCallback iSendMsgCallback) {
        this.iSendMsgCallback = iSendMsgCallback;
    }

    public IMsgIdCallback getiMsgIdCallback() {
        return iMsgIdCallback;
    }
    public void setiMsgIdCallback(IMsgIdCallback iMsgIdCallback) {
        this.iMsgIdCallback = iMsgIdCallback;
    }

    public int getnExt() {
        return nExt;
    }
    public void setnExt(int nExt) {
        this.nExt = nExt;
    }

    /**
     * 通过Msg对象获取消息id
     * */
    public String getMsgId(MsgBody msgBody){
        // The id is read from strExt for MsgToFriend, MsgToGroup, MsgToStarmap and MsgMicroLive.
        // Any other body, including MsgGroupSend, yields the empty string.
        String msgid = "";
        if(msgBody instanceof MsgToFriend){
            msgid = ((MsgToFriend)msgBody).getStrExt();
        }else if(msgBody instanceof MsgToGroup){
            msgid = ((MsgToGroup)msgBody).getStrExt();
        }else if(msgBody instanceof MsgToStarmap){
            msgid = ((MsgToStarmap)msgBody).getStrExt();
        }else if(msgBody instanceof MsgMicroLive){
            msgid = ((MsgMicroLive)msgBody).getStrExt();
        }
        return msgid;
    }


    /**
     * 发送表情
     *
     * @param expression 表情资源
     * @return 消息发送状态
     */
    @Override
    public boolean sendExpression(String expression) {
        // A null body from getMsgBody makes the send fail before anything is queued. Every sender
        // below follows this same pattern.
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        // Type codes 0 to 12 written here are the same codes that sendChatMsg and sendMsgBody
        // switch on when they resend a message.
        msgBody.setInt32(ChatLables.MSGTYPE, 0);//消息表情
        msgBody.setString(ChatLables.MSGSAY,expression);

        // True only means the body was handed to callbak. Nothing in this method depends on the
        // outcome of queuing.
        callbak(msgBody);

        return true;
    }

    /**
     * 发送普通文本消息
     *
     * @param message 文本消息
     * @return 消息发送状态
     */
    @Override
    public boolean sendText(String message) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        msgBody.setInt32(ChatLables.MSGTYPE, 1);//消息类型文本
        msgBody.setString(ChatLables.MSGSAY,message);

        callbak(msgBody);

        return true;
    }

    /**
     * 发送语音消息
     *
     * @param cvp 语音消息实体
     * @return 消息发送状态
     */
    public boolean sendChatVoicePath(ChatVoicePath cvp) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        msgBody.setInt32(ChatLables.MSGTYPE, 2);//消息语音
        // The voice entity is stored as its JSON string. sendMsgBody rebuilds it with new
        // ChatVoicePath(json) when resending.
        msgBody.setString(ChatLables.MSGSAY,cvp.getJsonString());

        callbak(msgBody);

        return true;
    }

    /**
     * 发送语音文件
     *
     * @param voicepath 语音文件路径
     * @param voice_time 语音时长
     * @return 消息发送状态
     */
    @Override
    public boolean sendVoice(String voicepath, float voice_time) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        msgBody.setInt32(ChatLables.MSGTYPE, 2);//消息语音
        // Only the local path and the duration as given are set before the entity is serialized.
        ChatVoicePath chatVoicePath = new ChatVoicePath();
        chatVoicePath.setLocal_voice_Path(voicepath);
        chatVoicePath.setSecond(voice_time);
        msgBody.setString(ChatLables.MSGSAY,chatVoicePath.getJsonString());

        callbak(msgBody);
        return true;
    }


    /**
     * 发送图片文件
     *
     * @param listPath 图片文件路径列表
     * @return 消息发送状态
     */
    @Override
    public boolean sendImageArray(List<String> listPath) {
        // Stops at the first image that fails, and the images before it stay queued. An empty list
        // returns true; a null list returns false.
        if(listPath != null){
            boolean bRet = true;
            for (String path:listPath ) {
                bRet = sendImage(path);
                if(!bRet){
                    break;
                }
            }
            return bRet;
        }
        return false;
    }

    /**
     * 发送图片消息
     *
     * @param image 图片路径
     * @return 消息发送状态
     */
    @Override
    public boolean sendImage(String image) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        msgBody.setInt32(ChatLables.MSGTYPE,3);//消息图片
        ChatFilePath chatFilePath = new ChatFilePath();
        chatFilePath.setLocal_file_Path(image);
        // File type 0 paired with message type 3 means image. sendChatFilePath applies the same 0
        // to 3 mapping.
        chatFilePath.setType(0);//图片
        msgBody.setString(ChatLables.MSGSAY,chatFilePath.getJsonString());

        callbak(msgBody);

        return true;
    }

    /**
     * A null entity returns false without asking for a body.
     */
    public boolean sendChatFilePath(ChatFilePath chatFilePath) {
        if(chatFilePath != null){
            MsgBody msgBody = getMsgBody();
            if(msgBody==null){
                return false;
            }
            // The message type comes from the entity's own file type: 0 gives 3 (image) and 1
            // gives 4 (video). For any other file type no MSGTYPE is written here, so the body
            // keeps whatever type it already held.
            if(chatFilePath.getType()== 0){
                msgBody.setInt32(ChatLables.MSGTYPE,3);//消息图片
            }else if(1 == chatFilePath.getType()){
                msgBody.setInt32(ChatLables.MSGTYPE,4);//消息视频
            }
            msgBody.setString(ChatLables.MSGSAY,chatFilePath.getJsonString());

            callbak(msgBody);

            return true;
        }
        return false;
    }

    /**
     * 发送视频文件
     *
     * @param listPath 视频文件路径列表
     * @return 消息发送状态
     */
    @Override
    public boolean sendVideoArray(List<String> listPath) {
        // Same rules as sendImageArray: it stops at the first failure, and an empty list returns
        // true.
        if(listPath != null){
            boolean bRet = true;
            for (String path:listPath ) {
                bRet = sendVideo(path);
                if(!bRet){
                    break;
                }
            }
            return bRet;
        }
        return false;
    }

    /**
     * 发送视频消息
     *
     * @param video 视频路径
     * @return 消息发送状态
     */
    @Override
    public boolean sendVideo(String video) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        msgBody.setInt32(ChatLables.MSGTYPE, 4);//消息视频
        ChatFilePath chatFilePath = new ChatFilePath();
        chatFilePath.setLocal_file_Path(video);
        // File type 1 paired with message type 4 means video, matching the 1 to 4 mapping in
        // sendChatFilePath.
        chatFilePath.setType(1);//视频
        msgBody.setString(ChatLables.MSGSAY,chatFilePath.getJsonString());

        callbak(msgBody);
        return true;
    }

    /**
     * 发送图文混排消息
     *
     * @param picText 图文混排内容
     * @return 消息发送状态
     */
    @Override
    public boolean sendPicText(String picText) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        msgBody.setInt32(ChatLables.MSGTYPE, 5);//消息图文
        msgBody.setString(ChatLables.MSGSAY,picText);

        callbak(msgBody);
        return true;
    }

    /**
     * 发送Url链接
     *
     * @param url 链接路径
     * @return 消息发送状态
     */
    @Override
    public boolean sendUrl(String url) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        msgBody.setInt32(ChatLables.MSGTYPE, 6);//消息链接
        msgBody.setString(ChatLables.MSGSAY,url);

        callbak(msgBody);
        return true;
    }

    /**
     * 发送名片
     *
     * @param bussinessCard 名片实体
     * @return 消息发送状态
     */
    @Override
    public boolean sendBussinessCard(BusinessCardInfo bussinessCard) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }

        msgBody.setInt32(ChatLables.MSGTYPE, 7);//消息名片

        // The card is stamped with the body's id before it is serialized, so the JSON payload
        // carries that id. For a MsgGroupSend body the id is empty, because getMsgId only reads
        // the four strExt types.
        bussinessCard.setMsgId(getMsgId(msgBody));
        msgBody.setString(ChatLables.MSGSAY, GsonTools.createGsonString(bussinessCard));

        // The leave message is sent after the card, so it is queued as a separate text right
        // behind it, with its own body and id. Its result does not change the return value.
        String leaveMessage = bussinessCard.getLeaveMessage();

        callbak(msgBody);

        if(!TextUtils.isEmpty(leaveMessage)){
            sendText(leaveMessage);
        }
        return true;
    }

    /**
     * 发送文件
     *
     * @param filepath 文件路径
     * @return 消息发送状态
     */
    @Override
    public boolean sendFile(String filepath) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        // A file is sent as the bare path string, not as a ChatFilePath JSON like images and
        // video.
        msgBody.setInt32(ChatLables.MSGTYPE, 8);//消息文件
        msgBody.setString(ChatLables.MSGSAY,filepath);

        callbak(msgBody);
        return true;
    }

    /**
     * 发送地理位置
     *
     * @param location 位置信息
     * @return 消息发送状态
     */
    @Override
    public boolean sendLocation(String location) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        msgBody.setInt32(ChatLables.MSGTYPE, 9);//消息地理位置
        msgBody.setString(ChatLables.MSGSAY,location);

        callbak(msgBody);
        return true;
    }

    /**
     * 发送动态
     *
     * @param dynamicInfo 动态实体
     * @return 消息发送状态
     */
    @Override
    public boolean sendDynamic(DynamicInfo dynamicInfo) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }

        msgBody.setInt32(ChatLables.MSGTYPE, 10);//消息动态

        // Like a card, the dynamic is stamped with the body's id before serialization, so the
        // payload carries it.
        dynamicInfo.setMsgId(getMsgId(msgBody));
        msgBody.setString(ChatLables.MSGSAY, GsonTools.createGsonString(dynamicInfo));

        callbak(msgBody);
        return true;
    }

    /**
     * 发送微直播开播通知
     *
     * @param mlnotice 微直播开播通知
     * @return 消息发送状态
     */
    @Override
    public boolean sendMicroLiveNotice(String mlnotice) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }

        msgBody.setInt32(ChatLables.MSGTYPE, 11);//微直播
        msgBody.setString(ChatLables.MSGSAY,mlnotice);

        callbak(msgBody);
        return true;
    }

    /**
     * 发送撤回消息
     */
    public boolean sendWithdrawMsg(String msgId){

        boolean bRet = false;
        // MsgIdConv.getTime derives the send time from the id itself. Example: sent at 1,000,000
        // and now 1,100,000 gives 100,000, which is under 120,000, so the withdraw goes out. At
        // 1,130,000 the gap is 130,000, and false is returned without building a body.
        long sendTime = MsgIdConv.getTime(msgId);
        long lcurrentTime = DateCommonUtil.getCurrentSystemTime();
        if (lcurrentTime - sendTime < 120 * 1000) {//只允许两分钟内的操作
            MsgBody msgBody = getMsgBody();
            if (msgBody == null) {
                return false;
            }
            msgBody.setInt32(ChatLables.MSGTYPE, 12);//消息类型
            // A withdraw is a hidden message (type 12) with subtype Hide_Withdraw. Its payload is
            // the id of the message being withdrawn.
            msgBody.setInt32(ChatLables.MSGHIDETYPE, ChatLables.Hide_Withdraw);
            msgBody.setString(ChatLables.MSGSAY, msgId);

            callbak(msgBody);
            bRet = true;
        }

        return bRet;
    }

    /**
     * 发送数据统计
     *
     * @param strJosn  数据统计数据
     * @return  消息发送状态
     */
    public boolean sendStatistic(String strJosn){
        boolean bRet = false;

        // Statistics are only sent from a GroupMessageLogic. Any other subclass gets false, and
        // nothing is queued.
        if(this instanceof GroupMessageLogic){
            MsgBody msgBody = getMsgBody();
            if(msgBody==null){
                return false;
            }
            msgBody.setInt32(ChatLables.MSGTYPE, 12);//消息类型
            msgBody.setInt32(ChatLables.MSGHIDETYPE, ChatLables.Hide_GroupStatstic);
            msgBody.setString(ChatLables.MSGSAY,strJosn);

            callbak(msgBody);
            bRet = true;
        }

        return bRet;
    }

    /**
     * 发送隐藏消息
     *
     * @param hideMsg 隐藏消息内容
     * @return 消息发送状态
     */
    @Override
    public boolean sendHideMsg(String hideMsg) {
        MsgBody msgBody = getMsgBody();
        if(msgBody==null){
            return false;
        }
        msgBody.setInt32(ChatLables.MSGTYPE, 12);//消息类型
        // Plain hidden messages carry subtype Hide_Info, the default that sendMsgBody assumes when
        // a body has no subtype.
        msgBody.setInt32(ChatLables.MSGHIDETYPE, ChatLables.Hide_Info);
        msgBody.setString(ChatLables.MSGSAY,hideMsg);

        callbak(msgBody);

        return true;
    }

    /**
     * 发送聊天消息
     */
    public boolean sendChatMsg(ChatMsg message) {
        // A type code outside 0 to 12 matches no case and returns false. Codes 3 and 4 both go
        // through sendChatFilePath, where the entity's file type decides image or video. Every
        // type-12 ChatMsg goes out through sendHideMsg, so it carries Hide_Info.
        int nType = message.getType();
        boolean boRet = false;
        switch (nType) {
            case 0://表情
                boRet = sendExpression(message.getContent());
                break;
            case 1://文本
                boRet = sendText(message.getContent());
                break;
            case 2://语音
                boRet = sendChatVoicePath(message.getChatVoicePath());
                break;
            case 3://图片
                boRet =  sendChatFilePath(message.getChatFilePath());
                break;
            case 4://视频
                boRet =  sendChatFilePath(message.getChatFilePath());
                break;
            case 5://图文
                boRet =  sendPicText(message.getContent());
                break;
            case 6://链接
                boRet =  sendUrl(message.getContent());
                break;
            case 7://名片
                boRet =  sendBussinessCard(message.getBusinessCardInfo());
                break;
            case 8://文件
                boRet =  sendFile(message.getContent());
                break;
            case 9://地理位置
                boRet =  sendLocation(message.getContent());
                break;
            case 10://动态
                boRet =  sendDynamic(message.getDynamicInfo());
                break;
            case 11://微直播
                boRet =  sendMicroLiveNotice(message.getContent());
                break;
            case 12://隐藏消息
                boRet =  sendHideMsg(message.getContent());
                break;
        }
        return boRet;
    }

    /**
     * 发送聊天消息
     */
    public boolean sendMsgBody(MsgBody msgBody) {
        // Resends an existing body: it reads the type and payload and calls the matching sender,
        // which builds a new body. The given body itself is not queued. A body with no type
        // defaults to 1 (text).
        boolean bRet = false;
        if(msgBody==null){
            return bRet;
        }
        int nType = msgBody.getInt32(ChatLables.MSGTYPE,1);
        Boolean bGSId2GId = false;
        // The caller's id callback is saved so it can be put back at the end, whichever branch
        // runs.
        final IMsgIdCallback prevMsgIdCallback = iMsgIdCallback;
        // Only applies to group-send bodies handled by a group logic. A withdraw (type 12) looks
        // up the target through the stored map. Any other type records a map entry from the
        // group-send MSGID to the id of the message it produces.
        if(msgBody instanceof MsgGroupSend && (this instanceof GroupMessageLogic)){
            if(nType == 12){
                bGSId2GId = true;
            }else{
                final String gsmsgId = msgBody.getString(ChatLables.MSGID);
                // The callback records only the first message id of this call, then the previous
                // callback is put back.
                setiMsgIdCallback(new IMsgIdCallback() {
                    @Override
                    public void getMsgId(String strMsgid) {
                        // Stored in the chat config name map under the group-send id. The
                        // Hide_Withdraw branch below reads it back.
                        DBNameMap dbNameMap = getDBNameMapChatCfg();
                        dbNameMap.setString(gsmsgId,strMsgid);
                        setiMsgIdCallback(prevMsgIdCallback);
                    }
                });
            }
        }

        switch (nType) {
            case 0://表情
                bRet = sendExpression(msgBody.getString(ChatLables.MSGSAY));
                break;
            case 1://文本
                bRet = sendText(msgBody.getString(ChatLables.MSGSAY));
                break;
            case 2://语音
            {
                String msgSay= msgBody.getString(ChatLables.MSGSAY);
                bRet = sendChatVoicePath(new ChatVoicePath(msgSay));
            }
            break;
            case 3://图片
            {
                String msgSay= msgBody.getString(ChatLables.MSGSAY);
                bRet = sendChatFilePath(new ChatFilePath(msgSay));
            }
            break;
            case 4://视频
            {
                String msgSay= msgBody.getString(ChatLables.MSGSAY);
                bRet = sendChatFilePath(new ChatFilePath(msgSay));
            }
            break;
            case 5://图文
                bRet = sendPicText(msgBody.getString(ChatLables.MSGSAY));
                break;
            case 6://链接
                bRet = sendUrl(msgBody.getString(ChatLables.MSGSAY));
                break;
            case 7://名片
                // The JSON is parsed back into a BusinessCardInfo. sendBussinessCard then stamps
                // it with the new body's id and sends any leave message as a second text.
                String msgSay = msgBody.getString(ChatLables.MSGSAY);
                BusinessCardInfo businessCardInfo = GsonTools.changeGsonToBean(msgSay, BusinessCardInfo.class);
                bRet = sendBussinessCard(businessCardInfo);
                break;
            case 8://文件
                bRet = sendFile(msgBody.getString(ChatLables.MSGSAY));
                break;
            case 9://地理位置
                bRet = sendLocation(msgBody.getString(ChatLables.MSGSAY));
                break;
            case 10://动态
                bRet = sendDynamic(GsonTools.changeGsonToBean(msgBody.getString(ChatLables.MSGSAY),DynamicInfo.class));
                break;
            case 11://微直播
                bRet = sendMicroLiveNotice(msgBody.getString(ChatLables.MSGSAY));
                break;
            case 12://隐藏消息
                // Routes on the hidden subtype, which defaults to Hide_Info when none is stored.
                // An unknown subtype leaves the result false.
                int hideType = msgBody.getInt32(ChatLables.MSGHIDETYPE, ChatLables.Hide_Info);
                switch (hideType){
                    case ChatLables.Hide_Info:
                        bRet = sendHideMsg(msgBody.getString(ChatLables.MSGSAY));
                        break;
                    case ChatLables.Hide_Withdraw:
                        // Example: a group-send message with MSGID g1 was resent earlier and
                        // produced id m1, stored as g1 to m1. A withdraw whose payload is g1 finds
                        // m1 and withdraws it, still within two minutes of m1's time. A missing
                        // entry or a failed lookup leaves the result false.
                        if(bGSId2GId){
                            DBNameMap dbNameMap = getDBNameMapChatCfg();
                            String deleteGMsgId =  msgBody.getString(ChatLables.MSGSAY);
                            try {
                                String msgid = dbNameMap.getString(deleteGMsgId);
                                if(!TextUtils.isEmpty(msgid)){
                                    bRet = sendWithdrawMsg(msgid);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }else{
                            // Outside the group-send case, the payload goes out through
                            // sendHideMsg, which stamps it Hide_Info.
                            bRet = sendHideMsg(msgBody.getString(ChatLables.MSGSAY));
                        }

                        break;
                    case ChatLables.Hide_GroupStatstic:
                        //目前只是群统计数据 所以需要在群类对象发送
                        if(this instanceof GroupMessageLogic){
                            bRet = sendStatistic(msgBody.getString(ChatLables.MSGSAY));
                        }
                        break;
                }

                break;

        }
        // Puts the saved callback back even if no id was reported, for example when the send
        // failed. If the temporary callback did run, it has already restored this same value.
        setiMsgIdCallback(prevMsgIdCallback);
        return bRet;
    }

    /**
     * Builds a MsgUnion matching the body's concrete type and passes the id to iMsgIdCallback. It
     * then calls putMsgUnion and signals iSendMsgCallback. A null body does nothing.
     */
    protected void callbak(MsgBody msgBody){
        if(msgBody != null) {
            MsgUnion msgUnion = null;
            if(msgBody instanceof MsgToFriend) {
                msgUnion = new MsgUnion((MsgToFriend)msgBody);
                if(iMsgIdCallback != null){
                    iMsgIdCallback.getMsgId(((MsgToFriend)msgBody).getStrExt());
                }
            }else if(msgBody instanceof MsgToGroup){
                msgUnion = new MsgUnion((MsgToGroup)msgBody);
                if(iMsgIdCallback != null){
                    iMsgIdCallback.getMsgId(((MsgToGroup)msgBody).getStrExt());
                }
            }else if(msgBody instanceof MsgToStarmap){
                msgUnion = new MsgUnion((MsgToStarmap)msgBody);
                if(iMsgIdCallback != null){
                    iMsgIdCallback.getMsgId(((MsgToStarmap)msgBody).getStrExt());
                }
            }else if(msgBody instanceof MsgMicroLive){
                msgUnion = new MsgUnion((MsgMicroLive)msgBody);
                if(iMsgIdCallback != null){
                    iMsgIdCallback.getMsgId(((MsgMicroLive)msgBody).getStrExt());
                }
            }else if(msgBody instanceof MsgGroupSend){
                msgUnion = new MsgUnion((MsgGroupSend)msgBody);
                if(iMsgIdCallback != null){
                    // A group-send body carries its id under MSGID rather than in strExt.
                    iMsgIdCallback.getMsgId(((MsgGroupSend)msgBody).getString(ChatLables.MSGID));
                }
            }
            ConnectorManager.getInstance().putMsgUnion(msgUnion);
            if(iSendMsgCallback != null){
                iSendMsgCallback.callbackUI(null);
            }
        }

    }

    /**
     * callbak always passes null here, so an implementation can't read the sent message from its
     * argument.
     */
    public interface ISendMsgCallback {
        /**
         * 回显聊天信息到UI上层
         *
         * @param chatMsg 聊天消息实体
         */
        void callbackUI(ChatMsg chatMsg);

    }

    /**
     * Gets the id of each body passed to callbak. sendMsgBody briefly installs its own
     * implementation to map group-send ids.
     */
    public interface IMsgIdCallback {

        /**
         * 消息id
         * */
        void getMsgId(String strMsgid);

    }



}
