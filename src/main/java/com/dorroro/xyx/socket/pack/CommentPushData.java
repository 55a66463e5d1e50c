/*
 * Builds and sends a comment push message. A caller sets the codes in the constructor, then fills
 * the shared map with one of the addDataToMap methods, then calls sendData. sendData picks a path
 * and a message id from the transfer and flag codes and sends the packet bytes through the given
 * MessageAsyn.
 */
package com.dorroro.xyx.socket.pack;

import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.data.MsgPush;
import com.dorroro.xyx.socket.base.MsgDataAndroid;

public class CommentPushData extends MsgDataAndroid{

    public static final int PUSH_COMMENT_NEWTHINGS_DETAILS = 0x01;  //手机最新动态评论 推送消息
    public static final int PUSH_COMMENT_FOLLOW_DETAILS = 0x02;  //手机已关注动态评论 推送消息
    public static final int PUSH_COMMENT_ARTICLE_DETAILS = 0x03;  //手机文章评论 推送消息

    public CommentPushData(int flag,int transfer) {
        super(flag,transfer);
    }

    /**
     * Clears the map first, so only the user and moment keys remain; returns this so the call can
     * chain into sendData.
     */
    public CommentPushData addDataToMapNewThing(String user, String momentsid) {
        dataMaps.clear();
        dataMaps.put("user", user);
        dataMaps.put("momentsid", momentsid);
        return this;
    }

    public CommentPushData addDataToMapArticle(String categoryid, String articleid) {
        dataMaps.clear();
        dataMaps.put("categoryid", categoryid);
        dataMaps.put("articleid", articleid);
        return this;
    }
    @Override
    public void sendData(MessageAsyn msgAsyn) {
        super.sendData(msgAsyn);
        String strId = "123";
        MsgPush commentMsgPush = msgAsyn.getMsgPush(strId, 0);
        // Transfer code 1 uses the moment keys and 3 uses the article keys; for any other code the
        // push is sent with neither path nor id set here.
        if (transferCode == 1) {
            if (flagCode == 0) {
                // Flag 0 selects the open path and any other flag the close path.
                commentMsgPush.setStrPath("moments_open");
            } else {
                commentMsgPush.setStrPath("moments_close");
            }
            // For user "a" and momentsid "7" this gives "user_a|momentsid_7".
            String msgId = "user_" + dataMaps.get("user") + "|momentsid_" +
                    dataMaps.get("momentsid");
            commentMsgPush.setStrMsgId(msgId);
        } else if(transferCode == 3){
            if (flagCode == 0) {
                commentMsgPush.setStrPath("article_open");
            } else {
                commentMsgPush.setStrPath("article_close");
            }
            String msgId = "categoryid_" + dataMaps.get("categoryid") + "|articleid_" +
                    dataMaps.get("articleid");
            commentMsgPush.setStrMsgId(msgId);
        }
        msgAsyn.asynSend(commentMsgPush.getRpcMsgPkgBytes());
    }
}
