/*
 * Per-user registry that opens SSDBFactory storage for an Android Context and hands out message
 * tables, sets, queues and name maps. Each is cached by a table name made of a one-character
 * prefix plus an id or flag; for example, friend 42 becomes "a42". Repeated requests with the same
 * key return the cached object, so its iterators and UI callback persist between calls. The config
 * map, DBRecorde and DBMsgSendOk are single instances created on first request. Every getter
 * checks ssdbFactory first, so after close() all of them return null.
 */
package com.core.rpc.message.msgbusiness.table;

import android.content.Context;

import com.core.dbutils.DBMap;
import com.core.dbutils.DBNameMap;
import com.core.dbutils.DBQueue;
import com.core.dbutils.DBSet;
import com.core.dbutils.SSDBFactory;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @file DBMsgManage.java
 * @brief
 * 1:SSDB底层存储引擎驱动
 * 2:SSDB使用场景提供全部的表
 */

final public  class DBMsgManage {
	
	// 存放消息	好友消息
	private final char TABLE_PRI_TOFRIEND = 'a';
	
	// 存放消息	群消息
	private final char TABLE_PRI_TOGROUP = 'b';
	
	// 存放消息	微直播
	private final char TABLE_PRI_TOMICROLIVE = 'c';
	
	//记录消息发送成功与否 的信息 
	private final char TABLE_PRI_DBRECORDE = 'd';
	
	//记录微直播已经发送成功
	private final char TABLE_PRI_DBSENDMSGOK = 'e';
	
	//存放消息	推送消息
	private final char TABLE_PRI_MSGPUSH = 'f';
	
	
	// 名称-值 MAP
	private final char TABLE_PRI_DBNAMEMAP = 'o';

	// 集合-集合元素
	private final char TABLE_PRI_DBSET = 'p';
	
	//队列
	private final char TABLE_PRI_DBQUEUE = 'q';
	
	/**
	 * 用户ID
	 */
	private int uid;

	/**
	 * SS型数据库工厂
	 */
	protected SSDBFactory ssdbFactory;
	
	//好友消息
	private ConcurrentHashMap<String, DBMsgFriend> mapDBMsgFriend;
	
	//群消息
	private ConcurrentHashMap<String, DBMsgGroup> mapDBMsgGroup;
	
	//微直播消息
	private ConcurrentHashMap<String, DBMsgMicrlLive> mapDBMsgMicrlLive;
	
	//推送消息
	private ConcurrentHashMap<String, DBMsgPush> mapDBMsgPush;
	
	//配置信息
	private DBMap mapConfig;

	// 名称-值 MAP 通过表名称区分
	private ConcurrentHashMap<String, DBNameMap> mapSelfDBNameMap;

	// Set
	private ConcurrentHashMap<String, DBSet> mapSelfDBSet;
	
	// Queue
	private ConcurrentHashMap<String, DBQueue> mapSelfDBQueue;
	
	//发送微直播结果 给好友
	private DBRecorde dbRecorde;
	
	// 记录发送成功我的微直播给我的好友
	private DBMsgSendOk dbMsgSendOk;

	/**
	 * 构造函数
	 * @param ctx  上下文
	 * @param uid 用户ID
	 */
	public DBMsgManage(Context ctx, int uid) {
		
		this.uid=uid;
		
		// One factory per manager, opened for this uid; all tables below come from it.
		ssdbFactory = new SSDBFactory(ctx, uid);

		mapDBMsgFriend = new ConcurrentHashMap<String, DBMsgFriend>();
		mapDBMsgGroup = new ConcurrentHashMap<String, DBMsgGroup>();
		mapDBMsgMicrlLive = new ConcurrentHashMap<String, DBMsgMicrlLive>();
		mapDBMsgPush = new ConcurrentHashMap<String, DBMsgPush>();
		
		// Null until the first getDBMap call creates it.
		mapConfig = null;

		mapSelfDBNameMap = new ConcurrentHashMap<String, DBNameMap>();
		
		mapSelfDBSet = new ConcurrentHashMap<String, DBSet>();
		
		mapSelfDBQueue = new ConcurrentHashMap<String, DBQueue>();

		// DBRecorde and DBMsgSendOk are likewise built on first request.
		dbRecorde = null;
		
		dbMsgSendOk = null;

	}
	/**
	 * 返回用户ID
	 * @return
	 */
	public int getUid(){
		return this.uid;
	}
	
