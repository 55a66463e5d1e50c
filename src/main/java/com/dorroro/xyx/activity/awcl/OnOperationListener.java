/*
 * Declares five callbacks an implementer receives: text to send, a chosen face string, a function
 * index, a view to open a popup from, and a request to refresh the chat list.
 */
package com.dorroro.xyx.activity.awcl;

import android.view.View;

public interface OnOperationListener {
	void send(String content);

	void selectedFace(String content);

	void selectedFuncation(int index);

	void openPopupWindow(View butSend);

	void updateChatList();
}
