/*
 * Stores, updates and pages chat messages kept in one SQLite table per conversation, with
 * subclasses supplying the table name through getDBTableName. Every database call first goes
 * through getDbManagerbyTablename, which keeps a static, process-wide map of open DbManager
 * handles keyed by table name. That method refreshes the access time of the handle it returns and
 * closes handles left idle or in excess. Writes turn a ChatMsg into a MsgIndexInfo row, encoding
 * the type-specific payload into one content string, and MsgIndexInfoToMessage runs the reverse
 * conversion on reads, so both switches must agree for each message type. Navigation follows row
 * id order, and a non-zero score narrows every read to rows whose score is at least that value.
 * State, withdraw and clear operations also broadcast an intent to GroupChatActivity when that
 * screen shows the same table.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.core.dbutils.DBNameMap;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.Pair;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFilePath;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.ChatVoicePath;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.db.message.DynamicInfo;
import com.dorroro.xyx.bean.db.message.MsgIndexInfo;
import com.dorroro.xyx.cache.IdNameUrl;
import com.dorroro.xyx.cache.IdNameUrlCache;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

/**
 * Implements the DBIterator callbacks, and getFirstKey and getLasttKey build a DBMsgIterator from
 * this object and a starting message.
 */
public abstract class AMessageMode implements DBMsgIterator.DBIterator{

    /**上下文*/
    protected Context ct;
    /**
     * Fetched from the MessageAsyn singleton in the constructor; it may still be null then, so
     * getDBNameMapChatCfg retries the lookup.
     */
    protected DBMsgManage dbMsgManage;
    /**
     * Passed into every ChatMsg rebuilt from a stored row.
     */
    protected ChatPattern mChatPattern;
    /**
     * Minimum score filter read by every query method at call time: 0 disables it, and any other
     * value adds score >= this value to the query.
     */
    protected int  score;
    /**
     * Idle limit of 10 minutes in milliseconds: a cached handle unused for more than 600000 ms is
     * closed.
     */
    private static long  maxTimeGap = 10 * 60 * 1000L;
    /**
     * Cap on cached handles; when the map holds more, one handle is evicted per call to
     * getDbManagerbyTablename.
     */
    private static  int maxDbSize = 100;
    /**
     * Shared by all instances: maps a table name to its open DbManager and the time it was last
     * handed out. ConcurrentHashMap lets the sweep iterate while other threads add or remove
     * entries without a ConcurrentModificationException.
     */
    public static  ConcurrentHashMap<String, Pair<DbManager,Long> > dbManagerMap = new ConcurrentHashMap<>();


