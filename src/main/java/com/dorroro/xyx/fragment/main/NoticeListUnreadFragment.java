package com.dorroro.xyx.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.NoticeDetailsActivity;
import com.dorroro.xyx.activity.NoticeListActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.listview.MyAdapterNoticeList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NoticesListMsgList;
import com.dorroro.xyx.bean.service.NoticesListMsgNoticeScope;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 未读的公告列表
 *
 */
public class NoticeListUnreadFragment extends BaseFragment {

	private List<NoticesListMsgList> newsListCounts = new ArrayList<NoticesListMsgList>();
	private ListView mListViewNoticeLists;
	private Context ct;
	private View unreadLayout;
	private int acititySign = 0;
	private MyAdapterNoticeList mMyAdapterNoticeList;

	/**
	 * A null list is ignored; an empty one clears what is shown (the last unread notice was read).
	 * A list that arrives before initData is kept and shown by the adapter initData sets.
	 */
	public void setViewNotifyDataSetChanged(List<NoticesListMsgList> datas) {
		if (datas == null) {
			return;
		}
		newsListCounts.clear();
		newsListCounts.addAll(datas);
		if (mMyAdapterNoticeList != null) {
			mMyAdapterNoticeList.notifyDataSetChanged();
		}
	}

	private Handler mHandler;

	@Override
	protected View initView(LayoutInflater inflater) {
		unreadLayout = inflater.inflate(R.layout.notice_list_readandunread_fragment, null, false);
		ct = getActivity();
		return unreadLayout;
	}

