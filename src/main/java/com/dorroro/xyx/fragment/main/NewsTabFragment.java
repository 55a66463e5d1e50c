/*
 * Shows the list of chat entries (friend, group, starmap and micro-live chats, plus a micro-live
 * list entry) loaded from NewTablesLogic, and keeps MainActivity told of the unread total.
 * initView registers a broadcast receiver, and initData takes MainActivity's handler, loads the
 * list and wires tap and long-press handlers. Every change to newsListCounts ends in
 * refreshMessageList, which sends the unread total to MainActivity only when it has changed, then
 * creates or notifies the adapter on the UI thread. Broadcasts either patch one known entry in
 * place or reload the whole list, and a long press opens a popup to pin, unpin or delete an entry.
 */
package com.dorroro.xyx.fragment.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.InchatActivity.NewTablesLogic;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.NewsMLListActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.listview.MyAdapterNewsFragment;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.page_1.NewsTab;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.broadcastreceiver.ViewInitDataOk;
import com.dorroro.xyx.utils.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群八卦消息列表
 * */
@SuppressLint({"InflateParams","ClickableViewAccessibility"})
public class NewsTabFragment  extends BaseFragment {

	// Action name passed to ViewInitDataOk.callBackOnce once initData has finished wiring the
	// list.
	public static String ACTION = "com.dorroro.xyx.fragment.main.NewsTabFragment";
	private ListView mListViewNewsLists;
	private int msgLastCount = 0;//记录上次发送给MainActivity的消息总数量，避免重复发送
	private MyAdapterNewsFragment mMyAdapterNewsFragment;
	// Created once in initData and afterwards only changed in place (clear, addAll, remove, add);
	// each change is followed by refreshMessageList so the adapter built from it redraws.
	private List<NewsTab> newsListCounts; // [纪录]消息列表
	// MainActivity's handler; refreshMessageList sends it what=0 messages carrying the unread
	// total in arg1.
	private Handler mHandler;
	// Last entry tapped; the receiver compares against it to keep that entry's count at zero while
	// GroupChatActivity is open.
	private NewsTab oldNewsTab = null;

