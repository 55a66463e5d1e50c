/*
 * Keeps the conversation-list rows (NewsTab) in the friend-info database up to date. Each putNews
 * overload turns an incoming friend, group, starmap or microlive message into a short preview line
 * and hands it to saveorUpdateNews. That method inserts or updates the row keyed by id, msg_type
 * and who_release_id, then broadcasts the changed row to this app. The setters change the unread
 * count, no-disturb or pin flag on the same three-part key and broadcast a list refresh, and
 * getNewTabList reads every row in display order. Every database method first fetches a Context
 * from ConnectorManager and does nothing when it is null.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.core.rpc.message.data.MsgBody;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.DealSendData;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.page_1.NewsTab;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.global.function.GPath;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class NewTablesLogic {
    /**
     * Holder idiom: the single instance is created when getInstance first touches this nested
     * class.
     */
    private static class SingletonHolder{
        public static volatile  NewTablesLogic instance=new NewTablesLogic();
    }
    public static NewTablesLogic getInstance(){
        return SingletonHolder.instance;
    }
    /**
     * Friend conversations are keyed by the friend's id with a publisher id of 0; isSelf is true
     * when the message's user id equals the logged-in id.
     */
    public void putNews(MsgToFriend plusMessage){
        String msgId = plusMessage.getStrExt();
        String content = getContent(plusMessage);
        // getContent returns "" for message types it does not map, so those messages never create
        // or touch a list row.
        if (content.length()==0) return;
        String msgType="friend";
        String msgName = plusMessage.getFriendInfo().getFriendName();
        String urlAvatar = plusMessage.getFriendInfo().getImageUrl();
        //判断内容长度是否超过60个字符
        if (content.length() > 60) {
            // Only previews longer than 60 characters are cut, down to 50 characters plus six
            // dots. A 61-character text becomes 56 characters, while a 55-character text is kept
            // whole.
            content = content.substring(0,50) + "......";
        }
        FriendInfo friendInfo = plusMessage.getFriendInfo();
        // The row time is decoded from the message id through MsgIdConv.getTime, not taken from
        // the local clock.
        saveorUpdateNews(plusMessage.getUserID()==ZYXApplication.getId(), 0,friendInfo.getId(),
                MsgIdConv.getTime(msgId), msgType,
                msgName,
                urlAvatar,
                content,DealSendData.checkIsHideMsg(plusMessage));
    }
    public void putNews(MsgToGroup plusMessage){
        String msgId = plusMessage.getStrExt();
        String content = getContent(plusMessage);
        if (content.length()==0) return;
        String msgType="group";
        // The sender name and a colon are prefixed before the length check, so a long name leaves
        // less room for the text itself.
        content=plusMessage.getString(ChatLables.MSGNAME)+":"+content;
        //判断内容长度是否超过60个字符
        if (content.length() > 60) {
            content = content.substring(0,50) + "......";
        }
        GroupInfo groupInfo = plusMessage.getGroupInfo();
        // The row key is the group id carried on the message, while the name and avatar come from
        // the attached GroupInfo.
        saveorUpdateNews(plusMessage.getUserID()==ZYXApplication.getId(),0,plusMessage.getGroupID(),
                MsgIdConv.getTime(msgId), msgType,
                groupInfo.getName(),
                groupInfo.getAvatarUrl(),
                content,DealSendData.checkIsHideMsg(plusMessage));
    }
    public void putNews(MsgToStarmap plusMessage){
        String msgId = plusMessage.getStrExt();
        String content = getContent(plusMessage);
        if (content.length()==0) return;
        String msgType="starmap";
        content=plusMessage.getString(ChatLables.MSGNAME)+":"+content;
        //判断内容长度是否超过60个字符
        if (content.length() > 60) {
            content = content.substring(0,50) + "......";
        }
        StarmapInfo starmapInfo = plusMessage.getStarmapInfo();
        // Starmap rows are keyed by the starmap table id; the stored name may later be replaced by
        // an alias when read or broadcast.
        saveorUpdateNews(plusMessage.getUserID()==ZYXApplication.getId(),0,starmapInfo.getTableid(),
                MsgIdConv.getTime(msgId), msgType,
                starmapInfo.getName(),
                starmapInfo.getAvatarurl(),
                content,DealSendData.checkIsHideMsg(plusMessage));
    }
    public void putNews(MsgMicroLive plusMessage){
        String msgId = plusMessage.getStrExt();
        String content = getContent(plusMessage);
        if (content.length()==0) return;
        String msgType="microlive";
        content=plusMessage.getString(ChatLables.MSGNAME)+":"+content;
        //判断内容长度是否超过60个字符
        if (content.length() > 60) {
            content = content.substring(0,50) + "......";
        }
        MicroLiveInfo microLiveInfo = plusMessage.getMicroLiveInfo();
        // Microlive is the only overload that passes a non-zero publisher id (getWhoId), so the
        // same mlId from different publishers gets separate rows.
        saveorUpdateNews(plusMessage.getUserID()==ZYXApplication.getId(),microLiveInfo.getWhoId(),
                microLiveInfo.getMlId(),
                MsgIdConv.getTime(msgId), msgType,
                microLiveInfo.getName(),
                microLiveInfo.getAvatarUrl(),
                content,DealSendData.checkIsHideMsg(plusMessage));
    }

    /**
     * All microlive notices share one row with id 0 and publisher 0. Its time is the current
     * system time, its avatar is the local path of a bundled drawable, and it is never treated as
     * hidden.
     */
    public void putMLNoticeNews(int fromUserId,String msgName,String msgContent){
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct==null) return;
        String msgType = "microlivelist";
        // The fixed label and the sender name are prefixed before the 60-character check, so they
        // count toward truncation.
        String content = "[微生活]"+msgName+":"+msgContent;
        if (content.length() > 60) {
            content = content.substring(0,50) + "......";
        }
        saveorUpdateNews(fromUserId == ZYXApplication.getId(),0, 0, DateCommonUtil.getCurrentSystemTime(),
                msgType,
                "微生活",
                GPath.getLocalPathByDrawable(ct.getResources(), R.drawable.news_micro_live),
                content,false);
    }

    /**
     * Maps MSGTYPE to a preview string, defaulting to 1 (plain text) when the field is absent.
     * Type 1 returns the MSGSAY text itself; 0 and 5 share one label; any other unlisted type
     * yields "", which every putNews caller treats as "skip".
     */
    public String getContent(MsgBody msg){
        String content="";
        int builderMsgType=msg.getInt32(ChatLables.MSGTYPE,1);
        switch (builderMsgType) {
            case 0:
            case 5:
                content="[表情]";
                break;
            case 1:
                //文字
                content = msg.getString(ChatLables.MSGSAY);
                break;
            case 3:
                content = "[图片]";
                break;
            case 2:
                content = "[语音]";
                break;
            case 4://视频消息
                content = "[视频]";
                break;
            case 7:
                content = "[名片]";
                break;
            case 10:
                content="[动态]";
                break;
            case 12:
                content="[Hide]";
                break;
            default:
                break;
        }
        return content;
    }


    /** 存储，更新消息列表
     * @param isSelf 是否是本人 false表示 是对方 true是自己所发送
     * @param whoCreateId 发布者ID
     * @param id         消息来源ID
     * @param chatTime   消息时间
     * @param msgType    类型
     * @param msgName    消息名称
     * @param url_avatar 头像url
     * @param msgContent 消息内容
     * @param isHideMsg  是否隐形消息
     */
    public void saveorUpdateNews(Boolean isSelf, int whoCreateId, int id
            , long chatTime
            , String msgType, String msgName, String url_avatar, String msgContent,Boolean isHideMsg) {
        // An id of -1 is rejected up front, so nothing is written or broadcast for it.
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct==null||-1==id)	return;
        int nMsgCount=0; //消息tip数
        NewsTab msgitem = null;
        NewsTab existItem = null;
        DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
        // On a lookup error the method returns early, so no row is written and no broadcast is
        // sent.
        try {//根据ID和类型搜索
            existItem = mDbManager.selector(NewsTab.class).where("id", "=",
                    id).and("msg_type", "=", msgType)
                    .and("who_release_id","=",whoCreateId)
                    .findFirst();
        } catch (DbException e1) {
            e1.printStackTrace();
            return;
        }
        // A hidden message for a conversation without a row creates nothing; msgitem stays null
        // and the broadcast below is skipped.
        if (existItem == null) {
            try{
                if(!isHideMsg){
                    // The stored flag is inverted relative to the parameter: 0 means sent by the
                    // current user, 1 means sent by the other side.
                    int isSelfInt = isSelf?0:1;
                    //已知消息对象为空
                    msgitem = new NewsTab(0, url_avatar, msgName, msgContent,
                            chatTime,isSelfInt, id, null,
                            false, msgType, 0L, false, whoCreateId);
                    mDbManager.save(msgitem);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        } else {
            try{
                // A hidden message only refreshes name and avatar; count, time and preview text
                // stay as they were.
                if(isHideMsg){
                    //隐形消息,为更新数据库头像/昵称
                    mDbManager.update(NewsTab.class,
                            WhereBuilder.b("id", "=", id).and("msg_type", "=", msgType)
                                    .and("who_release_id","=",whoCreateId),
                            new KeyValue("msg_name", msgName),
                            new KeyValue("url_avatar", url_avatar));
                    //更新本地数据
                    msgitem = existItem;
                    msgitem.setMsgName(msgName);
                    msgitem.setUrlAvatar(url_avatar);
                }else{
                    // The unread count grows by one for each message from others and is reset to 0
                    // when the user sends one. A stored 3 becomes 4 on an incoming message and 0
                    // on an outgoing one.
                    nMsgCount =existItem.getMsgCount();
                    if(!isSelf){
                        nMsgCount++;
                    }
                    mDbManager.update(NewsTab.class,
                            WhereBuilder.b("id", "=", id).and("msg_type", "=", msgType)
                                    .and("who_release_id","=",whoCreateId),
                            new KeyValue("msg_count", isSelf?0:nMsgCount),
                            new KeyValue("receive_time", chatTime),
                            new KeyValue("msg_content", msgContent),
                            new KeyValue("msg_name", msgName),
                            new KeyValue("url_avatar", url_avatar));
                    //更新本地数据
                    msgitem = existItem;
                    msgitem.setMsgCount(isSelf?0:nMsgCount);
                    msgitem.setReceiveTime(chatTime);
                    msgitem.setMsgContent(msgContent);
                    msgitem.setMsgName(msgName);
                    msgitem.setUrlAvatar(url_avatar);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // A broadcast is sent only after a row was saved or updated. For starmap rows the alias
        // replaces the name in the broadcast copy only, not in the database.
        if(msgitem!=null){
            if(msgitem.getMsgType().equals("starmap")){
                String alias = DBUserTableName.getMPGroupAlias(msgitem.getId());
                if(!TextUtils.isEmpty(alias))
                msgitem.setMsgName(alias);
            }
            Intent addIntent = new Intent();
            addIntent.setAction("jason.broadcast.action");
            addIntent.putExtra("update_NewsTab", msgitem);
            // Setting the package limits delivery to receivers inside this app.
            addIntent.setPackage(ct.getPackageName());
            ct.sendBroadcast(addIntent);
        }
    }
    /**
     * Tells listeners to reload the whole list; receivers tell it apart from a single-row update
     * by the refresh_Newslist extra.
     */
    public void refreshNewList(){
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct==null) return;
        Intent addIntent = new Intent();
        addIntent.setAction("jason.broadcast.action");
        addIntent.putExtra("refresh_Newslist", true);
        ct.sendBroadcast(addIntent);
    }
    /**
     * On a database error this returns without the refresh broadcast. When the Context is missing,
     * refreshNewList also returns at its own null check.
     */
    public void setMsgCount(int whoCreateId,int fromid,String msgType,int nMsgCount){
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct != null) {
            DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
            try {
                mDbManager.update(NewsTab.class,
                        WhereBuilder.b("id", "=", fromid).and("msg_type","=",msgType)
                        .and("who_release_id","=",whoCreateId),
                        new KeyValue("msg_count", nMsgCount));
            } catch (DbException e) {
                e.printStackTrace();
                return;
            }
        }
        refreshNewList();
    }
    /**
     * Update errors are swallowed here, and the refresh broadcast is attempted either way.
     */
    public void setNoDisturb(int whoCreateId,int fromid,String msgType,Boolean bDisturb){
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct != null) {
            DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
            try {
                mDbManager.update(NewsTab.class,
                        WhereBuilder.b("id", "=", fromid).and("msg_type","=",msgType)
                                .and("who_release_id","=",whoCreateId),
                        new KeyValue("is_no_disturb", bDisturb));
            } catch (DbException e) {
            }
        }
        refreshNewList();
    }
    /**
     * Pinning stores the current time in is_top_time and unpinning stores 0; getNewTabList uses
     * that value to order the pinned rows.
     */
    public void setTop(int whoCreateId,int fromid,String msgType,Boolean bTop){
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct != null) {
            DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
            try {
                mDbManager.update(NewsTab.class,
                        WhereBuilder.b("id", "=", fromid).and("msg_type","=",msgType)
                                .and("who_release_id","=",whoCreateId),
                        new KeyValue("is_top", bTop),
                        new KeyValue("is_top_time", bTop?DateCommonUtil.getCurrentSystemTime():0L));
            } catch (DbException e) {
            }
        }
        refreshNewList();
    }

    /**
     * Each orderBy with true sorts descending, so pinned rows come first, more recently pinned
     * ones ahead, then the newest receive_time. Returns null when there is no Context or the query
     * fails.
     */
    public List<NewsTab> getNewTabList(){
        List<NewsTab> messages=null;
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct != null) {
            DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
            try {
                messages = mDbManager.selector(NewsTab.class)
                        .orderBy("is_top", true)
                        .orderBy("is_top_time", true)
                        .orderBy("receive_time", true).findAll();
                if(messages!=null){
                    for (NewsTab newsTab:messages) {
                        // The microlive notice row is given its fixed avatar and name at read
                        // time, whatever was stored.
                        if(newsTab.getMsgType().equals("microlivelist")){
                            newsTab.setUrlAvatar(GPath.getLocalPathByDrawable(ct.getResources(), R.drawable.news_micro_live));
                            newsTab.setMsgName("微生活");
                        }else if (newsTab.getMsgType().equals("starmap")) {
                            String alias = DBUserTableName.getMPGroupAlias(newsTab.getId());
                            if(!TextUtils.isEmpty(alias))
                            newsTab.setMsgName(alias);
                        }
                    }
                }
            } catch (DbException e) {
            }
        }
        return messages;
    }
    /**
     * Returns null when the row is absent, the Context is missing, or the query fails.
     */
    public NewsTab getNewsTab(int whoCreateId,int fromid,String msgType){
        NewsTab newsTab = null;
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct != null) {
            DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
            try {
                newsTab = mDbManager.selector(NewsTab.class)
                        .where("id", "=", fromid).and("msg_type","=",msgType)
                        .and("who_release_id","=",whoCreateId).findFirst();
            } catch (DbException e) {
            }
        }
        return newsTab;
    }

    public void deleteNewTable(int whoCreateId,int fromid,String msgType){
        // Builds a key-only NewsTab so the full delete path below can be reused.
        NewsTab newsTab = new NewsTab();
        newsTab.setId(fromid);
        newsTab.setWhoReleaseMicroId(whoCreateId);
        newsTab.setMsgType(msgType);
        deleteNewTable(newsTab);
    }

    /**
     * Deletes the row by its three-part key. For friend, group and starmap rows it then builds the
     * matching message-logic object with only the id set and calls destory; microlive rows are
     * only removed. A refresh broadcast follows whether or not the delete worked.
     */
    public void deleteNewTable(NewsTab newsTab){
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct != null) {
            DbManager mDbManager = DbHelper.getFriendInfoDatabase(ct);
            try {
                mDbManager.delete(NewsTab.class,WhereBuilder.b("id","=",newsTab.getId())
                        .and("msg_type","=",newsTab.getMsgType())
                        .and("who_release_id","=",newsTab.getWhoReleaseMicroId()));
                if(newsTab.getMsgType().equals("friend")){
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setId(newsTab.getId());
                    CommMessageLogic commMessageLogic = new CommMessageLogic(friendInfo);
                    commMessageLogic.destory();
                }else if (newsTab.getMsgType().equals("group")){
                    GroupInfo groupInfo = new GroupInfo();
                    groupInfo.setGroupId(newsTab.getId());
                    GroupMessageLogic groupMessageLogic = new GroupMessageLogic(groupInfo);
                    groupMessageLogic.destory();
                }else if(newsTab.getMsgType().equals("starmap")){
                    StarmapInfo starmapInfo = new StarmapInfo();
                    starmapInfo.setTableid(newsTab.getId());
                    ManyPersonMessageLogic manyPersonMessageLogic = new ManyPersonMessageLogic(starmapInfo);
                    manyPersonMessageLogic.destory();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        refreshNewList();
    }


}
