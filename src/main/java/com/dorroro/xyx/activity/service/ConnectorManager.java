/*
 * Keeps one shared link between the app and a message server: it logs in, reads incoming messages,
 * and queues outgoing ones. connnect retries init, start and login up to 20 times. It then starts
 * a worker thread that drains lbSendQueue into DealSendData. The calling thread then blocks in
 * receiveData, which hands each received MsgUnion to DealRecvData until the run flag drops or a
 * receive fails. Other methods resolve friends through IdNameUrlCache or the database, apply
 * server JSON to live-stream state, and pass each message kind to its UI, storage and news
 * handlers.
 */
package com.dorroro.xyx.activity.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.Pair;
import com.core.rpc.message.data.MsgException;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.rpc.message.data.MsgUnion;
import com.dorroro.xyx.activity.InchatActivity.CommMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.GroupMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.ManyPersonMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.MicroLiveMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.NewTablesLogic;
import com.dorroro.xyx.activity.InchatActivity.NewsMLiveLogic;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.message.DynamicInfo;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.cache.IdNameUrl;
import com.dorroro.xyx.cache.IdNameUrlCache;
import com.dorroro.xyx.db.util.DbUtil;
import com.dorroro.xyx.global.callback.impl.MomentArticleCBData;
import com.dorroro.xyx.socket.base.MsgDataAndroid;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;

@SuppressLint("NewApi")
public class ConnectorManager {
	/**
	 * The field is volatile so getInstance's double-checked lock never hands out a half-built
	 * object.
	 */
	private static volatile ConnectorManager instance = null;
	/**
	 * The queue is null until DealMideData creates it and again after that worker ends. While it
	 * is null, putMsgUnion drops every message without error.
	 */
	private LinkedBlockingQueue<Pair<Boolean, MsgUnion>> lbSendQueue = null;//接收数据到发送队列
    /**
     * A null message enqueues a pair flagged false, which tells the worker to stop. A real message
     * is enqueued flagged true. put waits if the queue is full, and an interrupt only prints the
     * stack trace.
     */
    public void putMsgUnion(MsgUnion msg)
    {
    	try {
    		// The field is read once, so a worker that nulls it at the same moment cannot cause a
    		// NullPointerException between the check and the put.
    		LinkedBlockingQueue<Pair<Boolean, MsgUnion>> queue = lbSendQueue;
    		if(msg == null){
    			if(queue != null){
    				queue.put(new Pair<Boolean, MsgUnion>(false, new MsgUnion()));
    			}
    		}else{
    			if(queue != null){
    				queue.put(new Pair<Boolean, MsgUnion>(true, msg));
    			}
    		}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} 
    }
	private DbManager mDbManager = null;
	public static ConnectorManager getInstance() {
		if (instance == null) {
			synchronized (ConnectorManager.class) {
				if (instance == null) {
					instance = new ConnectorManager();
				}
			}
		}
		return instance;
	}
	
