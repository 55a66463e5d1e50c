/*
 * Shows a popup list of chat entries and reports the one the user taps. Each row takes its name
 * and avatar URL from the info object that matches the entry's chat pattern, and loads the avatar
 * through CommonUtils when a URL is found. A tap passes the entry to the OnContactListSelected
 * listener and then moves it to index 1 of the shared list. Group-send entries are the exception:
 * they are refused with a toast while they have no fan groups, and they are never moved.
 */
package com.dorroro.xyx.imageloader;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ToastManager;

import java.util.List;

public class ListChatActivitySwitchPopupWindow extends
		BasePopupWindowForListView<ChatFlagInfo> {

	private List<ChatFlagInfo> datas;
	private ListView mListDir;
	private OnContactListSelected mContactListSelected;

	public ListChatActivitySwitchPopupWindow(int width, int height,
			List<ChatFlagInfo> datas, View convertView) {
		super(convertView, width, height, true, datas);
	}

	/**
	 * Appends to the list the adapter already holds instead of replacing it. It does nothing
	 * before initViews has created the ListView, or when the input is null or empty.
	 */
	public void setDatas(List<ChatFlagInfo> datas) {
		if (mListDir != null && datas != null && datas.size() > 0) {
			mDatas.addAll(datas);
			((CommonAdapter<ChatFlagInfo>) mListDir.getAdapter())
					.notifyDataSetChanged();
		}
	}

	@Override
	public void initViews() {
		mListDir = (ListView) findViewById(R.id.id_list_dir);
		mListDir.setAdapter(new CommonAdapter<ChatFlagInfo>(context, mDatas,
				R.layout.item_news_lists) {

			@Override
			public void convert(ViewHolder helper, ChatFlagInfo item, int position) {
				TextView tvName = helper.getView(R.id.tv_news_from_who);
				ImageView ivHead=helper.getView(R.id.ll_news_head_ortrait);
				String url=null;
				switch (item.getmChatPattern()) {
				case COMMON_CHAT://单聊
					tvName.setText(item.getFriendInfo().getFriendName());
					url=item.getNative_url();
					break;
				case GROUP_CHAT://群聊
					tvName.setText(item.getMgGroupInfo().getName());
					url=item.getMgGroupInfo().getAvatarUrl();
					break;
				case MICRO_LIVE://微直播
					tvName.setText(item.getMicroLiveInfo().getName());
					url=item.getMicroLiveInfo().getAvatarUrl();
					break;
				case STAR_MAP_CHAT://星图聊天
					tvName.setText(item.getStarmapInfo().getName());
					url=item.getStarmapInfo().getAvatarurl();
					break;
				// Group-send rows use a fixed drawable and leave url null, so the remote image
				// load below is skipped.
				case GROUP_SEND_MESSAGE:
					tvName.setText(item.getGroupSendInfo().getName());
					ivHead.setImageResource(R.drawable.group_send_news);
					break;
				default:
					break;
				}
				if(!TextUtils.isEmpty(url)){
					CommonUtils.imageLoadPicture(ct, ivHead, url, R.drawable.default_head);
				}
			}
		});
	}

	public void setOnContactListSelected(OnContactListSelected mContactListSelected) {
		this.mContactListSelected = mContactListSelected;
	}

	@Override
	public void initEvents() {
		mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ChatFlagInfo chatFlagInfo = mDatas.get(position);
				if(chatFlagInfo!=null){
					// A group-send entry whose group child list is null or empty never reaches the
					// listener.
					if (chatFlagInfo.getmChatPattern()==ChatPattern.GROUP_SEND_MESSAGE&&(chatFlagInfo.getGroupChild()==null ||chatFlagInfo.getGroupChild().size()==0)) {
						ToastManager.toast(context, "对不起，你尚未添加粉丝群！！！", 0);
					}else{
						// The listener is called without a null check, so setOnContactListSelected
						// must run before the list can be tapped.
						mContactListSelected.selected(chatFlagInfo);
						// Moves the tapped entry to index 1 and leaves index 0 alone. For example,
						// tapping position 4 removes it and reinserts it at 1, so the old items at
						// 1 to 3 shift to 2 to 4.
						if (chatFlagInfo.getmChatPattern()!=ChatPattern.GROUP_SEND_MESSAGE
								&& position > 1) {
							mDatas.remove(position);
							mDatas.add(1, chatFlagInfo);
						}
					}
				}
				
			}
		});

	}

	public interface OnContactListSelected {
		public void selected(ChatFlagInfo chatFlagInfo);
	}

	@Override
	protected void beforeInitWeNeedSomeParams(Object... params) {

	}

	@Override
	public void init() {

	}

}
