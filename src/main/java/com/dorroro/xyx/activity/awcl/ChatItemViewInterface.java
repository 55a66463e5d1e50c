/*
 * Callbacks for taps on a message sender's head and for taps or long presses on a chat item.
 */
package com.dorroro.xyx.activity.awcl;

import android.view.View;

/**
 * 聊天消息项Item 的 View 监听接口
 */
public interface ChatItemViewInterface {
	void OnClickUserHeadView(View v,int item);
	void OnClickChatItemView(View v,ChatMsg chatMsg,int item);
	void OnLongClickChatItemView(View v, ChatMsg chatMsg, int item);
}
