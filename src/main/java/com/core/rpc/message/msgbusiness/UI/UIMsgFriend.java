/*
 * Friend-message implementation of the IRefreshUi callback that receives RefreshData updates.
 */
package com.core.rpc.message.msgbusiness.UI;

public class UIMsgFriend implements IRefreshUi {

	/**
	 * 设置刷新数据
	 * 
	 * @param data
	 *            更新的数据UI的时候使用
	 */
	@Override
	public void refresh(RefreshData data) {
		
	}
}
