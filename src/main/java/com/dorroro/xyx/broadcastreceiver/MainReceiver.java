/*
 * Handles the static broadcast whose action is ACTION_FLAG and opens the group chat named by its
 * ChatFlagInfo extra. With no activity on the stack, it registers a callback under
 * NewsTabFragment.ACTION and starts AppStartActivity. The chat then opens only when a
 * ViewInitDataOk callBack or callBackOnce call is later made with that key. Otherwise it hands off
 * to GroupActivityHelp, which may first close a chat that is already open.
 */
package com.dorroro.xyx.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorroro.xyx.activity.AppStartActivity;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.fragment.main.NewsTabFragment;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.LogSelf;

public class MainReceiver extends BroadcastReceiver
{
	public static final String ACTION_FLAG = "static_main_broadcast";

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		if (intent != null && ACTION_FLAG.equals(intent.getAction()))
		{
			LogSelf.i("静态广播");
			final ChatFlagInfo chatFlagInfo = (ChatFlagInfo) intent.getSerializableExtra("ChatFlagInfo");
			// A broadcast without the extra is only logged.
			if (chatFlagInfo != null)
			{
				if (AppManager.getActivityStackSize() == 0)
				{
					final Context ct = context;
					final ChatFlagInfo fchatFlagInfo = chatFlagInfo;
					// App not running: open the chat after the news tab has loaded its data
					ViewInitDataOk.InitDataOkCallBack initDataOkCallBack = new ViewInitDataOk.InitDataOkCallBack()
					{
						@Override
						public void callBack(String strFlag)
						{
							Intent intentGroup = new Intent(ct, GroupChatActivity.class);
							intentGroup.putExtra("ChatFlagInfo", fchatFlagInfo);
							// Required because a receiver's context is not an activity.
							intentGroup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ct.startActivity(intentGroup);
						}
					};

					// Registered before the app starts, so the callback is in place before the
					// news tab can report that it is ready; any earlier callback under the same
					// key is replaced.
					ViewInitDataOk.putInitDataOkCallBack(NewsTabFragment.ACTION, initDataOkCallBack);
					Intent intent_main = new Intent(context, AppStartActivity.class);
					intent_main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent_main);
				}
				else
				{
					GroupActivityHelp.startGroupChatActivity(context, chatFlagInfo);
				}
			}
			LogSelf.i("静态广播");
		}
	}
}