	// 判断网络是否Open
	public Boolean isNetworkAvailable(){
		// This reads the ct field directly instead of going through getCt, so it does not fall
		// back to the application context.
		int connect_int = CommonUtils.isNetworkAvailableNoToast(ct);
		if(connect_int > 0){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * ct is the Context passed to DealSendData, DealRecvData and DbUtil; setCt writes it under the
	 * instance lock.
	 */
	private Context ct;
	public void setCt(Context ct) {
		synchronized (this) {
			this.ct = ct;
		}
	}
	public Context getCt() {
		// On first use with no context set, this falls back to the application-wide context.
		if(this.ct == null){
			setCt(ZYXApplication.getContext());
		}
		return this.ct;
	}
	
	/**
	 * This sleeps and ignores any exception, including an interrupt.
	 */
	private void ThreadSleep(long time) {
        try
        {
            Thread.sleep(time);
        }
        catch (Exception ex)
        {
        }
    }
	

	/**
	 * Runs on the caller's thread and does not return until receiving stops. Callers must
	 * therefore invoke it from a background thread.
	 */
	public void connnect(int uid,String passwd) {
		MessageAsyn.getInstance().setCtx(getCt());
		LogSelf.i("why ------------------connect");
		int lvl = 0;
		// Each pass counts as an attempt, whether it was a 100 ms wait for the network or a failed
		// init/start/login. After 20 passes the worker and receive loop still start, even without
		// a login.
		while (XYXThreadManage.isRun() && lvl < 20) {
			if(CommonUtils.isNetworkAvailableNoToast(getCt()) == 0){//无链接
				ThreadSleep(100);
				lvl++;
				continue;
			}
			// Only a login that passes all three steps ends the retries; a failure at any step
			// moves on to the next attempt.
			if(MessageAsyn.getInstance().init(uid, passwd)){
				if(MessageAsyn.getInstance().start()){
					if(MessageAsyn.getInstance().asynLogin(uid, Build.SERIAL)){
						printLog(null, "send", "user："+uid + " passwd:***" +  " 登录！");
						break;
					}
				}
			}
			lvl++;
		}

		// The sender runs on its own thread, so outgoing messages keep flowing while this thread
		// blocks in receiveData.
		new Thread(new Runnable() {
            public void run() {
            	DealMideData();
            }
        }).start();
		
		receiveData();
	}
	
	//外部数据发送接口
	public void sendDataToService(MsgDataAndroid sendData){
		//检测链接状态
			oneTimeConnect();
				// The result of oneTimeConnect is ignored. When the socket is down, this starts a
				// reconnect and still tries the send on the current MessageAsyn.
				sendData.sendData(MessageAsyn.getInstance());
	}
	
	
	//发送单聊信息
	public void sendChatMsgToService(int selectMode,ArrayList<Integer> idAry,ChatMsg chatMsg){
		DateCommonUtil.getCurrentSystemTime();
	
		
		// Only mode 1 sends anything. Each listed uid gets its own CommMessageLogic and its own
		// copy of the same chatMsg.
		if(selectMode == 1){
			for (int i = 0; i < idAry.size(); i++) {
			int uid = idAry.get(i);
				FriendInfo friendInfo = null;
				// The cache is checked first. On a miss, every friend is loaded from the database
				// and the match is cached. A uid found in neither place is skipped silently.
				if (IdNameUrlCache.getInstance().getIdNameUrlByUid(uid) != null) {
					IdNameUrl idUrl =IdNameUrlCache.getInstance().getIdNameUrlByUid(uid);
					friendInfo = new FriendInfo();
					friendInfo.setId(idUrl.getId());
					friendInfo.setImageUrl(idUrl.getHeadUrl());
					friendInfo.setFriendName(idUrl.getNickname());
				}else {
					HashMap<Integer, FriendInfo> friendInfoMaps = DbUtil.getAllFriendInfos(ct);
					if (friendInfoMaps.containsKey(uid)) {
						friendInfo = friendInfoMaps.get(uid);
						IdNameUrlCache.getInstance().putUidIdNameUrl(uid, new IdNameUrl(uid, friendInfo.getFriendName(), friendInfo.getImageUrl()));
					}
				}
				
				if (friendInfo != null) {
					CommMessageLogic sendLogic = new CommMessageLogic(friendInfo);
					sendLogic.sendChatMsg(chatMsg);
				}

			}
		}
	}
	
		
	public void updateMicroliveListToService(JSONObject result){
		try {
		    // Any missing key or wrong type throws JSONException, which is swallowed. Steps
		    // already run stay done: for example, a create whose notice was posted but whose "pic"
		    // is missing adds no list item.
		    if (result.has("path")) {
	        	String strPath = result.getString("path");
	        	if (strPath.equals("microlive")) {
	        		if (result.has("mlid") && result.has("id") && result.has("useridlist")) {
	        			HashSet<Integer> idset = new HashSet<Integer>();
	        			JSONArray useridlist = result.getJSONArray("useridlist");
	        			if (useridlist != null && useridlist.length() >0) {
						for (int i = 0; i < useridlist.length(); i++) {
							idset.add(useridlist.getInt(i));
						}
	        			}
	        			// The key joins mlid and id, so mlid 12 and id 5 give "12_5". A later
	        			// update with an empty useridlist replaces the stored set with an empty
	        			// one.
	        			GlobalData.microliveVipMap.put(result.getInt("mlid") +"_"+result.getInt("id"), idset);
	        		}
	        	}else  if (strPath.equals("mlivefans")) {
	        		if (result.getJSONObject("mlive").getString("operation").equals("create")) {
	        			JSONObject jsonObjectmlive = result.getJSONObject("mlive");
	        			JSONObject jsonObjectUser = jsonObjectmlive.getJSONObject("user");
	        			NewTablesLogic.getInstance().putMLNoticeNews( jsonObjectUser.getInt("id") , jsonObjectUser.getString("nickname"), jsonObjectmlive.getString("title") );
	        			// Here mlid is read as a string and converted with Integer.valueOf; a
	        			// non-numeric value throws NumberFormatException, which this method does
	        			// not catch.
	        			NewsMLiveLogic.AddMLiveItem( jsonObjectUser.getInt("id"), Integer.valueOf(jsonObjectmlive.getString("mlid")), 
	        					jsonObjectmlive.getString("title"), 
	        					jsonObjectmlive.getString("pic"), jsonObjectmlive.getLong("begain"), jsonObjectmlive.getLong("end"), 
	        					jsonObjectUser.getString("userid"), jsonObjectUser.getString("avatar_small"), jsonObjectUser.getString("nickname") );
					}else if (result.getJSONObject("mlive").getString("operation").equals("delete")) {
						DbHelper.getFriendInfoDatabase(ct);
						JSONObject jsonObjectmlive = result.getJSONObject("mlive");
						JSONObject jsonObjectUser = jsonObjectmlive.getJSONObject("user");
						// The delete branch reads mlid as an int and removes the item by the
						// creator's id plus mlid.
						NewsMLiveLogic.deleteItem(jsonObjectUser.getInt("id"), jsonObjectmlive.getInt("mlid"));							
					}

	        	}
	        }
	} catch (JSONException e) {
	}
	}
	
	
	
	/**
	 * A null argument does nothing. Only the NEWTHINGS type sends anything: one dynamic for each
	 * resolvable uid in the list.
	 */
	public void sendMADataToService(MomentArticleCBData maCBData){
		if(maCBData != null){
			ArrayList<Integer> useridAry = maCBData.getArylist();
			JSONObject jsonObject = maCBData.getJsonObject();
			MomentArticleCBData.MADataType maDataType = maCBData.getMaDataType();
			
			if(maDataType == MomentArticleCBData.MADataType.MADTYPE_NEWTHINGS){
				// The time is taken once before the loop, so every recipient's dynamic has the
				// same creation time.
				long currenttime = DateCommonUtil.getCurrentSystemTime();
				
				for (Integer uid : useridAry) {
					FriendInfo friendInfo = null;
					if (IdNameUrlCache.getInstance().getIdNameUrlByUid(uid) != null) {
						IdNameUrl idUrl =IdNameUrlCache.getInstance().getIdNameUrlByUid(uid);
						friendInfo = new FriendInfo();
						friendInfo.setId(idUrl.getId());
						friendInfo.setImageUrl(idUrl.getHeadUrl());
						friendInfo.setFriendName(idUrl.getNickname());
					}else {
						HashMap<Integer, FriendInfo> friendInfoMaps = DbUtil.getAllFriendInfos(ct);
						if (friendInfoMaps.containsKey(uid)) {
						friendInfo = friendInfoMaps.get(uid);
						IdNameUrlCache.getInstance().putUidIdNameUrl(uid, new IdNameUrl(uid, friendInfo.getFriendName(), friendInfo.getImageUrl()));
						}
					}

					
					if (friendInfo != null) {
					CommMessageLogic sendLogic = new CommMessageLogic(friendInfo);
							
					DynamicInfo dynamicInfo = new DynamicInfo();
					try {
						if(jsonObject.has("momentsid")){
						}
						// The full JSON text is sent as the content, with id 0 and format 2.
						dynamicInfo.setDynamicId(0);
							dynamicInfo.setCreateTime(currenttime);
							dynamicInfo.setDynamicContent(jsonObject.toString());
							dynamicInfo.setContentFormat(2);
							if(jsonObject.has("range")){
								if(jsonObject.getJSONObject("range").has("mode")){
									int mode = jsonObject.getJSONObject("range").getInt("mode");
									// Range mode 1 or 2 maps to type 1 and mode 3 to type 3. Any
									// other mode, or no range, leaves the type unset. A malformed
									// range also leaves the type unset, yet the dynamic is still
									// sent.
									if(mode == 1 || mode == 2){
										dynamicInfo.setDynamicType(1);
									}else if(mode == 3){
										dynamicInfo.setDynamicType(3);
									}
								}
							}
						
							
						} catch (JSONException e) {
						}
					
					sendLogic.sendDynamic(dynamicInfo);
					}
				}
				
			}else if(maDataType == MomentArticleCBData.MADataType.MADTYPE_ARTICLE){
				
			}
		}
	}

	//一次链接
	public Boolean oneTimeConnect(){
		Boolean isSuccess;
		// A false return only means a reconnect was started, not that it failed. true means the
		// socket was already alive.
		if(!isSocketAlive()){
			if(MessageAsyn.getInstance() != null){
				MessageAsyn.getInstance().exitClearAll();
			}
			// While the app is in the foreground, the reconnect goes through an UploadService
			// start with the "com.connect.service" action. Otherwise it calls
			// UploadService.ConnectToChatServer directly.
			if(isAppOnForeground(this.getCt())){
				Intent intent = new Intent(getCt(), UploadService.class);
				intent.setAction("com.connect.service");
				getCt().startService(intent);
			}else {
				UploadService.ConnectToChatServer();
			}
			isSuccess = false;
		}else{
			isSuccess = true;
		}
		return isSuccess;
	}
	
	/**
	 * This appends to log_chat/log_chat.txt only when LogSelf.isPrintLog is on. The line reads "
	 * flag  :  other  time". chatFlagInfo is used only when other is empty, and in that case it
	 * must not be null.
	 */
	private void printLog(ChatFlagInfo chatFlagInfo,String flag,String other){
		if(LogSelf.isPrintLog){
			File file = CommonUtils.writeFileToSdcard(getCt(), "log_chat", "log_chat.txt");
			if(file != null){
				String time = DateCommonUtil.getStringDateToSecond(DateCommonUtil.getCurrentSystemTime());
				String data = "";
				if(TextUtils.isEmpty(other)){
					data = "    " + flag + "  :  " + chatFlagInfo.toString() + "  " + time;
				}else{
					data = "    " + flag + "  :  " + other + "  " + time;
				}
				CommonUtils.writeDataToFile(file, data, true);
			}
		}
	}
	
	
	//队列发送数据到外部处理
	private void DealMideData(){
		// An earlier worker may still be holding the queue. This keeps feeding it stop pairs every
		// 100 ms until that worker exits and sets the field to null.
		while(XYXThreadManage.isRun() && lbSendQueue != null){
			putMsgUnion(null);
			try {
				Thread.sleep(100);
			} catch (Exception e) {
			}
		}
		// The new queue is created only after the old worker has stopped, so messages put before
		// this point go to the old queue or are dropped.
		lbSendQueue = new LinkedBlockingQueue<Pair<Boolean, MsgUnion>>();
		
		while(XYXThreadManage.isRun()){
			Pair<Boolean, MsgUnion> mideData = null;
			
			try {
				mideData = lbSendQueue.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
				break;
			}
			
			// Any false pair ends the loop, and so does an interrupt during take. A true pair is
			// dispatched only while the run flag is set and ct is non-null; otherwise it is
			// discarded.
			if(mideData != null && mideData.getA()){
				if(XYXThreadManage.isRun() && ct != null){
					 DealSendData.dealSendMsgUnion(ct, mideData.getB());
				}
			}else{
				break;
			}
		}
		// Pending messages are discarded, and the null field tells the next worker that this one
		// has finished.
		lbSendQueue.clear();
		lbSendQueue = null;
	}
	
	
	// 循环接收数据，出现异常时退出
	private void receiveData() {
		MsgUnion msg = null;
		while (XYXThreadManage.isRun()) {
			if(LogSelf.isPrintLog){
				LogSelf.d("----接受数据方法----------");
			}
			printLog(null, "receive", "----连接未中断--");
			
			try {
				
				// This blocks until a message arrives. A MsgException ends the loop, and with it
				// connnect. A null result is skipped and the loop reads again.
				msg = MessageAsyn.getInstance().MsgUnionRecv();
				
			} catch (MsgException msgEx) {
				if(LogSelf.isPrintLog){
					LogSelf.d("-----数据为空+++++异常退出+++++++++++ErrCode:"+msgEx.getValue() + " ErrMsg:"+msgEx.getMessage());
				}
				break;
			}
			if (msg != null) {
				DealRecvData.dealRecvMsgUnion(ct, msg);
			}
		}
	}

	//send to chatui
	public void SaveDataRefreshUi(MsgToFriend data) {
		 // Each overload does the same three steps for its message kind: update any open chat
		 // screen, store the message, then add an entry to the news list.
		 CommMessageLogic.sendMsgToChatUI(data);
		 CommMessageLogic.putMsgToFriend(data);
		 NewTablesLogic.getInstance().putNews(data);
	}

	//send to groupchat ui
	public void SaveDataRefreshUi(MsgToGroup data) {
		GroupMessageLogic.sendMsgToChatUI(data);
		GroupMessageLogic.putMsgToGroup(data);
		// Group messages alone are also counted by GroupMessageStatistic.
		GroupMessageStatistic.getInstance().staticsticMessage(data);
		NewTablesLogic.getInstance().putNews(data);
	}

	//send to starmap ui
	public void SaveDataRefreshUi(MsgToStarmap data) {
		ManyPersonMessageLogic.sendMsgToChatUI(data);
		ManyPersonMessageLogic.putMsgToStarmap(data);
		NewTablesLogic.getInstance().putNews(data);
	}
	public void SaveDataRefreshUi(MsgMicroLive data) {
		MicroLiveMessageLogic.sendMsgToChatUI(data);
		MicroLiveMessageLogic.putMsgMicroLive(data);
		NewTablesLogic.getInstance().putNews(data);
	}
	public boolean isSocketAlive(){
		return MessageAsyn.getInstance().isSocketAlive();
	}
	
	/**
	 * This returns true only if a running process named exactly as the package has foreground
	 * importance. A null process list counts as background.
	 */
	public static boolean isAppOnForeground(Context context) {  
		// Returns a list of application processes that are running on the  
		// device  
		 
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		String packageName = context.getPackageName();  
		
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
		if (appProcesses == null)  
			return false;  
		
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
			// The name of the process that this object is associated with.  
			if (appProcess.processName.equals(packageName)  
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {  
				return true;  
			}  
		}  
		return false;  
}
}
