/*
 * Routes each incoming RPC message, keyed by the function code in a MsgUnion, to a static handler
 * for its type. The four chat handlers (friend, group, starmap, microlive) follow one pattern. If
 * the message's ext key is found in MessageHandleManage, it is treated as the echo of the user's
 * own send: the key is removed and the local message is marked with state 1. Otherwise a message
 * from another user has its sender name and avatar cached and is passed to ConnectorManager to
 * save and refresh the UI. Push messages are split by path into JSON handlers that post events on
 * the default EventBus.
 */
package com.dorroro.xyx.activity.service;

import android.content.Context;
import android.text.TextUtils;

import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.MsgLogin;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgPush;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.rpc.message.data.MsgUnion;
import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.core.statistic.GroupMsgStatistic;
import com.dorroro.xyx.activity.InchatActivity.ChatLables;
import com.dorroro.xyx.activity.InchatActivity.CommMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.GroupMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.ManyPersonMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.MicroLiveMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.NewTablesLogic;
import com.dorroro.xyx.activity.eventbusmsg.ContactsNotice;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.cache.IdNameUrl;
import com.dorroro.xyx.cache.IdNameUrlCache;
import com.dorroro.xyx.global.observer.ReplyNotice;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.NotificationUtils;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DealRecvData {

    public static void DealMsgLogin(Context ct, MsgLogin msg)
    {
        int nExt = msg.getnExt();
    }

    public static void DealMsgToFriend(Context ct, MsgToFriend msg)
    {
        String strExt = msg.getStrExt();
        // A message without an ext key is dropped entirely: neither the own-message branch nor the
        // other-user branch runs.
        if (TextUtils.isEmpty(strExt))
            return;

        //key是否存在，存在是本人自己的消息，走recv流程-----
        if (MessageHandleManage.isKeyExist(strExt))
        {
            LogSelf.i("key:" + strExt);
            // Because the key is removed here, a second delivery with the same ext falls to the
            // else branch, which skips it when the sender ID equals the current user's ID.
            MessageHandleManage.removeKey(strExt);
            CommMessageLogic commMessageLogic = new CommMessageLogic(msg.getFriendInfo());
            // The ext key is passed as the local message id, together with the server message id
            // and state 1.
            commMessageLogic.setSvrMsgIdStateByMsgId(strExt, msg.getStrMsgid(), 1);
        }
        else
        {
            int msgfromid = msg.getUserID();
            // A sender ID of -1 counts as no sender. Unmatched messages whose sender is the
            // current user are skipped as well.
            if (msgfromid != -1 && msgfromid != ZYXApplication.getId()) {//他人发消息
                // A system notification is shown only when a context exists and the app is not in
                // the foreground. In the foreground, only the friend record and the save below
                // run.
                if (ct != null && !ConnectorManager.isAppOnForeground(ct))
                {
                    IdNameUrl idNameUrl = new IdNameUrl(msg.getUserID(), msg.getString(ChatLables.MSGNAME),
                            msg.getString(ChatLables.MSGURL));
                    // The cache entry is written before the notification, and it is written only
                    // on this background path. The foreground path caches nothing for friend
                    // messages.
                    IdNameUrlCache.getInstance().putUidIdNameUrl(msg.getUserID(), idNameUrl);
                    if (idNameUrl!=null)
                        NotificationUtils.sendNotification(ct, msg.getUserID(), "",
                                DateCommonUtil.getNoticeStringDate(), idNameUrl.getNickname(),
                                NewTablesLogic.getInstance().getContent(msg),
                                idNameUrl.getHeadUrl());
                }
                // This runs for every message from another user, in the foreground or not, before
                // the data is saved.
                DBUserTableName.recordeFriend(false, msg.getUserID());

                ConnectorManager.getInstance().SaveDataRefreshUi(msg);
            }
        }
    }

    public static void DealMsgToGroup(Context ct, MsgToGroup msg)
    {
        String strExt = msg.getStrExt();
        if (TextUtils.isEmpty(strExt))
            return;

        //key是否存在，存在是本人自己的消息，走recv流程-----
        if (MessageHandleManage.isKeyExist(strExt))
        {
            MessageHandleManage.removeKey(strExt);
            GroupMessageLogic groupMessageLogic = new GroupMessageLogic(msg.getGroupInfo());
            // Unlike the starmap and microlive handlers, group echoes pass the server message id
            // from the incoming message.
            groupMessageLogic.setSvrMsgIdStateByMsgId(strExt, msg.getStrMsgid(), 1);
        }
        else
        {
            int msgfromid = msg.getUserID();
            if (msgfromid != -1 && msgfromid != ZYXApplication.getId()) {//他人发消息
                IdNameUrl idNameUrl = new IdNameUrl(msg.getUserID(), msg.getString(ChatLables.MSGNAME),
                        msg.getString(ChatLables.MSGURL));
                IdNameUrlCache.getInstance().putUidIdNameUrl(msg.getUserID(), idNameUrl);

                ConnectorManager.getInstance().SaveDataRefreshUi(msg);
            }
        }
        // The statistic is recorded for every group message with a non-empty ext. That includes
        // own echoes and messages skipped for a -1 or self sender ID.
        GroupMsgStatistic.groupSvrMsgStatistic(ZYXApplication.getId(), msg.getStrMsgid(), msg.getStrExt());
    }

    public static void DealMsgToStarmap(Context ct, MsgToStarmap msg)
    {
        String strExt = msg.getStrExt();
        if (TextUtils.isEmpty(strExt))
            return;

        //key是否存在，存在是本人自己的消息，走recv流程-----
        if (MessageHandleManage.isKeyExist(strExt))
        {
            // Starmap info comes from the stored MHTimeInfo for this key, not from the message, so
            // the lookup has to run before removeKey.
            MHTimeInfo mhTimeInfo = MessageHandleManage.getMHTimeInfo(strExt);
            MessageHandleManage.removeKey(strExt);
            ManyPersonMessageLogic manyPersonMessageLogic = new ManyPersonMessageLogic(
                    mhTimeInfo.getStarmapInfo());
                // The server message id is passed as an empty string here, not taken from the
                // message.
                manyPersonMessageLogic.setSvrMsgIdStateByMsgId(strExt, "", 1);
        }
        else
        {
            int msgfromid = msg.getUserID();
            if (msgfromid != -1 && msgfromid != ZYXApplication.getId()) {//他人发消息
                IdNameUrl idNameUrl = new IdNameUrl(msg.getUserID(), msg.getString(ChatLables.MSGNAME),
                        msg.getString(ChatLables.MSGURL));
                IdNameUrlCache.getInstance().putUidIdNameUrl(msg.getUserID(), idNameUrl);

                ConnectorManager.getInstance().SaveDataRefreshUi(msg);
            }
        }
    }

    public static void DealMsgMicroLive(Context ct, MsgMicroLive msg) {
        // Chat record responses skip the ext-key check entirely. They are posted as the
        // MsgMicroLive object itself, so only subscribers for that type receive them.
        if (msg.getnExt() == ConRpcFunCode.getMicroliveChatRecord()) {
            EventBus.getDefault().post(msg);
        } else {
            String strExt = msg.getStrExt();
            if (TextUtils.isEmpty(strExt))
                return;

            //key是否存在，存在是本人自己的消息，走recv流程-----
            if (MessageHandleManage.isKeyExist(strExt)) {
                MessageHandleManage.removeKey(strExt);
                MicroLiveMessageLogic microliveMessageLogic = new MicroLiveMessageLogic(
                        msg.getMicroLiveInfo());
                microliveMessageLogic.setSvrMsgIdStateByMsgId(strExt, "", 1);
            } else {
                int msgfromid = msg.getUserID();
                if (msgfromid != -1 && msgfromid != ZYXApplication.getId()) {//他人发消息
                    IdNameUrl idNameUrl = new IdNameUrl(msg.getUserID(), msg.getString(ChatLables.MSGNAME),
                            msg.getString(ChatLables.MSGURL));
                    IdNameUrlCache.getInstance().putUidIdNameUrl(msg.getUserID(), idNameUrl);

                    ConnectorManager.getInstance().SaveDataRefreshUi(msg);
                }
            }
        }
    }

    public static void DealMomentsReply(String strjson)
    {
        // A null or empty body is ignored. Parse errors and missing fields are caught below and
        // only logged.
        if (TextUtils.isEmpty(strjson))
            return;
        try
        {
            JSONObject jsonObject = new JSONObject(strjson);
            // Bodies without momentsid are silently dropped.
            if (jsonObject.has("momentsid")) { //表示说说评论
                // Moments replies use type 1 and article replies use type 3. The JSON string is
                // passed to the constructor and also set again.
                ReplyNotice replyNotice = new ReplyNotice(1, strjson);
                replyNotice.setMomentsid(jsonObject.getInt("momentsid"));
                replyNotice.setJsonStr(strjson);
                EventBus.getDefault().post(replyNotice);
            }
        }
        catch (Exception e)
        {
            LogSelf.i("DealMomentsReply error: " + e);
        }
    }

    public static void DealArticleReply(String strjson)
    {
        if (TextUtils.isEmpty(strjson))
            return;

        try
        {
            JSONObject jsonObject = new JSONObject(strjson);
            if (jsonObject.has("article_id"))
            {
                ReplyNotice replyNotice = new ReplyNotice(3, strjson);
                // getInt throws when category_id is absent. An article reply lacking it is
                // therefore logged and not posted, even when article_id is present.
                replyNotice.setCategoryid(jsonObject.getInt("category_id"));
                replyNotice.setArticleid(jsonObject.getInt("article_id"));
                replyNotice.setJsonStr(strjson);
                EventBus.getDefault().post(replyNotice);
            }

        } catch (Exception e) {
            LogSelf.i("DealArticleReply error: " + e);
        }
    }

    public static void DealUserNotice(String strjson)
    {
        if (TextUtils.isEmpty(strjson))
            return;

        try
        {
            JSONObject jsonObject = new JSONObject(strjson);

            if (jsonObject.has("path"))
            {
                String strPath = jsonObject.getString("path");
                // For microlive and mlivefans, the whole JSON object goes to ConnectorManager.
                // newfriend produces a ContactsNotice, and any other path is ignored.
                if (strPath.equals("microlive") || strPath.equals("mlivefans"))
                { //microlive, mlivefans
                    ConnectorManager.getInstance().updateMicroliveListToService(jsonObject);
                }
                else if (strPath.equals("newfriend"))
                {
                    ContactsNotice contactsNotice = new ContactsNotice();
                    // The notice carries both paths: the outer push path as a fixed string, and
                    // the inner path read from the JSON.
                    contactsNotice.setStrPath("system.user.notice");
                    contactsNotice.setPath(strPath);
                    // uidA, uidB and mothod are each copied only when present, so absent keys
                    // leave the notice's values unset.
                    if (jsonObject.has("uidA"))
                        contactsNotice.setUidA(jsonObject.getInt("uidA"));

                    if (jsonObject.has("uidB"))
                        contactsNotice.setUidB(jsonObject.getInt("uidB"));

                    if (jsonObject.has("mothod"))
                        contactsNotice.setMethod(jsonObject.getString("mothod"));

                    // The notice is posted only after all optional fields are filled, so
                    // subscribers see the complete object.
                    EventBus.getDefault().post(contactsNotice);
                    LogSelf.i("新朋友通知");
                }
            }
        } catch (Exception e) {
            LogSelf.i("DealUserNotice error: " + e);
        }
    }

    public static void DealMsgPush(Context ct, MsgPush msg)
    {
        String strjson = msg.getBodyString();
        // The push path is matched exactly against three strings, and any other path is ignored.
        // The body string is read before matching, even when no handler uses it.
        if (msg.getStrPath().equals("discover.moments.reply"))
        {
            DealMomentsReply(strjson);
        }
        else if (msg.getStrPath().equals("discover.article.reply"))
        {
            DealArticleReply(strjson);
        }
        else if (msg.getStrPath().equals("system.user.notice"))
        {
            DealUserNotice(strjson);
        }
    }

    public static void dealRecvMsgUnion(Context ct, MsgUnion msgUnion)
    {
        // A null context is replaced with the one ConnectorManager holds. DealMsgToFriend still
        // checks for null, since that stored context can also be absent.
        if (ct == null)
            ct = ConnectorManager.getInstance().getCt();

        //登录回包
        if (ConRpcFunCode.getLogin() == msgUnion.getnCode())
        {
            // Each branch casts getObj() to the class paired with its code, so an object of
            // another class would throw ClassCastException. Codes that match no branch are
            // ignored.
            DealMsgLogin(ct, (MsgLogin)msgUnion.getObj());
        }
        else if (ConRpcFunCode.getSaytofriend() == msgUnion.getnCode())//私聊
        {
            DealMsgToFriend(ct, (MsgToFriend)msgUnion.getObj());
        }
        else if (ConRpcFunCode.getSaytogroup() == msgUnion.getnCode())//群聊
        {
            DealMsgToGroup(ct, (MsgToGroup)msgUnion.getObj());
        }
        else if (ConRpcFunCode.getSaytostarmap() == msgUnion.getnCode())//多人对话
        {
            DealMsgToStarmap(ct, (MsgToStarmap)msgUnion.getObj());
        }
        else if (ConRpcFunCode.getMicrolive() == msgUnion.getnCode()) { //微直播
            DealMsgMicroLive(ct, (MsgMicroLive)msgUnion.getObj());
        }
        else if (ConRpcFunCode.getMsgPush() == msgUnion.getnCode())//PUSH推送
        {
            // The push branch is checked last; like the others, it compares the code by exact
            // equality.
            DealMsgPush(ct, (MsgPush)msgUnion.getObj());
        }
    }
}
