package com.core.rpc.message.msgbusiness.UI;

/**
 * Callback that DBMsgFriend and DBMsgGroup invoke after storing a message, but only when one is
 * set.
 */
public interface IRefreshUi {
	
	/**
	 * 设置刷新数据,子类须实现本接口
	 * @param data 更新的数据UI的时候使用
	 */
	public void refresh(RefreshData data);

}