	/**
	 * 好友消息
	 * @param toUserId
	 * @return
	 */
	final public DBMsgFriend getDBMsgFriend(int toUserId) {
		if (ssdbFactory == null) {
			return null;
		} else {

			DBMsgFriend dbMsgFriend = null;
			
			// Starting from a String makes + concatenate; a char plus an int alone would add
			// numerically, so 'a' + 5 is 102.
			String tablename = "" + TABLE_PRI_TOFRIEND + toUserId;

			// A miss creates the queue and table and stores them, so the next call with this id
			// takes the hit branch.
			if (mapDBMsgFriend.containsKey(tablename)) {

				dbMsgFriend = mapDBMsgFriend.get(tablename);

			} else {

				// The table receives this manager's uid, which DBMsgFriend.put compares with the
				// sender to set the self flag.
				dbMsgFriend = new DBMsgFriend(ssdbFactory.createDBQueue(tablename),this.uid);

				mapDBMsgFriend.put(tablename, dbMsgFriend);
			}

			return dbMsgFriend;
		}
	}
	/**
	 * 群消息
	 * @param toGroupId
	 * @return
	 */
	final public DBMsgGroup getDBMsgGroup(int toGroupId) {
		if (ssdbFactory == null) {
			return null;
		} else {

			DBMsgGroup dbDBMsgGroup = null;

			String tablename = "" + TABLE_PRI_TOGROUP + toGroupId;

			if (mapDBMsgGroup.containsKey(tablename)) {

				dbDBMsgGroup = mapDBMsgGroup.get(tablename);

			} else {

				dbDBMsgGroup = new DBMsgGroup(ssdbFactory.createDBQueue(tablename),this.uid);

				mapDBMsgGroup.put(tablename, dbDBMsgGroup);
			}

			return dbDBMsgGroup;
		}
	}
	/**
	 * 微直播消息
	 * @param mlid
	 * @return
	 */
	final public DBMsgMicrlLive getDBMsgMicrlLive(String mlid) {
		if (ssdbFactory == null) {
			return null;
		} else {

			DBMsgMicrlLive dbMsgMicrlLive = null;

			// mlid is a String, so char + String concatenates directly; mlid "x1" gives "cx1", and
			// a null mlid gives "cnull".
			String tablename = TABLE_PRI_TOMICROLIVE + mlid;

			if (mapDBMsgMicrlLive.containsKey(tablename)) {

				dbMsgMicrlLive = mapDBMsgMicrlLive.get(tablename);

			} else {

				dbMsgMicrlLive = new DBMsgMicrlLive(ssdbFactory.createDBQueue(tablename),this.uid);

				mapDBMsgMicrlLive.put(tablename, dbMsgMicrlLive);
			}

			return dbMsgMicrlLive;
		}
	}
	
	/**
	 * 推送消息
	 * @param path 推送路径
	 * @return
	 */
	final public DBMsgPush getDBMsgPush(String path) {
		if (ssdbFactory == null) {
			return null;
		} else {

			DBMsgPush dbMsgPush = null;

			// The name uses DBMsgPush.getPathPri(path), but the table gets the full path. Paths
			// with the same getPathPri result share whichever instance was created first.
			String tablename = "" + TABLE_PRI_MSGPUSH + DBMsgPush.getPathPri(path);

			if (mapDBMsgPush.containsKey(tablename)) {

				dbMsgPush = mapDBMsgPush.get(tablename);

			} else {

				dbMsgPush = new DBMsgPush(ssdbFactory.createDBQueue(tablename),path,this.uid);

				mapDBMsgPush.put(tablename, dbMsgPush);
			}

			return dbMsgPush;
		}
	}
	/**
	 * 记录 发送结果给好友
	 * @return
	 */
	final public DBRecorde getDBRecorde(){
		if(ssdbFactory==null){
			return null;
		}else{
			if(dbRecorde==null){
				// Named by the prefix alone, so there is one such set per factory.
				dbRecorde=new DBRecorde(ssdbFactory.createDBSet(""+TABLE_PRI_DBRECORDE));
			}
			return dbRecorde;
		}
		
	}
	
