/*
 * Tracks the group chat screen that is currently registered and opens a group chat from a
 * non-activity context. If a screen is registered, startGroupChatActivity stores a one-shot
 * callback and finishes that screen. The new screen is launched only later, when
 * setGroupChatActivity is called with null and fires the callback. The chat screen must therefore
 * clear its registration by passing null when it goes away, or the pending launch never runs.
 */
package com.dorroro.xyx.broadcastreceiver;

import android.content.Context;
import android.content.Intent;

import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.ChatFlagInfo;

public class GroupActivityHelp
{
	/**
	 * Read and written through the accessors under the class lock.
	 */
	private static volatile GroupChatActivity groupChatActivity = null;

	public static GroupChatActivity getGroupChatActivity()
	{
		synchronized (GroupActivityHelp.class)
		{
			return groupChatActivity;
		}
	}

	public static interface GroupChatActivityCallBack
	{
		public void callBack();
	}

	private static volatile GroupChatActivityCallBack groupChatActivityCallBack = null;

	public static void setGroupChatActivity(GroupChatActivity newGroupChatActivity)
	{
		synchronized (GroupActivityHelp.class)
		{
			groupChatActivity = newGroupChatActivity;
		}
		if (groupChatActivity == null)
		{
			if (groupChatActivityCallBack != null)
			{
				groupChatActivityCallBack.callBack();
			}
		}
	}

	public static void startGroupChatActivity(final Context context, final ChatFlagInfo chatFlagInfo)
	{
		GroupChatActivity groupChatActivity = getGroupChatActivity();
		if (groupChatActivity != null)
		{
			// Reopen the chat once the current one has finished
			groupChatActivityCallBack = new GroupChatActivityCallBack()
			{
				@Override
				public void callBack()
				{
					// Clears itself before launching, so a later null registration does not start
					// the chat a second time.
					groupChatActivityCallBack = null;
					Intent intentGroup = new Intent(context, GroupChatActivity.class);
					intentGroup.putExtra("ChatFlagInfo", chatFlagInfo);
					intentGroup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 广播接收者的 context 启动界面
					context.startActivity(intentGroup);
				}
			};
			groupChatActivity.finish();
		}
		else
		{
			Intent intentGroup = new Intent(context, GroupChatActivity.class);
			intentGroup.putExtra("ChatFlagInfo", chatFlagInfo);
			intentGroup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 广播接收者的 context 启动界面
			context.startActivity(intentGroup);
		}
	}

}
