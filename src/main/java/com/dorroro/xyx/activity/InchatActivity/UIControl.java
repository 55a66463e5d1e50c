/*
 * Groups the views and sub-controllers of the group chat screen: the gesture detector, message
 * adapter, popup menu, member side list, refresh list, and the input toolbox, video, audio and
 * top-progress controllers. The constructor only keeps the GroupChatActivity and initView is
 * empty, so nothing here assigns these fields; the protected ones are left for subclasses or
 * same-package code to fill.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.support.v4.view.GestureDetectorCompat;
import android.widget.FrameLayout;

import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.ChatSideslipList;
import com.dorroro.xyx.activity.awcl.MessageAdapter;
import com.dorroro.xyx.view.ReFlashListView;

import me.kareluo.ui.PopupMenuView;

import uk.co.senab.photoview.PhotoView;

public class UIControl {
    //视图手势的操作
    protected GestureDetectorCompat detector = null;
    //消息适配器
    protected MessageAdapter adapter;
    //公众号 弹出自动回复的PopupMenuView控件
    protected PopupMenuView mPopupMenuView;
    //聊天界面的侧滑列表
    protected ChatSideslipList          flSideslipList;
    //消息刷新控件
    protected ReFlashListView listView;
    private FrameLayout frag;
    private PhotoView mzoomImageView;
    //消息工具条控制器
    protected MessageInputToolBoxControl          messageInputToolBoxControl;
    //视频控制器
    protected VideoControl videoControl;
    //音频控制器
    protected AudioControl audioControl;
    //消息上部进度条控制器
    protected ChatTopProgressControl chatTopProgressControl;

    private GroupChatActivity groupChatActivity = null;
    public UIControl(GroupChatActivity groupChatActivity)
    {
        this.groupChatActivity = groupChatActivity;
    }
    public void initView()
    {
    }
}