    /**
     * Returns the cached handle for the table or opens a new one, then trims the cache. It returns
     * null when ConnectorManager has no context, and the callers that check for null then do
     * nothing. A refreshed or newly opened handle gets the current time before the sweep runs,
     * which keeps it out of the idle check below.
     */
    public static DbManager  getDbManagerbyTablename(String tablename){
        DbManager dbManager = null;
        Context ct = ConnectorManager.getInstance().getCt();
        if(ct==null){
            dbManager = null;
        } else {
            String dbMaxName = null;
            Long maxtime = Long.MAX_VALUE;
            Long currenttime = DateCommonUtil.getCurrentSystemTime();
            Pair<DbManager,Long> mapEntry = dbManagerMap.get(tablename);
            if (mapEntry != null) {
                dbManager = mapEntry.getA();
                if (dbManager != null) {
                    long itime = mapEntry.getB();
                    // Example: last used at 1,000,000 ms and now 1,700,000 ms gives a gap of
                    // 700,000, above 600,000, so the handle is closed and a new one is opened
                    // below; at 1,500,000 ms the gap of 500,000 only refreshes the timestamp.
                    if (currenttime - itime > maxTimeGap) {
                        try {
                            dbManager.close();
                            dbManager = null;
                            // Clearing mapEntry sends control into the reopen branch below; if
                            // close throws, mapEntry stays set and no reopen happens.
                            mapEntry = null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The Pair is replaced rather than changed, recording this call as the
                        // latest use.
                        Pair<DbManager, Long> newMapEntry = new Pair<>(dbManager, currenttime);
                        dbManagerMap.put(tablename, newMapEntry);
                    }
                }
            }
            if (mapEntry == null) {
                // Reached when the table had no entry or its idle handle was just closed; the new
                // pair overwrites the old one.
                dbManager = DbHelper.getChatInfoDatabase(ct, tablename);
                Pair<DbManager,Long> newMapEntry = new Pair<>(dbManager,currenttime);
                dbManagerMap.put(tablename, newMapEntry);
            }
            // The sweep finds the entry, other than this table's, with the oldest access time and
            // closes every entry idle longer than maxTimeGap. An entry whose close throws stays in the map.
            Iterator<Map.Entry<String,Pair<DbManager,Long>>> iter = dbManagerMap.entrySet().iterator();
            // Keys to drop are collected and removed after the loop instead of through the
            // iterator.
            ArrayList<String > keyList = new ArrayList<>();
            while(iter.hasNext()){
                Map.Entry<String,Pair<DbManager,Long>> entry = iter.next();
                // maxtime starts at Long.MAX_VALUE, so the first other entry always sets dbMaxName.
                // When two times are equal, the key iterated first is kept.
                if(maxtime > entry.getValue().getB() && !entry.getKey().equals(tablename)){
                    maxtime =  entry.getValue().getB();
                    dbMaxName = entry.getKey();
                }
                if(currenttime - entry.getValue().getB() > maxTimeGap){
                    try {
                        entry.getValue().getA().close();
                        keyList.add(entry.getKey());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            for (int i = 0; i< keyList.size(); i++){
                dbManagerMap.remove(keyList.get(i));
            }
            // At most one entry is evicted per call, the least recently used one other than the
            // current table, so a map of 101 entries goes back to 100 and the handle being
            // returned is never the one chosen.
            if( dbManagerMap.size() > maxDbSize && dbMaxName!=null){
                try {
                    dbManagerMap.get(dbMaxName).getA().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The removal runs even when close threw, so in this branch a handle that failed
                // to close is still dropped from the map.
                dbManagerMap.remove(dbMaxName);
            }

        }
        return dbManager;
    }

    /**
     * Context and message manager are read from singletons once, at construction; ct is the
     * context destory later uses for its broadcast.
     */
    public AMessageMode(ChatPattern chatPattern){
        this.ct = ConnectorManager.getInstance().getCt();
        this.mChatPattern = chatPattern;
        this.dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
    }

    /**
     * Returns the config name map stored under "chatcfg" followed by the table name, or null while
     * no message manager is available.
     */
    public DBNameMap getDBNameMapChatCfg(){
        if(dbMsgManage == null){
            this.dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        }
        if(dbMsgManage == null){
            return null;
        }
        return  dbMsgManage.getDBNameMap("chatcfg" + getDBTableName());
    }

    public abstract String getDBTableName();

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
    //数据库容量
    public long getDBSize(){
        // Stays 0 when DbHelper throws DbException, so a 0 result does not prove the table is
        // empty.
        long dataCount = 0;
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            dataCount = DbHelper.getTableSize(dbManager, getDBTableName());
        }catch (DbException e){

        }
        return dataCount;
    }

    public void putDBMessage(ChatMsg message){
        if(message==null){
            return;
        }
        // Types not listed in the switch are saved with this empty string, so their payload does
        // not survive a round trip through MsgIndexInfoToMessage.
        String strMsgContent = "";

        // Each case must match the decoding switch in MsgIndexInfoToMessage: 0, 1 and 5 keep plain
        // text, 2 stores the voice path as JSON, 3 and 4 store the file path as JSON, and 7 and 10
        // are serialized with Gson.
        switch (message.getType()){
            case 0:
                strMsgContent = message.getContent();
                break;
            case 1:
                strMsgContent = message.getContent();
                break;
            case 2:
                strMsgContent = message.getChatVoicePath().getJsonString();
                break;
            case 3:
                strMsgContent = message.getChatFilePath().getJsonString();
                break;
            case 4:
                strMsgContent = message.getChatFilePath().getJsonString();
                break;
            case 5:
                strMsgContent = message.getContent();
                break;
            case 7://供需公片
                strMsgContent = GsonTools.createGsonString(message.getBusinessCardInfo());
                break;
            case 10:
                strMsgContent = GsonTools.createGsonString(message.getDynamicInfo());
                break;
            default:
                break;
        }
        // The sender id must parse as an int, or Integer.valueOf throws NumberFormatException,
        // which nothing here catches. The message time fills both time arguments, and the send
        // flag is stored as 1 or 0.
        MsgIndexInfo msgIndexInfo = new MsgIndexInfo(0L ,  message.getMsgId(), Integer.valueOf(message.getFromUserId()).longValue(),
                message.getTime().getTime(),  message.getTime().getTime(),  0,
                message.getScore(), 30,
                message.getIsSend()? 1:0, message.getType(),
                strMsgContent , false, "" , message.getState());
        // With no handle the message is dropped without notice, and a DbException is only logged.
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager != null)
                dbManager.saveOrUpdate(msgIndexInfo);
        }catch (DbException e){
            e.printStackTrace();

        }

    }

    /**
     * Deletes every row whose msg_id matches; a null id or a missing handle does nothing.
     */
    public void deleteDBMessage(String msgid){
        if(msgid==null){
            return;
        }
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if (dbManager != null) {
                WhereBuilder b = WhereBuilder.b("msg_id", "=", msgid);
                dbManager.delete(MsgIndexInfo.class, b);
            }
        }catch (DbException e){
            e.printStackTrace();
        }

    }
    //销毁
    public void destory(){
        // Deleting by class with no condition removes all MsgIndexInfo rows of this table.
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager!=null)
                dbManager.delete(MsgIndexInfo.class);
        }catch (DbException e){
            e.printStackTrace();
        }
        //清除界面记录
        String gtablename = GroupChatActivity.getTable_name();
        // The broadcast goes out only when GroupChatActivity's current table is this one, so other
        // conversations are not cleared; it is sent even if the delete failed.
        if (gtablename != null) {
            String tablebane = getDBTableName();
            if (tablebane != null && gtablename.equals(tablebane)) {
                Intent intent = new Intent();
                intent.setAction("com.dorroro.xyx.activity.GroupChatActivity");
                intent.putExtra(tablebane, true);
                intent.putExtra("clear_chat_data",true);
                ct.sendBroadcast(intent);
            }
        }
    }
    /**
     * Rebuilds a ChatMsg from a stored row and returns null for a null row, so callers can pass
     * query results straight in. Nickname and avatar come from IdNameUrlCache and stay empty
     * strings when the user is not cached.
     */
    private ChatMsg MsgIndexInfoToMessage(MsgIndexInfo msgIndexInfo){
        ChatMsg message = null;
        if(msgIndexInfo == null){
            return null;
        }
        int msgType = msgIndexInfo.getMsgType();
        // The stored user id is narrowed to int by the cast.
        int uId = (int)msgIndexInfo.getUserId();
        String nickName = "";
        String head_url="";
        IdNameUrl idNameUrl = IdNameUrlCache.getInstance().getIdNameUrlByUid(uId);
        if (null != idNameUrl) {
            nickName = idNameUrl.getNickname();
            head_url = idNameUrl.getHeadUrl();
        }

        // The send direction comes from comparing the sender with the logged-in id, not from the
        // send flag saved by putDBMessage.
        boolean isSend = (uId== ZYXApplication.getId())?true:false;
        Date time = new Date(msgIndexInfo.getCreateTime());
        message = new ChatMsg(msgType, msgIndexInfo.getMsgState(), "" + MsgIdConv.getFromUserId(msgIndexInfo.getMsgId()), null,
                isSend, time, nickName, head_url, mChatPattern);
        // Mirror of the encoding switch in putDBMessage; types not listed get no payload.
        switch (message.getType()){
            case 0:
                message.setContent(msgIndexInfo.getMsgContent());
                break;
            case 1:
                message.setContent(msgIndexInfo.getMsgContent());
                break;
            case 2:
                message.setChatVoicePath(new ChatVoicePath(msgIndexInfo.getMsgContent()));
                break;
            case 3:
                message.setChatFilePath(new ChatFilePath(msgIndexInfo.getMsgContent()));
                break;
            case 4:
                message.setChatFilePath(new ChatFilePath(msgIndexInfo.getMsgContent()));
                break;
            case 5:
                message.setContent(msgIndexInfo.getMsgContent());
                break;
            case 7:
                message.setBusinessCardInfo(GsonTools.changeGsonToBean(msgIndexInfo.getMsgContent(),BusinessCardInfo.class));
                break;
            case 10:
                message.setDynamicInfo(GsonTools.changeGsonToBean(msgIndexInfo.getMsgContent(),DynamicInfo.class));
                break;
            default:
                break;
        }
        // These setters attach the row's ids and score after construction; setDbid gives the
        // navigation methods the row id they compare against.
        message.setMsgId(msgIndexInfo.getMsgId());
        message.setServerMsgId(msgIndexInfo.getMsgsvrId());
        message.setScore(msgIndexInfo.getScore());
        message.setDbid(msgIndexInfo.getId());
        message.setFromUserId(""+uId);
        message.setFromUserName(nickName);
        message.setFromUserAvatar(head_url);

        return message;
    }

    /**
     * Returns an iterator on the qualifying row with the smallest id, or null when no row
     * qualifies, the handle is missing or the query throws.
     */
    @Override
    public DBMsgIterator getFirstKey(){
        DBMsgIterator dbiter =null;
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager!=null) {
                MsgIndexInfo msgIndexInfo;
                if(this.getScore() == 0){
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .orderBy("id")
                            .limit(1).findFirst();
                } else {
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("score",">=", getScore())
                            .orderBy("id")
                            .limit(1).findFirst();
                }
                ChatMsg message = MsgIndexInfoToMessage(msgIndexInfo);
                if(message!=null){
                    dbiter =  new DBMsgIterator(this,message );
                }
            }
        }catch (DbException e){

        }
        return dbiter;
    }
    /**
     * Same as getFirstKey but sorted by id descending, so the iterator starts on the qualifying
     * row with the largest id.
     */
    @Override
    public DBMsgIterator getLasttKey(){
        DBMsgIterator dbiter = null;
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager!=null) {
                MsgIndexInfo msgIndexInfo;
                if(getScore() == 0){
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .orderBy("id", true)
                            .limit(1).findFirst();
                }else{
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("score",">=", getScore())
                            .orderBy("id", true)
                            .limit(1).findFirst();
                }
                ChatMsg message = MsgIndexInfoToMessage(msgIndexInfo);
                if(message!=null){
                    dbiter =  new DBMsgIterator(this,message );
                }
            }
        }catch (DbException e){

        }
        return dbiter;
    }

    /**
     * A dbid of -1 marks a message with no stored row and yields false. The query matches
     * nextMessage, so true means nextMessage would return a message unless the table changes in
     * between.
     */
    @Override
    public boolean hasNext(ChatMsg message) {
        boolean result = false;
        if(message==null || message.getDbid()==-1L){
            return result;
        }
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager!=null) {
                MsgIndexInfo msgIndexInfo;
                if(getScore() ==0){
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("id",">",message.getDbid())
                            .orderBy("id")
                            .limit(1).findFirst();
                } else {
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("id",">",message.getDbid())
                            .and("score", ">=", getScore())
                            .orderBy("id")
                            .limit(1).findFirst();
                }
                if(msgIndexInfo!=null){
                    result = true;
                }
            }
        }catch (DbException e){

        }
        return result;
    }

    /**
     * Ids need not be contiguous, so the query asks for the smallest qualifying id above dbid
     * rather than for dbid + 1; rows below the score threshold are skipped.
     */
    @Override
    public ChatMsg nextMessage(ChatMsg message) {
        ChatMsg msg = null;
        if(message==null || message.getDbid()==-1L){
            return msg;
        }
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager!=null) {
                MsgIndexInfo msgIndexInfo;
                if (getScore() == 0) {
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("id", ">", message.getDbid())
                            .orderBy("id")
                            .limit(1).findFirst();
                } else {
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("id", ">", message.getDbid())
                            .and("score", ">=", getScore())
                            .orderBy("id")
                            .limit(1).findFirst();
                }
                msg = MsgIndexInfoToMessage(msgIndexInfo);
            }
        }catch (DbException e){

        }
        return msg;
    }

    /**
     * Backward counterpart of hasNext: true when any qualifying row has a smaller id.
     */
    @Override
    public boolean hasPrior(ChatMsg message) {
        boolean result = false;
        if(message==null || message.getDbid()==-1L) {
            return result;
        }
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if (dbManager != null) {
                MsgIndexInfo msgIndexInfo;
                if (getScore() == 0) {
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("id", "<", message.getDbid())
                            .orderBy("id", true)
                            .limit(1).findFirst();
                } else {
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("id", "<", message.getDbid())
                            .and("score", ">=", getScore())
                            .orderBy("id", true)
                            .limit(1).findFirst();
                }
                if (msgIndexInfo != null) {
                    result = true;
                }
            }
        }catch (DbException e){

        }
        return result;
    }

    /**
     * Returns the nearest qualifying row with a smaller id by sorting descending and taking the
     * first, or null when there is none.
     */
    @Override
    public ChatMsg priorMessage(ChatMsg message) {
        ChatMsg msg = null;
        if(message==null || message.getDbid()==-1L) {
            return msg;
        }
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager!=null) {
                MsgIndexInfo msgIndexInfo;
                if (getScore() == 0) {
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("id", "<", message.getDbid())
                            .orderBy("id", true)
                            .limit(1).findFirst();
                } else {
                    msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                            .where("id", "<", message.getDbid())
                            .and("score", ">=", getScore())
                            .orderBy("id", true)
                            .limit(1).findFirst();
                }
                msg = MsgIndexInfoToMessage(msgIndexInfo);
            }
        }catch (DbException e){

        }
        return msg;
    }

    /**
     * Pages forward from the given message in ascending id order. A null message sets dbid to 0,
     * so paging starts at the lowest positive id; a negative dbid returns null rather than an
     * empty list.
     */
    @Override
    public List<ChatMsg> getSubNextList(ChatMsg message,int offset,int nLimitSize) {
        long dbid = 0L;
        if(message!=null ){
            dbid = message.getDbid();
        }
        if(dbid<0){
            return  null;
        }
        ArrayList<ChatMsg> messageArrayList = new ArrayList<>();
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager!=null){
                List<MsgIndexInfo> msgIndexInfoList;
                // The database returns the first offset + nLimitSize rows and the loop drops the
                // first offset of them in memory. Example: offset 20 and nLimitSize 10 fetch up to
                // 30 rows and keep indices 20 to 29; with 25 rows the result holds indices 20 to
                // 24, and with 15 rows it is empty.
                if(getScore() ==0){
                    msgIndexInfoList = dbManager.selector(MsgIndexInfo.class)
                            .where("id",">",dbid)
                            .orderBy("id")
                            .limit(offset+nLimitSize)
                            .findAll();
                } else {
                    msgIndexInfoList = dbManager.selector(MsgIndexInfo.class)
                            .where("id",">",dbid)
                            .and("score",">=",getScore())
                            .orderBy("id")
                            .limit(offset+nLimitSize)
                            .findAll();
                }
                if(msgIndexInfoList!=null){
                    for(int i = offset; i< offset+nLimitSize&& i<msgIndexInfoList.size(); i++) {
                        ChatMsg ChatMsg = MsgIndexInfoToMessage(msgIndexInfoList.get(i));
                        messageArrayList.add(ChatMsg);
                    }
                }
            }
        }catch (DbException e){

        }
        return messageArrayList;
    }

    /**
     * Pages backward but returns the page in ascending id order. A null message uses 100000000 as
     * the exclusive upper bound on id, so paging starts from the largest ids below it.
     */
    @Override
    public List<ChatMsg> getSubPriorList(ChatMsg message,int offset,int nLimitSize) {
        long dbid = 100000000L;
        if(message!=null ){
            dbid = message.getDbid();
        }
        if(dbid <0){
            return null;
        }
        ArrayList<ChatMsg> arrayListMessage = new ArrayList<>();
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager!=null){
                List<MsgIndexInfo> msgIndexInfoList;
                if(getScore() ==0){
                    msgIndexInfoList = dbManager.selector(MsgIndexInfo.class)
                            .where("id","<",dbid)
                            .orderBy("id",true)
                            .limit(offset+nLimitSize)
                            .findAll();
                } else {
                    msgIndexInfoList = dbManager.selector(MsgIndexInfo.class)
                            .where("id","<",dbid)
                            .and("score",">=",getScore())
                            .orderBy("id",true)
                            .limit(offset+nLimitSize)
                            .findAll();
                }
                if(msgIndexInfoList!=null && msgIndexInfoList.size() > 0){
                    for(int i = offset; i< offset+nLimitSize && i<msgIndexInfoList.size() ; i++) {
                        ChatMsg ChatMsg = MsgIndexInfoToMessage(msgIndexInfoList.get(i));
                        // Rows arrive largest id first and each is inserted at index 0, which
                        // reverses them. Example: dbid 41, offset 0, size 5 with ids 36 to 50
                        // stored: the query yields 40, 39, 38, 37, 36 and the list ends as 36, 37,
                        // 38, 39, 40.
                        arrayListMessage.add(0,ChatMsg);
                    }
                }
            }
        }catch (DbException e){

        }
        return arrayListMessage;
    }

    /**
     * Builds a window around chatMsg in ascending id order: up to upSize rows at or before it, its
     * own row included, then up to downSize rows after it. A null chatMsg returns the largest
     * upSize + downSize qualifying rows through getSubPriorList.
     */
    public List<ChatMsg>  getRangeList(ChatMsg  chatMsg, int upSize, int downSize){
        List<ChatMsg> messageArrayList ;
        if(chatMsg == null) {
            messageArrayList = getSubPriorList(null, 0, upSize + downSize);
            return messageArrayList;
        }
        messageArrayList = new ArrayList<>();
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if(dbManager!=null){
                if(getScore() ==0) {
                    // Example: anchor id 50, upSize 3, downSize 2, all ids present: this query
                    // gives 50, 49, 48, front insertion turns them into 48, 49, 50, and the second
                    // query appends 51 and 52.
                    List<MsgIndexInfo> msgUpList = dbManager.selector(MsgIndexInfo.class)
                            .where("id", "<=", chatMsg.getDbid())
                            .orderBy("id", true)
                            .limit(upSize)
                            .findAll();
                    if (msgUpList != null && msgUpList.size() > 0) {
                        for (int i = 0; i < msgUpList.size(); i++) {
                            ChatMsg ChatMsg = MsgIndexInfoToMessage(msgUpList.get(i));
                            messageArrayList.add(0, ChatMsg);
                        }
                    }
                    List<MsgIndexInfo> msgDownList = dbManager.selector(MsgIndexInfo.class)
                            .where("id", ">", chatMsg.getDbid())
                            .orderBy("id")
                            .limit(downSize)
                            .findAll();
                    if (msgDownList != null && msgDownList.size() > 0) {
                        for (int i = 0; i < msgDownList.size(); i++) {
                            ChatMsg ChatMsg = MsgIndexInfoToMessage(msgDownList.get(i));
                            messageArrayList.add( ChatMsg);
                        }
                    }
                } else {
                    // Same two queries with the score filter; the anchor row is included only if
                    // its own score passes.
                    List<MsgIndexInfo> msgUpList = dbManager.selector(MsgIndexInfo.class)
                            .where("id", "<=", chatMsg.getDbid())
                            .and("score", ">=", getScore())
                            .orderBy("id", true)
                            .limit(upSize)
                            .findAll();
                    if (msgUpList != null && msgUpList.size() > 0) {
                        for (int i = 0; i < msgUpList.size(); i++) {
                            ChatMsg ChatMsg = MsgIndexInfoToMessage(msgUpList.get(i));
                            messageArrayList.add(0, ChatMsg);
                        }
                    }
                    List<MsgIndexInfo> msgDownList = dbManager.selector(MsgIndexInfo.class)
                            .where("id", ">", chatMsg.getDbid())
                            .and("score", ">=", getScore())
                            .orderBy("id")
                            .limit(downSize)
                            .findAll();
                    if (msgDownList != null && msgDownList.size() > 0) {
                        for (int i = 0; i < msgDownList.size(); i++) {
                            ChatMsg ChatMsg = MsgIndexInfoToMessage(msgDownList.get(i));
                            messageArrayList.add( ChatMsg);
                        }
                    }
                }
            }
        }catch (DbException e){

        }
        return messageArrayList;
    }

    /**
     * Returns every qualifying row whose id lies between the two messages' dbid values, both ends
     * included, in ascending order. Both messages must be non-null, and a start above the end
     * gives an empty list.
     */
    public List<ChatMsg> getRangeList(ChatMsg begainMsg, ChatMsg endMsg) {
        ArrayList<ChatMsg> arrayListMessage = new ArrayList<>();
        try {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            if (dbManager != null) {
                List<MsgIndexInfo> msgIndexInfoList;
                if(getScore() ==0) {
                    msgIndexInfoList = dbManager.selector(MsgIndexInfo.class)
                            .where("id", ">=", begainMsg.getDbid())
                            .and("id", "<=", endMsg.getDbid())
                            .orderBy("id")
                            .findAll();
                } else {
                    msgIndexInfoList = dbManager.selector(MsgIndexInfo.class)
                            .where("id", ">=", begainMsg.getDbid())
                            .and("id", "<=", endMsg.getDbid())
                            .and("score", ">=", getScore())
                            .orderBy("id")
                            .findAll();
                }
                if (msgIndexInfoList != null && msgIndexInfoList.size() > 0) {
                    for (int i = 0; i < msgIndexInfoList.size(); i++) {
                        ChatMsg ChatMsg = MsgIndexInfoToMessage(msgIndexInfoList.get(i));
                        arrayListMessage.add( ChatMsg);
                    }
                }
            }
        } catch (DbException e) {

        }
        return arrayListMessage;
    }



    //设置语音的实际url
    public void setVoiceByMsgId(String msgid, String url_server, String url_client,float second){
        // A new ChatVoicePath is built from the three arguments only, and its JSON replaces the
        // whole stored content of the matching rows.
        ChatVoicePath chatVoicePath = new ChatVoicePath();
        chatVoicePath.setSecond(second);
        chatVoicePath.setLocal_voice_Path(url_client);
        chatVoicePath.setRemote_voice_Path(url_server);
        DbManager dbManager = getDbManagerbyTablename(getDBTableName());
        try {
            dbManager.update(MsgIndexInfo.class,
                    WhereBuilder.b("msg_id", "=", msgid),
                    new KeyValue("msg_content", chatVoicePath.getJsonString()));
        } catch(DbException e){
            e.printStackTrace();
        }
    }
    //根据msgId获取聊天消息
    public  ChatMsg getMessage(String msgId){
        ChatMsg message = null;
        // Looks up the first row with this local msg_id and returns it converted, or null when
        // none matches or the query throws.
        DbManager dbManager = getDbManagerbyTablename(getDBTableName());
        try {
            MsgIndexInfo msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                    .where("msg_id", "=", msgId)
                    .findFirst();
            message= MsgIndexInfoToMessage(msgIndexInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return message;
    }

    //根据msgId获取聊天消息状态
    public  int getState(String msgId){
        // 1 is returned when no row matches or the query throws, so a caller cannot tell a missing
        // message from one whose state is 1.
        int state =1;
        DbManager dbManager = getDbManagerbyTablename(getDBTableName());;
        try {
            MsgIndexInfo msgIndexInfo = dbManager.selector(MsgIndexInfo.class)
                    .where("msg_id", "=", msgId)
                    .findFirst();
            if(msgIndexInfo != null){
                state = msgIndexInfo.getMsgState();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return state;
    }

    //设置消息发送状态和svrid
    public  void setSvrMsgIdStateByMsgId( String msgId, String svrMsgId, int state)
    {
        DbManager dbManager = getDbManagerbyTablename(getDBTableName());;
        try {
            // An empty server id updates only msg_state and leaves any stored msg_svrid as it was.
            if (TextUtils.isEmpty(svrMsgId)) {
                dbManager.update(MsgIndexInfo.class,
                        WhereBuilder.b("msg_id", "=", msgId),
                        new KeyValue("msg_state", state));
            } else {
                dbManager.update(MsgIndexInfo.class,
                        WhereBuilder.b("msg_id", "=", msgId),
                        new KeyValue("msg_svrid", svrMsgId),
                        new KeyValue("msg_state", state));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        //刷新界面消息状态
        String gtablename = GroupChatActivity.getTable_name();
        // The refresh broadcast carries the table name as an extra set to true, plus the new state
        // and both ids; it is sent after the update whether or not the update succeeded.
        if (gtablename != null) {

            String tablebane = getDBTableName();
            if (tablebane != null && gtablename.equals(tablebane)) {
                Intent intent = new Intent();
                intent.setAction("com.dorroro.xyx.activity.GroupChatActivity");
                intent.putExtra(tablebane, true);
                intent.putExtra("is_newrefresh",true);
                intent.putExtra("msg_state",state);
                intent.putExtra("msg_id",msgId);
                intent.putExtra("msg_svrid",svrMsgId);
                ConnectorManager.getInstance().getCt().sendBroadcast(intent);
            }
        }
    }
    //撤回消息
    public  void withdrawMsgByMsgId( String msgId)
    {
        // Deletes the local row first, then tells GroupChatActivity, when it shows this table, to
        // drop the message; an empty id does neither.
        if(!TextUtils.isEmpty(msgId)) {
            deleteDBMessage(msgId);
            String gtablename = GroupChatActivity.getTable_name();
            if (gtablename != null) {

                String tablebane = getDBTableName();
                if (tablebane != null && gtablename.equals(tablebane)) {
                    Intent intent = new Intent();
                    intent.setAction("com.dorroro.xyx.activity.GroupChatActivity");
                    intent.putExtra(tablebane, true);
                    intent.putExtra("is_withdrawMsg", true);
                    intent.putExtra("msg_id", msgId);
                    ConnectorManager.getInstance().getCt().sendBroadcast(intent);
                }
            }
        }
    }
    /**
     * Matches rows on msg_svrid, the value written by setSvrMsgIdStateByMsgId, whereas
     * setMsgIdScore matches on the local msg_id; an empty id skips the update.
     */
    public  void setSvrMsgIdScore( String svrMsgId,int score)
    {
        if(!TextUtils.isEmpty(svrMsgId)) {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            try {
                dbManager.update(MsgIndexInfo.class,
                        WhereBuilder.b("msg_svrid", "=", svrMsgId),
                        new KeyValue("score", score));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
    //设置本消息分数（走的特殊消息设置分数msgid）
    public  void setMsgIdScore( String msgId,int score)
    {
        // An empty id skips the update; a changed score takes effect on the next filtered read.
        if(!TextUtils.isEmpty(msgId)) {
            DbManager dbManager = getDbManagerbyTablename(getDBTableName());
            try {
                dbManager.update(MsgIndexInfo.class,
                        WhereBuilder.b("msg_id", "=", msgId),
                        new KeyValue("score", score));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
