/*
 * Base for message tables backed by one DBQueue. It keeps an optional UI callback, the owning user
 * id, and two iterators that are created lazily from the queue's getLasttKey position and then
 * reused for paging. The top iterator is further passed the remembered step through securityPrior,
 * and reSetAllIter rebuilds both.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.dbutils.DBQueue;
import com.core.dbutils.ssdb.util.DBQueueIterator;
import com.core.dbutils.ssdb.util.QueueKData;
import com.core.rpc.message.msgbusiness.UI.IRefreshUi;

import java.util.ArrayList;

public abstract class ADBMsgTable {
	
	/** 消息保存queue */
	protected DBQueue mdbQueue;
	
	/** 刷新界面消息量的接口 */
	protected IRefreshUi mrefreshUi;
	
	/** 是消息头部遍历器 */
	protected DBQueueIterator mTopIter;
	
	/** 消息底部遍历器 */
	protected DBQueueIterator mBottomIter;
	
	/** 头部遍历器向前移动的步数 */
	private int laststep=3;
	
	/** 消息用户Id */
	private int uid;
	
	/**
	 * 消息保存基构造函数
	 * 
	 * @param dbQueue
	 *            消息队列
	 * @param uid
	 *            用户Id
	 */
	protected ADBMsgTable(DBQueue dbQueue,int uid) {
		this.mdbQueue = dbQueue;
		this.mrefreshUi = null;
		this.mTopIter=null;
		this.mBottomIter=null;
		this.uid=uid;
	}
	
	public int getUid(){
		return this.uid;
	}

	public IRefreshUi getRefreshUi() {
		return mrefreshUi;
	}

	public void setRefreshUi(IRefreshUi mrefreshUi) {
		this.mrefreshUi = mrefreshUi;
	}
	
	public void reSetAllIter(){
		reSetTopIter(this.laststep);
		reSetBottomIter();
	}
	
	public void reSetTopIter(int step){
		// A negative step falls back to 3 and zero is kept; for example, reSetTopIter(-2) stores
		// 3. The stored step is reused by reSetAllIter and by lazy creation in getTopList.
		this.laststep=(step<0)?3:step;
		mTopIter=this.mdbQueue.getLasttKey();
		mTopIter.securityPrior(this.laststep);
	}
	
	public void reSetBottomIter(){
		this.mBottomIter=this.mdbQueue.getLasttKey();
	}
	
	/**
	 * 获取消息底部来得 消息信息
	 * 
	 * @return
	 */
	protected ArrayList<QueueKData> getBottomList(int limit) {
		// The iterator is created on first read and kept, so later reads reuse it until a reset
		// replaces it.
		if(this.mBottomIter==null){
			reSetBottomIter();
		}
		return  mBottomIter.getSubQKDataPriorList(0, limit);
	}
	
	/**
	 * 获取消息顶部来得 消息信息
	 * 
	 * @return
	 */
	protected ArrayList<QueueKData> getTopList(int limit) {
		if(this.mTopIter==null){
			reSetTopIter(this.laststep);
		}
		return this.mTopIter.getSubQKDataPriorList(0,limit);
	}
	
}
