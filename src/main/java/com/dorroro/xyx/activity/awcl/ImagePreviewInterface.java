/*
 * Callbacks from the message list to preview an image, play voice, or refresh.
 */
package com.dorroro.xyx.activity.awcl;

import android.view.View;

/**
 * 消息 列表 图片预览 的接口
 */
public interface ImagePreviewInterface {
    void previewImage(ChatMsg chatMsg, int position);

    void playVoice(ChatMsg chatMsg, View v);
    void refreshChatList();

}
