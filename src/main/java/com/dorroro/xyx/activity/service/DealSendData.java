/*
 * Prepares outgoing chat messages for display and delivery. dealSendMsgUnion picks a handler by
 * function code. Each handler first rewrites the body's MSGSAY field with locally generated images
 * through createLocalImage, then saves and shows the message, then sends it. For voice, image and
 * video bodies that still lack a remote path, uploadFile runs on a new thread and rewrites MSGSAY
 * before the send, so the sent body carries remote paths. TypeFilePathCache is shared by both
 * steps: upload results are keyed by the local file path and generated images by LABLOCAL plus
 * that path, so sending the same file again reuses earlier work.
 */
package com.dorroro.xyx.activity.service;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgGroupSend;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.rpc.message.data.MsgUnion;
import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.activity.InchatActivity.ChatLables;
import com.dorroro.xyx.activity.InchatActivity.GroupMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.GroupSendMessageLogic;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFilePath;
import com.dorroro.xyx.bean.common.ChatVoicePath;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.cache.TypeFilePath;
import com.dorroro.xyx.cache.TypeFilePathCache;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ImageUtils;

public class DealSendData {

    /**
     * Rewrites MSGSAY of a voice (2), image (3) or video (4) body with its remote path, uploading
     * the file only when the cache has no entry for its local path; any other type, or a body that
     * already has a remote path, is left unchanged.
     */
    private static void uploadFile(final MsgBody _msgBody, Boolean saveLRPath){
        if(_msgBody == null)
        {
            return;
        }
        int nType = _msgBody.getInt32(ChatLables.MSGTYPE, 0);
        // 2: voice message
        if(nType==2)
        {
            ChatVoicePath chatVoicePath = new ChatVoicePath(_msgBody.getString(ChatLables.MSGSAY));

            if(TextUtils.isEmpty(chatVoicePath.getRemote_voice_Path()))
            {

                TypeFilePath typeFilePath = TypeFilePathCache.getInstance().getTypeFilePathByPath(chatVoicePath.getLocal_voice_Path());
                // On a cache hit only the remote path is copied into the parsed object, so the
                // local path from the message itself is kept; the file branches below instead
                // replace the whole ChatFilePath with the cached one.
                if(typeFilePath != null)
                {
                    String remoteUrl = typeFilePath.getChatVoicePath().getRemote_voice_Path();
                    chatVoicePath.setRemote_voice_Path(remoteUrl);
                }
                else {
                    String remoteUrl = FileRpcUtils.uploadFile(EnumFileUsed.ENFILEUSERD_CHAT, Build.SERIAL, ZYXApplication.getId(), chatVoicePath.getLocal_voice_Path());

                    chatVoicePath.setRemote_voice_Path(remoteUrl);
                    // The entry is stored under the local path only when the upload returned a URL.
                    if(!TextUtils.isEmpty(remoteUrl))
                    {
                        TypeFilePathCache.getInstance().putPathTypeFilePath(chatVoicePath.getLocal_voice_Path(),new TypeFilePath(chatVoicePath));
                    }
                }

                // With saveLRPath true the full JSON with local and remote paths is written back,
                // otherwise only the remote form; the send sound plays after this rewrite even
                // when the upload returned an empty URL.
                _msgBody.setString(ChatLables.MSGSAY, (saveLRPath?chatVoicePath.getJsonString():chatVoicePath.getRemoteString()));
                MessageSound.playSound(enSoundID.SEND_VOICE);
            }
        }
        // 4: video message
        else if(nType==4)
        {
            ChatFilePath chatFilePath = new ChatFilePath(_msgBody.getString(ChatLables.MSGSAY));

            if(TextUtils.isEmpty(chatFilePath.getRemote_file_Path())) {
                TypeFilePath typeFilePath = TypeFilePathCache.getInstance().getTypeFilePathByPath(chatFilePath.getLocal_file_Path());
                if(typeFilePath!=null){
                    chatFilePath = typeFilePath.getChatFilePath();
                }else {
                    // uploadChatFile returns a new ChatFilePath; one with an empty remote path is
                    // not cached, so the next send of the same local file uploads it again.
                    chatFilePath = FileRpcUtils.uploadChatFile(ZYXApplication.getId(), chatFilePath);
                    if(!TextUtils.isEmpty(chatFilePath.getRemote_file_Path())) {
                        TypeFilePathCache.getInstance().putPathTypeFilePath(chatFilePath.getLocal_file_Path(),new TypeFilePath(chatFilePath));
                    }
                }
                _msgBody.setString(ChatLables.MSGSAY, (saveLRPath ? chatFilePath.getJsonString() : chatFilePath.getRemoteString()));
            }
        }
        // 3: image message
        else if(nType==3)
        {
            ChatFilePath chatFilePath = new ChatFilePath(_msgBody.getString(ChatLables.MSGSAY));
            if(TextUtils.isEmpty(chatFilePath.getRemote_file_Path()))
            {
                TypeFilePath typeFilePath = TypeFilePathCache.getInstance().getTypeFilePathByPath(chatFilePath.getLocal_file_Path());
                if(typeFilePath!=null){
                    chatFilePath = typeFilePath.getChatFilePath();
                }else {
                    chatFilePath = FileRpcUtils.uploadChatFile(ZYXApplication.getId(), chatFilePath);
                    if(!TextUtils.isEmpty(chatFilePath.getRemote_file_Path())) {
                        TypeFilePathCache.getInstance().putPathTypeFilePath(chatFilePath.getLocal_file_Path(),new TypeFilePath(chatFilePath));
                    }
                }
                _msgBody.setString(ChatLables.MSGSAY, (saveLRPath ? chatFilePath.getJsonString() : chatFilePath.getRemoteString()));

            }
        }
    }
    /**
     * For image (3) and video (4) bodies that have no right-side image path yet, fills in left and
     * right image files generated from the local file and writes the local form back into MSGSAY;
     * other types are not touched.
     */
    private static void createLocalImage(Context ct,MsgBody msgBody){
        if(msgBody == null)
        {
            return;
        }
        int nType = msgBody.getInt32(ChatLables.MSGTYPE, 0);
        if(nType==4)
        {
            ChatFilePath chatFilePath = new ChatFilePath(msgBody.getString(ChatLables.MSGSAY));

            if(TextUtils.isEmpty(chatFilePath.getLocal_right_image_path()))
            {
                // Generated images are cached under LABLOCAL plus the local path, a key separate
                // from the upload entries, which use the bare local path.
                TypeFilePath typeFilePath = TypeFilePathCache.getInstance().getTypeFilePathByPath(TypeFilePathCache.LABLOCAL+ chatFilePath.getLocal_file_Path());
                Boolean bCreateLocalFile = true;
                // A cached entry is reused only if both its left and right image files still exist
                // on disk; otherwise new images are generated from the cached entry's local file
                // path.
                if(typeFilePath!=null){
                    chatFilePath = typeFilePath.getChatFilePath();
                    if (CommonUtils.filesExists(chatFilePath.getLocal_left_image_path()) && CommonUtils.filesExists(chatFilePath.getLocal_right_image_path())) {
                        bCreateLocalFile = false;
                    }
                }
                if(bCreateLocalFile) {
                    chatFilePath = ImageUtils.getChatImgByVideo(ct, chatFilePath.getLocal_file_Path());
                    // The entry is keyed by the local path of the ChatFilePath that ImageUtils
                    // returned, which the lookup above finds only when it matches the message's
                    // own local path.
                    TypeFilePathCache.getInstance().putPathTypeFilePath(TypeFilePathCache.LABLOCAL + chatFilePath.getLocal_file_Path(), new TypeFilePath(chatFilePath));
                }
                // MSGSAY now holds the local form, which uploadFile parses again later to find the
                // file to upload.
                msgBody.setString(ChatLables.MSGSAY, chatFilePath.getLocalString());
            }
        }
        else if(nType==3)
        {
            ChatFilePath chatFilePath = new ChatFilePath(msgBody.getString(ChatLables.MSGSAY));

            if(TextUtils.isEmpty(chatFilePath.getLocal_right_image_path()))
            {
                TypeFilePath typeFilePath = TypeFilePathCache.getInstance().getTypeFilePathByPath(TypeFilePathCache.LABLOCAL +chatFilePath.getLocal_file_Path());
                Boolean bCreateLocalFile = true;
                if (typeFilePath != null) {
                    chatFilePath = typeFilePath.getChatFilePath();
                    if (CommonUtils.filesExists(chatFilePath.getLocal_left_image_path()) && CommonUtils.filesExists(chatFilePath.getLocal_right_image_path())) {
                        bCreateLocalFile = false;
                    }
                }
                if (bCreateLocalFile) {
                    // Same steps as the video branch, but the images are made from the picture
                    // itself through getChatImgByImage.
                    chatFilePath = ImageUtils.getChatImgByImage(ct, chatFilePath.getLocal_file_Path());
                    TypeFilePathCache.getInstance().putPathTypeFilePath(TypeFilePathCache.LABLOCAL + chatFilePath.getLocal_file_Path(), new TypeFilePath(chatFilePath));
                }
                msgBody.setString(ChatLables.MSGSAY, chatFilePath.getLocalString());
            }
        }
    }
    /**
     * Uses the same type and empty-remote-path tests as uploadFile, so it returns true only when
     * uploadFile would actually upload or read the cache; a null body or any other type gives
     * false.
     */
    public static Boolean checkIsNeedUpload(MsgBody _msgBody)
    {
        if(_msgBody == null)
        {
            return false;
        }

        int nType = _msgBody.getInt32(ChatLables.MSGTYPE, 0);
        if(nType==2)
        {
            ChatVoicePath chatVoicePath = new ChatVoicePath(_msgBody.getString(ChatLables.MSGSAY));
            if(TextUtils.isEmpty(chatVoicePath.getRemote_voice_Path()))
            {
                return true;
            }
        }
        else if(nType==4 || nType==3)
        {
            ChatFilePath chatFilePath = new ChatFilePath(_msgBody.getString(ChatLables.MSGSAY));
            if(TextUtils.isEmpty(chatFilePath.getRemote_file_Path()))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * A body without a type reads as 1, so only an explicit type 12 counts as hidden.
     */
    public static Boolean checkIsHideMsg(MsgBody _msgBody){
        return 12 ==_msgBody.getInt32(ChatLables.MSGTYPE, 1);
    }

    /**
     * When an upload is needed, the upload and the send run in that order on a new thread, so
     * MSGSAY holds the remote form before asynSend; otherwise the message is sent on the caller's
     * thread. The group, starmap and micro-live overloads below follow the same pattern.
     */
    public static void SendDataToService(final MsgToFriend msgToFriend)
    {
        if (checkIsNeedUpload(msgToFriend)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadFile(msgToFriend,false);
                    MessageAsyn.getInstance().asynSend(msgToFriend);
                }
            }).start();
        }else {
            MessageAsyn.getInstance().asynSend(msgToFriend);
        }
    }

    public static void SendDataToService(final MsgToGroup msgToGroup)
    {
        if (checkIsNeedUpload(msgToGroup)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadFile(msgToGroup,false);
                    MessageAsyn.getInstance().asynSend(msgToGroup);
                }
            }).start();
        }else {
            MessageAsyn.getInstance().asynSend(msgToGroup);
        }
    }

    public static void SendDataToService(final MsgToStarmap msgToStarmap)
    {
        if (checkIsNeedUpload(msgToStarmap)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadFile(msgToStarmap, false);
                    MessageAsyn.getInstance().asynSend(msgToStarmap);
                }
            }).start();
        }else {
            MessageAsyn.getInstance().asynSend(msgToStarmap);
        }
    }

    public static void SendDataToService(final MsgMicroLive msgMicroLive)
    {
        if (checkIsNeedUpload(msgMicroLive)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    uploadFile(msgMicroLive, false);
                    MessageAsyn.getInstance().asynSend(msgMicroLive);
                }
            }).start();
        }else {
            MessageAsyn.getInstance().asynSend(msgMicroLive);
        }
    }

    /**
     * Local images are made before the message is handled and saved for the UI, so the saved copy
     * carries the local image paths; only then is the file uploaded and the message sent. This is
     * the only handler that also records the recipient through DBUserTableName; the group, starmap
     * and micro-live handlers keep the same order without that step.
     */
    public static void DealMsgToFriend(Context ct, MsgToFriend msgToFriend)
    {
        createLocalImage(ct, msgToFriend);
        MessageHandleManage.messageHandle(msgToFriend);
        DBUserTableName.recordeFriend(true, msgToFriend.getToUserID());
        ConnectorManager.getInstance().SaveDataRefreshUi(msgToFriend);
        SendDataToService(msgToFriend);
    }
    public static void DealMsgToGroup(Context ct, MsgToGroup msgToGroup)
    {
        createLocalImage(ct, msgToGroup);
        MessageHandleManage.messageHandle(msgToGroup);
        ConnectorManager.getInstance().SaveDataRefreshUi(msgToGroup);
        SendDataToService(msgToGroup);
    }
    public static void DealMsgToStarmap(Context ct, MsgToStarmap msgToStarmap)
    {
        createLocalImage(ct, msgToStarmap);
        MessageHandleManage.messageHandle(msgToStarmap);
        ConnectorManager.getInstance().SaveDataRefreshUi(msgToStarmap);
        SendDataToService(msgToStarmap);
    }
    public static void DealMsgMicroLive(Context ct, MsgMicroLive msgMicroLive)
    {
        createLocalImage(ct, msgMicroLive);
        MessageHandleManage.messageHandle(msgMicroLive);
        ConnectorManager.getInstance().SaveDataRefreshUi(msgMicroLive);
        SendDataToService(msgMicroLive);
    }

    /**
     * The body is shown in the chat UI and stored before any upload. The file is uploaded once
     * with saveLRPath true, which keeps both local and remote paths, and the same body then goes
     * to every group in getGroupInfoAry through a new GroupMessageLogic per group.
     */
    public static void DealMsgGroupSend(final Context ct, final MsgGroupSend msgGroupSend) {
        createLocalImage(ct, msgGroupSend);
        GroupSendMessageLogic.sendMsgToChatUI(msgGroupSend);
        GroupSendMessageLogic.putMsgGroupSend(msgGroupSend);
        if (checkIsNeedUpload(msgGroupSend)) {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    uploadFile(msgGroupSend, true);
                    for (GroupInfo group : msgGroupSend.getGroupInfoAry()){
                        GroupMessageLogic groupMessageLogic = new GroupMessageLogic(group);
                        groupMessageLogic.sendMsgBody(msgGroupSend);
                    }
                }
            }).start();
        }
        else {
            // Without an upload, the sends to each group run on the calling thread.
            for (GroupInfo group : msgGroupSend.getGroupInfoAry()){
                GroupMessageLogic groupMessageLogic = new GroupMessageLogic(group);
                groupMessageLogic.sendMsgBody(msgGroupSend);
            }
        }
    }

    /**
     * A null union is ignored. oneTimeConnect runs for every non-null union, even one whose nCode
     * matches none of the five codes, in which case nothing else happens. getObj is cast to the
     * message type that belongs to the matched code.
     */
    public static void dealSendMsgUnion(Context ct,MsgUnion msgUnion)
    {
        if(msgUnion!=null)
        {
            ConnectorManager.getInstance().oneTimeConnect();
            if (ConRpcFunCode.getSaytofriend() == msgUnion.getnCode())
            {
                DealMsgToFriend(ct, (MsgToFriend)msgUnion.getObj());
            }
            else if (ConRpcFunCode.getSaytogroup() == msgUnion.getnCode())
            {
                DealMsgToGroup(ct,(MsgToGroup)msgUnion.getObj());
            }else if (ConRpcFunCode.getSaytostarmap() == msgUnion.getnCode())
            {
                DealMsgToStarmap(ct,(MsgToStarmap)msgUnion.getObj());
            }else if (ConRpcFunCode.getMicrolive() == msgUnion.getnCode())
            {
                DealMsgMicroLive(ct,(MsgMicroLive)msgUnion.getObj());
            }else if (ConRpcFunCode.getMsgGroupSend() == msgUnion.getnCode())
            {
                DealMsgGroupSend(ct, (MsgGroupSend) msgUnion.getObj());
            }
        }
    }
}
