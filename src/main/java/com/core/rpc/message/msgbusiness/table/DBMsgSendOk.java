/*
 * Tracks sent but unconfirmed messages in a scored set, keyed by an extension string with the send
 * time in seconds as the score. sendMsg records a key, recvMsg removes it and notifies an optional
 * listener, and getNoSuccess lists keys still waiting past a given age.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.dbutils.DBSet;
import com.core.dbutils.ssdb.util.DBSetIterator;
import com.core.dbutils.ssdb.util.SetKS;
import com.core.rpc.message.msgbusiness.UI.IRefreshUi;
import com.core.rpc.message.msgbusiness.UI.RefreshData;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * DBMsgSendOk 用于记录上次发送的时间戳数据
 * 接收确认时删除相关联数据
 * 可检测是否仍有未删除的发送信息。
 * */
public class DBMsgSendOk {
	protected DBSet mdbSet;
	protected IRefreshUi mrefreshUi;
	
	protected DBMsgSendOk(DBSet dbSet) {
		this.mdbSet = dbSet;
	}
	
	public IRefreshUi getMrefreshUi() {
		return mrefreshUi;
	}
	public void setMrefreshUi(IRefreshUi mrefreshUi) {
		this.mrefreshUi = mrefreshUi;
	}
	
	public void sendMsg(String strExt) {
		// Resending the same key overwrites its score with the new time.
		mdbSet.set(strExt, (int)(System.currentTimeMillis()/1000));
	}
	
	public boolean recvMsg(String strExt) {
		// The listener only fires when delete reports a removed key; the method returns true
		// either way.
		if (mdbSet.delete(strExt)){
			if (mrefreshUi != null) {
				HashMap<String, String> mapPos = new HashMap<String, String>();
				mapPos.put("pos", "recvmsg");
				mapPos.put("ext", strExt);
				mrefreshUi.refresh(new RefreshData(mapPos));
			}
		}
		return true;
	}
	
	//返回早于 prisecond 秒前发送且仍未确认的消息
	ArrayList<SetKS> getNoSuccess(int prisecond) {
		int curTime = (int)(System.currentTimeMillis()/1000);
		ArrayList<SetKS> arySetKS = new ArrayList<SetKS>();
		DBSetIterator setIter = mdbSet.getFirstKey();
		// Example: now 1000 and prisecond 30 give a cutoff of 970, so entries scored below 970 are
		// collected; the loop stops at the first entry at or above the cutoff.
		while (setIter.hasNext() && setIter.getScore() < curTime - prisecond) {
			arySetKS.add(new SetKS(setIter.getKey(),setIter.getScore()));
			setIter.next();
		}
		return arySetKS;
	}
}