	/**
	 * 记录发送我微直播成功 给好友
	 * @return
	 */
	final public DBMsgSendOk getDBMsgSendOk(){
		if(ssdbFactory==null){
			return null;
		}else{
			if(dbMsgSendOk==null){
				dbMsgSendOk=new DBMsgSendOk(ssdbFactory.createDBSet(""+TABLE_PRI_DBSENDMSGOK));
			}
			return dbMsgSendOk;
		}
	}
	
	/**
	 * 获得通用配置文件 DBMap
	 * 
	 * @return DBMap
	 */
	final public DBMap getDBMap() {
		if (ssdbFactory == null) {
			return null;
		} else {

			if (mapConfig == null) {
				// createDBMap takes no name, so this config map is shared by every getDBMap caller
				// of this manager.
				this.mapConfig = this.ssdbFactory.createDBMap();
			}

			return this.mapConfig;
		}
	}

	/**
	 * 获得DBNameMap 需要快速存取的 名称-值 的集合
	 */
	final public DBNameMap getDBNameMap(String flag) {
		if (ssdbFactory == null) {
			return null;
		} else {

			DBNameMap dbNameMap = null;

			// The same char + String rule as above applies; a null flag becomes "onull", a table
			// like any other.
			String tablename = TABLE_PRI_DBNAMEMAP + flag;

			if (mapSelfDBNameMap.containsKey(tablename)) {

				dbNameMap = mapSelfDBNameMap.get(tablename);

			} else {

				dbNameMap = ssdbFactory.createDBNameMap(tablename);

				mapSelfDBNameMap.put(tablename, dbNameMap);
			}

			return dbNameMap;
		}
	}
	
	/**
	 * 自由的创建一个DBQueue
	 * @param flag 的标识符号
	 * @return DBQueue 可重复的集合
	 */
	final public DBQueue getDBQueue(String flag) {
		if (ssdbFactory == null) {
			return null;
		} else {

			DBQueue dbQueue = null;

			// Queues, sets and name maps use the distinct prefixes q, p and o, so one flag used in
			// all three yields three separate tables.
			String tablename = TABLE_PRI_DBQUEUE + flag;

			if (mapSelfDBQueue.containsKey(tablename)) {

				dbQueue = mapSelfDBQueue.get(tablename);

			} else {

				dbQueue = ssdbFactory.createDBQueue(tablename);

				mapSelfDBQueue.put(tablename, dbQueue);
			}

			return dbQueue;
		}
	}
	/**
	 * 自由的创建一个DBSet
	 * @param  flag 的标识符号
	 * @return DBSet 集合
	 */
	final public DBSet getDBSet(String flag) {
		if (ssdbFactory == null) {
			return null;
		} else {

			DBSet dbSet = null;

			String tablename = TABLE_PRI_DBSET + flag;

			if (mapSelfDBSet.containsKey(tablename)) {

				dbSet = mapSelfDBSet.get(tablename);

			} else {

				dbSet = ssdbFactory.createDBSet(tablename);

				mapSelfDBSet.put(tablename, dbSet);
			}

			return dbSet;
		}
	}

	/**
	 * 关闭时 调用
	 */
	final public void close() {
		// Runs once: nulling ssdbFactory makes later close calls no-ops and makes every getter
		// return null instead of touching the cleared maps.
		if (ssdbFactory != null) {
			ssdbFactory.close();
			ssdbFactory = null;
			
			
			mapDBMsgFriend=null;
			mapDBMsgGroup=null;
			mapDBMsgMicrlLive=null;
			mapDBMsgPush=null;
			
			dbRecorde=null;
			
			mapConfig = null;

			mapSelfDBNameMap = null;
			
			mapSelfDBSet = null;
			
			mapSelfDBQueue = null;
		}
	}
}