	@Override
	protected View initView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.news_tab_fragment, null,false);
		mListViewNewsLists = (ListView) view.findViewById(R.id.lv_news_lists);
		mListViewNewsLists.setFooterDividersEnabled(false);

		// From Android 13 a runtime receiver must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
		IntentFilter intentFilter = new IntentFilter(
				"jason.broadcast.action");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			ct.registerReceiver(this.broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ct.registerReceiver(this.broadcastReceiver, intentFilter);
		}
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The cast requires the host activity to be MainActivity, otherwise this throws
		// ClassCastException.
		mHandler = ((MainActivity) getActivity()).getmHandler();
		newsListCounts = new ArrayList<NewsTab>();
		// Cleared so the first refreshMessageList builds a new adapter and attaches it to the
		// ListView just inflated.
		mMyAdapterNewsFragment = null;

		// 获取消息列表数据
		initNewsList();

		mListViewNewsLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// No header views are added, so the click position indexes newsListCounts
				// directly.
				final NewsTab newsTab = newsListCounts.get(position);
				oldNewsTab = newsTab;
				// 更新消息记录中的消息计数

				new Thread(new Runnable() {
					public void run() {
						// Zeroes the stored unread count off the UI thread; the in-memory entry is
						// zeroed separately further down.
						NewTablesLogic.getInstance().setMsgCount(
								newsTab.getWhoReleaseMicroId(), newsTab.getId(),
								newsTab.getMsgType(), 0);
					}
				}).start();

				String msgType = newsTab.getMsgType();
				// An entry with an empty type only gets the stored reset: its in-memory count
				// stays and the list is not refreshed.
				if (!TextUtils.isEmpty(msgType)) {

					// Each chat type builds the matching info bean, wraps it in ChatFlagInfo with
					// its ChatPattern and passes it to GroupChatActivity under "ChatFlagInfo"; a
					// non-empty type that matches none of these opens nothing but is still cleared
					// below.
					if (msgType.equals("friend")) {
						FriendInfo friendInfo = new FriendInfo();
						friendInfo.setId(newsTab.getId());
						friendInfo.setFriendName(newsTab.getMsgName());
						friendInfo.setUserId(newsTab.getUserId());
						friendInfo.setImageUrl(newsTab.getUrlAvatar());

						ChatFlagInfo chatFlagInfo = new ChatFlagInfo(
								ChatPattern.COMMON_CHAT, friendInfo);

						Intent intent = new Intent(ct, GroupChatActivity.class);
						intent.putExtra("ChatFlagInfo", chatFlagInfo);
						startActivityForIntent(intent);

					} else if (msgType.equals("microlivelist")) {
						// 微直播列表
						Intent intent = new Intent(ct, NewsMLListActivity.class);
						startActivityForIntent(intent);

					} else if (msgType.equals("group")) { //群聊天

						GroupInfo groupInfo = new GroupInfo();
						groupInfo.setAvatarUrl(newsTab.getUrlAvatar());
						groupInfo.setGroupId(newsTab.getId());
						groupInfo.setName(newsTab.getMsgName());

						ChatFlagInfo chatFlagInfo = new ChatFlagInfo(
								ChatPattern.GROUP_CHAT, groupInfo);

						Intent intent = new Intent(ct, GroupChatActivity.class);
						intent.putExtra("ChatFlagInfo", chatFlagInfo);
						startActivityForIntent(intent);

					} else if (msgType.equals("starmap")) { //星群聊天

						StarmapInfo starmapInfo = new StarmapInfo();
						starmapInfo.setStarmapid(1);
						starmapInfo.setAvatarurl(newsTab.getUrlAvatar());
						starmapInfo.setTableid(newsTab.getId());
						starmapInfo.setName(newsTab.getMsgName());

						ChatFlagInfo chatFlagInfo = new ChatFlagInfo(
								ChatPattern.STAR_MAP_CHAT, starmapInfo);

						Intent intent = new Intent(ct, GroupChatActivity.class);
						intent.putExtra("ChatFlagInfo", chatFlagInfo);
						startActivityForIntent(intent);

					} else if (msgType.equals("microlive")) { //微直播聊天

						MicroLiveInfo microLiveInfo = new MicroLiveInfo();
						microLiveInfo.setAvatarUrl(newsTab.getUrlAvatar());
						microLiveInfo.setMlId(newsTab.getId());
						microLiveInfo.setName(newsTab.getMsgName());
						microLiveInfo.setWhoId(newsTab.getWhoReleaseMicroId());

						ChatFlagInfo chatFlagInfo = new ChatFlagInfo(
								ChatPattern.MICRO_LIVE, microLiveInfo);
						Intent intent = new Intent(ct, GroupChatActivity.class);
						intent.putExtra("ChatFlagInfo", chatFlagInfo);
						startActivityForIntent(intent);
					}

					// Lowering the count changes the total, so refreshMessageList sends it on; for
					// example a total of 5 with 3 on this entry becomes 2.
					newsTab.setMsgCount(0); // 清零
					refreshMessageList(); // 更新显示
				}

			}
		});

		mListViewNewsLists.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   int position, long id) {

				// Returning true consumes the long press so the item click does not also fire.
				showPopupWindow(view, position);
				return true;
			}
		});

		// 回调通知已经初始化OK
		ViewInitDataOk.callBackOnce(ACTION);
	}

	// 初始化好友或群八卦消息列表
	private void initNewsList() {

		// Appends to newsListCounts without clearing it; callers that reload clear the list first.
		List<NewsTab> newsTabs = NewTablesLogic.getInstance().getNewTabList();
		if (newsTabs != null && newsTabs.size() > 0) {
			newsListCounts.addAll(newsTabs);
		}

		refreshMessageList(); // 新增/更新群八卦列表

	}

	// 刷新消息列表显示
	private void refreshMessageList() {

		// No-disturb entries are skipped, so counts of 3, 4 (no-disturb) and 2 give 5.
		final int msgCount = getMsgCounts(newsListCounts);
		// Pinning or other changes that leave the total the same send nothing.
		if (msgLastCount != msgCount) { //消息数量改变
			Message msg = Message.obtain();
			msg.what = 0;
			msg.arg1 = msgCount;
			mHandler.sendMessage(msg);
			msgLastCount = msgCount; // 更新
		}

		((BaseActivity)ct).runOnUiThread(new Runnable() {

			public void run() {
				// The adapter is null after initData or onDestroyView, so it is built and
				// attached; otherwise the existing one is notified.
				if (mMyAdapterNewsFragment == null) {
					mMyAdapterNewsFragment = new MyAdapterNewsFragment(ct, newsListCounts,
							R.layout.item_news_lists);
					mListViewNewsLists.setAdapter(mMyAdapterNewsFragment);
				} else {
					mMyAdapterNewsFragment.notifyDataSetChanged();
				}
			}
		});
	}

	// 返回未读群八卦消息数（免打扰的不计）
	private int getMsgCounts(List<NewsTab> newsList) {

		int msgCounts = 0;
		// An empty list yields 0.
		for (NewsTab newsTab : newsList) {
			if (!newsTab.isNoDisturb()) {
				msgCounts += newsTab.getMsgCount(); // 累加消息量
			}
		}
		return msgCounts;
	}

	@Override
	protected void processClick(View v) {

	}

	@Override
	public void onDestroy() {
		ct.unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Dropping the adapter with the view makes the next refresh attach a new adapter to the
		// new ListView instead of notifying one tied to the destroyed view.
		mMyAdapterNewsFragment = null;
		super.onDestroyView();
	}

	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Two payloads are handled: a serialized NewsTab under "update_NewsTab", or a boolean
			// "refresh_Newslist" that forces a reload.
			if (intent != null) {
				NewsTab newsTab = (NewsTab) intent.getSerializableExtra(
						"update_NewsTab");

				if (newsTab != null) {
					// True while GroupChatActivity is on AppManager's activity stack, used to tell
					// whether the tapped chat is still open.
					boolean isCurrentNst = AppManager.getAppManager().containAppCompatActivity(GroupChatActivity.class);
					// 记录当前已经存在的消息列表
					if (newsListCounts.contains(newsTab)) {

						// Lookup uses NewsTab.equals, so the broadcast copy finds the stored
						// entry, which is updated instead of being replaced.
						int index = newsListCounts.indexOf(newsTab); //寻找更新记录
						NewsTab nst = newsListCounts.get(index);

						// 这里只更新消息内容，消息时间，消息名称，头像和消息数
						nst.setMsgContent(newsTab.getMsgContent());
						nst.setReceiveTime(newsTab.getReceiveTime());
						nst.setMsgName(newsTab.getMsgName());
						nst.setUrlAvatar(newsTab.getUrlAvatar());
						// The last tapped entry keeps a zero count while its chat is open; any
						// other entry takes the count carried by the broadcast.
						if(oldNewsTab != null && oldNewsTab.equals(nst) && isCurrentNst){
							nst.setMsgCount(0);
						}else{
							nst.setMsgCount(newsTab.getMsgCount());
						}

						refreshMessageList(); // 刷新列表
					} else { // 新增消息记录

						// An entry not yet listed triggers a full reload from NewTablesLogic, so
						// it appears in stored order.
						newsListCounts.clear(); //移除所有，再初始化一遍

						initNewsList(); //重新刷新数据

					}
				} else {

					boolean re = intent.getBooleanExtra(
							"refresh_Newslist", false);
					if (re) {
						newsListCounts.clear();
						initNewsList(); //重新刷新数据
					}
				}
			}
		}
	};

	//长按群八卦弹出置顶或删除聊天记录
	private void showPopupWindow(View view, final int position){

		View menuView = LayoutInflater.from(ct).inflate(R.layout.news_fragment_dialog, null);
		TextView tvIsTop = (TextView) menuView.findViewById(R.id.tv_news_fragment_istop);
		TextView tvDeleteChatLog = (TextView) menuView.findViewById(R.id.tv_news_fragment_delete_chatlog);
		// The entry object is captured rather than its index; the click handlers look it up again
		// because the list may be reordered or reloaded while the popup is open.
		final NewsTab newsTabs = newsListCounts.get(position);
		if(newsTabs.isTop()){
			tvIsTop.setText(R.string.cancel_top);
		}else{
			tvIsTop.setText(R.string.top);
		}

		// Focusable, so together with the background drawable set below a touch outside dismisses
		// the popup.
		final PopupWindow popupWindow = new PopupWindow(menuView,  LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false lets the popup handle the touch itself, which is what allows an
				// outside tap to dismiss it.
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		//显示窗口退出时恢复背景
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Restores full opacity of the host window that was dimmed when the popup opened.
				WindowManager.LayoutParams lp = ((BaseActivity)ct).getWindow()
						.getAttributes();
				lp.alpha = 1f;
				((BaseActivity)ct).getWindow().setAttributes(lp);

			}
		});

		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		// 设置背景半透明
		WindowManager.LayoutParams lp = ((BaseActivity)ct).getWindow()
				.getAttributes();
		// Dims the host window to 0.9 alpha while the popup is shown; the dismiss listener undoes
		// it.
		lp.alpha = 0.9f;
		((BaseActivity)ct).getWindow().setAttributes(lp);

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		tvIsTop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				final int index = newsListCounts.indexOf(newsTabs);
				// The entry may have been removed by a reload in the meantime; the popup then just
				// closes.
				if (index < 0) {
					popupWindow.dismiss();
					return;
				}
				final NewsTab newsTab = newsListCounts.get(index);
				// Unpinning stores the flag and reloads the whole list so the entry returns to its
				// stored position.
				if(newsTab.isTop()){ //已经置顶 -=> 取消置顶
					// 更新消息记录中的置顶状态
					NewTablesLogic.getInstance().setTop(
							newsTab.getWhoReleaseMicroId(), newsTab.getId(),
							newsTab.getMsgType(), false);
					newsListCounts.clear();
					List<NewsTab> newsTabs = NewTablesLogic.getInstance().getNewTabList();
					if (newsTabs != null && newsTabs.size() > 0) {
						newsListCounts.addAll(newsTabs);
					}
				}else{ //变成置顶 -=> 移动列表到置顶位置
					// Pinning moves the entry to the head in memory, e.g. from index 3 to 0 with
					// the entries before it shifting down by one, then stores the flag.
					newsTab.setTop(true);
					newsListCounts.remove(index);
					newsListCounts.add(0,newsTab);
					// 更新消息记录中的置顶状态
					NewTablesLogic.getInstance().setTop(
							newsTab.getWhoReleaseMicroId(), newsTab.getId(),
							newsTab.getMsgType(), true);
				}

				refreshMessageList(); // 刷新列表
				popupWindow.dismiss();
			}
		});

		tvDeleteChatLog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				final int index = newsListCounts.indexOf(newsTabs);
				if (index < 0) {
					popupWindow.dismiss();
					return;
				}
				final NewsTab newsTab = newsListCounts.get(index);
				// The stored record is deleted on a background thread while the row is removed
				// from memory at once.
				new Thread(new Runnable() {
					@Override
					public void run() {
						//清空聊天记录映射表数据
						NewTablesLogic.getInstance().deleteNewTable(newsTab);
					}
				}).start();
				//清空数据
				newsListCounts.remove(index);
				// If the removed entry had unread messages and was not no-disturb, the total drops
				// and MainActivity is told.
				refreshMessageList(); // 刷新列表
				popupWindow.dismiss();
			}
		});

	}
}