	@Override
	protected void processClick(View v) {
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The "layout_id" argument picks the row layout. Only notice_list_item rows get tap and
		// long-press handling. Any other value leaves the list without an adapter.
		acititySign = getArguments().getInt("layout_id");

		if (ct instanceof NoticeListActivity) {
			// mHandler is set only when the host is NoticeListActivity. It is used after a notice
			// is marked read.
			mHandler = ((NoticeListActivity) ct).getmHandler();
		}

		mListViewNoticeLists = (ListView) unreadLayout.findViewById(R.id.lv_notice_list_unread);
		// 设置adapter
		if (acititySign == R.layout.item_star_map_topic) {
			mMyAdapterNoticeList = new MyAdapterNoticeList(ct, newsListCounts,
			        R.layout.item_star_map_topic);
			mListViewNoticeLists.setAdapter(mMyAdapterNoticeList);
		} else if (acititySign == R.layout.notice_list_item) {
			mMyAdapterNoticeList = new MyAdapterNoticeList(ct, newsListCounts, R.layout.notice_list_item);
			mListViewNoticeLists.setAdapter(mMyAdapterNoticeList);
			mListViewNoticeLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					// 进入公告详情页面
					resetDataToNextActivity(parent, position);
				}
			});
			//长按删除公告
			mListViewNoticeLists.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
					// The popup opens only when both the group id and the notice id are non-zero.
					// A notice missing from the item throws and is caught here, so nothing is
					// shown.
					NoticesListMsgList item = (NoticesListMsgList) parent.getAdapter().getItem(position);
					int groupid;
					if (item != null) {
						try {
							groupid = item.getGroupId();

							int notice_id = item.getNotice().getId();
							if (groupid != 0 && notice_id != 0) {
								showPopupWindow(v, groupid, notice_id,position);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Returning true consumes the long press, so the tap listener does not also
					// open the details page.
					return true;
				}
			});
		}
	}

	/**
	 * 获取item数据后重置给下一个activity的数据
	 * @param parent
	 * @param position
	 */
	private void resetDataToNextActivity(AdapterView<?> parent, int position) {
		try {
			// If the item has no notice, only the publisher name is passed on. The details page
			// still opens.
			NoticesListMsgList mNoticesListMsg = (NoticesListMsgList) parent.getAdapter().getItem(position);
			Intent intent = new Intent(ct, NoticeDetailsActivity.class);
			Bundle bundle = new Bundle();
			NoticesListMsgList.NoticesListMsgNotice notice = mNoticesListMsg.getNotice();
			if (notice != null) {
				bundle.putString("content", notice.getContent());
				bundle.putString("title", notice.getTitle());
				int id = notice.getId();
				// 设置该条公告为已读

				if (id != 0) {
					// Marking as read is started asynchronously before the details page opens. An
					// id of 0 skips the request.
					settingNoticeItemRead(mNoticesListMsg.getGroupId(), id);
				}
				// 设置发送范围
				NoticesListMsgNoticeScope mNoticesListMsgNoticeScope = notice.getScope();
				if (mNoticesListMsgNoticeScope != null) {
					List<GroupId> list = mNoticesListMsgNoticeScope.getList();
					if (list != null && list.size() > 0) {
						// Non-blank scope names are joined with commas in list order and passed as
						// "send_range".
						StringBuffer sb = new StringBuffer();
						int i = 1;
						for (GroupId mGroupId : list) {
							String userName = mGroupId.getName();
							if (!TextUtils.isEmpty(userName)) {
								sb.append(userName);
								if (i != list.size()) {
									sb.append(",");
								}
								i++;
							}
						}
						bundle.putString("send_range", sb.toString());
					}
				}
			}

			NoticesListMsgList.NoticesListMsgPublicuser mNoticesListMsgUser = mNoticesListMsg.getPublicuser();
			if (mNoticesListMsgUser != null) {
				bundle.putString("release_name", mNoticesListMsgUser.getName());
			}
			intent.putExtra("notice_data", bundle);
			startActivityForIntent(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置公告变成已读，读取未读数
	 * @param group_id
	 * @param notice_id
	 */
	private void settingNoticeItemRead(int group_id, int notice_id) {
		// 封装成json发送
		AddFriendsJson newFriend = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData mReleaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		mReleaseNewThingsJsonData.setHead(new Head("展示用户群列表"));
		GroupId mGroupId = new GroupId();
		mGroupId.setGroupid(group_id);
		mGroupId.setNoticeid(notice_id);
		mReleaseNewThingsJsonData.setMsg(mGroupId);
		newFriend.setData(mReleaseNewThingsJsonData);
		String sendJson = GsonTools.createGsonString(newFriend);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", sendJson);
		int netstate = CommonUtils.isNetworkAvailable(ct);
		// A status of 0 means no network. In that case no request is sent and the notice stays
		// unread.
		if (netstate != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/readNotice", map,
					new MyCallBack<String>(ct) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (!TextUtils.isEmpty(result)) {
								AddFriendsJson state = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
								int code = state.getCode();
								if (code == 0) {
									// Message 0 tells the host activity that a notice was marked
									// read, so it can update the unread count.
									mHandler.sendEmptyMessage(0);
								}
							}
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
						}
					});
		}
	}

	/**
	 * 长按删除公告，弹出窗体
	 * @param view
	 */
	private void showPopupWindow(final View view,final int groupId,final int noticeId,final int position) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(ct).inflate(R.layout.gaa_split_group_dialog, null);
		// 设置按钮的点击事件
		TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_gaa_split_group_dialog);
		tvPrompt.setText("删除公告");
		// 测量View 的宽高，否则可能获取的高度为0,为0时，PopupWindow就显示不出来了
		tvPrompt.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
		final int heightActual = tvPrompt.getMeasuredHeight();
		final int widthActual = tvPrompt.getMeasuredWidth();

		final PopupWindow popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 设置好参数之后再show
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		//在当前view的上方弹出popupwinow 1.获取当前view的绝对位置
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		//在当前view上方水平居中弹出
		int xOff = (ZYXApplication.screenWidth - widthActual)/2;
		// The popup sits 10dp above the pressed row. For example, a row top at 800px, 10dp = 30px
		// and a label height of 60px give y = 710.
		int yOff = location[1] - CommonUtils.dip2px(ct,10) - heightActual;
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, xOff,yOff);
		popupWindow.update();
		tvPrompt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 删除公告
				ToastManager.toast(ct, widthActual + "", 1000);
				deleteNoticeItemRead(groupId,noticeId,position);
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * 删除公告
	 * @param groupId  群组id
	 * @param noticeId 公告id
	 * @param position item中的位置
	 */
	private void deleteNoticeItemRead(int groupId, int noticeId, final int position) {
		// 封装成json发送
		AddFriendsJson newFriend = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData mReleaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		mReleaseNewThingsJsonData.setHead(new Head("删除公告"));
		GroupId mGroupId = new GroupId();
		mGroupId.setGroupid(groupId);
		mGroupId.setNoticeid(noticeId);
		mReleaseNewThingsJsonData.setMsg(mGroupId);
		newFriend.setData(mReleaseNewThingsJsonData);
		String sendJson = GsonTools.createGsonString(newFriend);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", sendJson);
		int netstate = CommonUtils.isNetworkAvailable(ct);
		if (netstate != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/deleteNotice", map,
					new MyCallBack<String>(ct) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (!TextUtils.isEmpty(result)) {

								AddFriendsJson state = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
								int code = state.getCode();
								if (code == 0) {
									// position is the index captured at long-press time. The list
									// must not have been replaced or reordered before the server
									// replies.
									newsListCounts.remove(position);
									if(mMyAdapterNoticeList != null)
									mMyAdapterNoticeList.notifyDataSetChanged();
									ToastManager.toast(ct,"删除公告成功", 1000);
								}
							}
						}

						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
							super.onError(ex, isOnCallback);
						}
					});
		}
	}

}
