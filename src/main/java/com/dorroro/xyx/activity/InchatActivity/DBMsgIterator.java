/*
 * Two-way cursor over stored chat messages: it holds the current ChatMsg and asks a DBIterator for
 * the neighbour in either direction, so the store decides ordering.
 */
package com.dorroro.xyx.activity.InchatActivity;

import com.dorroro.xyx.activity.awcl.ChatMsg;

import java.util.Iterator;
import java.util.List;

public final class DBMsgIterator implements Iterator<DBMsgIterator> {

	/**
	 * Implemented by the message store; every method is keyed by a ChatMsg rather than an index,
	 * and getFirstKey and getLasttKey return cursors at either end.
	 */
	public static interface DBIterator {
		boolean hasNext(ChatMsg chatMsg);

		boolean hasPrior(ChatMsg chatMsg);

		ChatMsg nextMessage(ChatMsg chatMsg);

		ChatMsg priorMessage(ChatMsg chatMsg);

		List<ChatMsg> getSubNextList(ChatMsg chatMsg, int nCount, int nTotalCount);

		List<ChatMsg> getSubPriorList(ChatMsg chatMsg, int nCount, int nTotalCount);

		DBMsgIterator getFirstKey();// 获得第一个

		DBMsgIterator getLasttKey(); // 获得最后一个
	}

	private DBIterator	mIter;

	private ChatMsg		mMessage;

	public DBMsgIterator(DBIterator iter, ChatMsg message) {
		mIter = iter;
		mMessage = message;
	}

	@Override
	public boolean hasNext() {
		return mIter.hasNext(mMessage);
	}

	@Override
	public DBMsgIterator next() {
		// Moves in place and returns the same cursor, so the new position is read through
		// getmMessage.
		mMessage = mIter.nextMessage(mMessage);
		return this;
	}

	/***
	 * 判断之前是不是有数据
	 * 
	 * @return
	 */
	public boolean hasPrior() {
		return mIter.hasPrior(mMessage);
	}

	public DBMsgIterator prior() {
		mMessage = mIter.priorMessage(mMessage);
		return this;
	}

	public ChatMsg getmMessage() {
		return mMessage;
	}
}
