/*
 * Shows a list of read notices supplied from outside through setViewNotifyDataSetChanged, with the
 * item layout chosen by the "layout_id" argument. With notice_list_item, a tap opens
 * NoticeDetailsActivity with the notice's text, recipient groups and publisher, and a long press
 * on a notice with nonzero group and notice ids shows a popup above the row. Choosing that popup
 * posts a delete request to the server and, when the reply's code is 0, removes the row. With
 * item_star_map_comment the list is shown without listeners, and any other layout id attaches no
 * adapter.
 */
package com.dorroro.xyx.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.NoticeDetailsActivity;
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
 *  已读公告
 * */
public class NoticeListReadFragment extends BaseFragment {
	
	private View unreadLayout;
	/**
	 * Set to the host activity in initView; used for adapters, popups, toasts and the network
	 * call.
	 */
	private Context ct;
	private ListView mListViewNoticeLists;
	/**
	 * Created with the fragment, so data passed in before the view exists is kept and shown once
	 * initData builds the adapter.
	 */
	private List<NoticesListMsgList> newsListCounts = new ArrayList<NoticesListMsgList>(); //[纪录]通知列表
	private MyAdapterNoticeList mMyAdapterNoticeList; //公告列表适配器
	/**
	 * Layout resource id read from the arguments; it picks the item layout and whether click
	 * handlers are installed.
	 */
	private int activitySign = 0; //布局标记
	/**
	 * Appends rather than replaces; null or empty input is ignored, and without an adapter the
	 * data just waits for initData.
	 */
	public void setViewNotifyDataSetChanged(List<NoticesListMsgList> datas){
		if(datas != null && datas.size() != 0){
			newsListCounts.addAll(datas);
			if(mMyAdapterNoticeList != null)
				mMyAdapterNoticeList.notifyDataSetChanged();
		}
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		unreadLayout = inflater.inflate(R.layout.notice_list_readandunread_fragment, null,false);
		ct = getActivity();
		return unreadLayout;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// Requires arguments to be set; a missing "layout_id" gives 0, which matches neither
		// branch below.
		activitySign = getArguments().getInt("layout_id");

		mListViewNoticeLists = (ListView) unreadLayout.findViewById(R.id.lv_notice_list_unread);

		if(activitySign == R.layout.item_star_map_comment){
			mMyAdapterNoticeList = new MyAdapterNoticeList(ct, newsListCounts, R.layout.item_star_map_comment);
			mListViewNoticeLists.setAdapter(mMyAdapterNoticeList);
		}else if(activitySign == R.layout.notice_list_item){
			mMyAdapterNoticeList = new MyAdapterNoticeList(ct, newsListCounts, R.layout.notice_list_item);
			mListViewNoticeLists.setAdapter(mMyAdapterNoticeList);

			mListViewNoticeLists.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					resetDataToNextActivity(parent, position);

				}
			});

			mListViewNoticeLists.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
											   int position, long id) {

					NoticesListMsgList mNoticesListMsg = (NoticesListMsgList) parent.getAdapter().getItem(position);
					if(mNoticesListMsg != null){
						try {
							// getNotice() may return null; the catch then swallows the exception
							// and no popup appears.
							int groupId = mNoticesListMsg.getGroupId();
							int noticeId = mNoticesListMsg.getNotice().getId();
							// A zero id is treated as missing, so no delete popup is offered.
							if(groupId != 0 && noticeId != 0){
								// 长按公告弹出删除
								showPopupWindow(view, groupId, noticeId, position);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return true;
				}
			});
		}
	}

	@Override
	protected void processClick(View v) {

	}


	private void resetDataToNextActivity(AdapterView<?> parent, int position){
		try {
			// The whole method sits in a try block, so a missing bean only logs a stack trace and
			// opens nothing.
			NoticesListMsgList mNoticesListMsg = (NoticesListMsgList) parent.getAdapter().getItem(position);
			Intent intent = new Intent(ct, NoticeDetailsActivity.class);
			Bundle bundle = new Bundle();
			NoticesListMsgList.NoticesListMsgNotice notice = mNoticesListMsg.getNotice();
			if(notice != null){
				bundle.putString("content", notice.getContent());
				bundle.putString("title", notice.getTitle());
				NoticesListMsgNoticeScope scope = notice.getScope();
				if(scope != null){
					List<GroupId> list = scope.getList();
					if(list != null && list.size() > 0){
						// Joins non-empty group names with commas; names "A", "", "C" give "A,C"
						// because the comma is added only after a name and not after the last
						// item.
						StringBuffer sb = new StringBuffer();
						int i = 1;
						for (GroupId groupId : list) {
							String name =  groupId.getName();
							if(!TextUtils.isEmpty(name)){
								sb.append(name);
								if(i != list.size()){
									sb.append(",");
								}

							}
							i++;
						}
						// "send_range" is only put when the scope holds at least one group.
						bundle.putString("send_range", sb.toString());
					}
				}
			}
			NoticesListMsgList.NoticesListMsgPublicuser publicuser = mNoticesListMsg.getPublicuser();
			if(publicuser != null){
				bundle.putString("release_name", publicuser.getName());
			}

			// The details travel as one nested bundle under "notice_data", not as separate extras.
			intent.putExtra("notice_data", bundle);
			startActivityForIntent(intent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除已读公告popWindow
	 */
	private void showPopupWindow(final View view, int groupId, int noticeId, final int position){

		View contentView = LayoutInflater.from(ct).inflate(R.layout.gaa_split_group_dialog, null);
		TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_gaa_split_group_dialog);
		tvPrompt.setText("删除公告");
		// Measuring with UNSPECIFIED gives the prompt's natural size before the popup is shown,
		// which the position below needs.
		tvPrompt.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		// 取得实际宽高
		final int heightActual = tvPrompt.getMeasuredHeight();
		final int widthActual = tvPrompt.getMeasuredWidth();
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A background drawable is set so touches outside the focusable popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		// 显示窗口
		view.getLocationOnScreen(location);

		// 自定义位置
		popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, (ZYXApplication.screenWidth - widthActual) / 2, location[1] - CommonUtils.dip2px(ct, 10) - heightActual);
		popupWindow.update();

		tvPrompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ToastManager.toast(ct, widthActual+"", 1000);
				// The delete runs asynchronously; the popup closes without waiting for the reply.
				deleteNoticeItemRead(groupId, noticeId, position);
				popupWindow.dismiss();
			}
		});

	}

	/**
	 * 删除已读公告
	 */
	private void deleteNoticeItemRead(int groupId, int noticeId, final int position) {

		// Builds the request as an AddFriendsJson whose data holds a "删除公告" head and the group and
		// notice ids, serialized with Gson into the single "param" form field.
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		releaseNewThingsJsonData.setHead(new Head("删除公告"));
		GroupId mGroupId = new GroupId();
		mGroupId.setGroupid(groupId);
		mGroupId.setNoticeid(noticeId);
		releaseNewThingsJsonData.setMsg(mGroupId);
		addFriendsJson.setData(releaseNewThingsJsonData);

		String createGsonStr = GsonTools.createGsonString(addFriendsJson);

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonStr);

		// When this returns 0 no request is sent and the user sees nothing.
		int version = CommonUtils.isNetworkAvailable(ct);
		if (version != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/deleteNotice", map,
					new MyCallBack<String>(ct) {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							if (!TextUtils.isEmpty(result)) {
								AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
								// Only code 0 counts as success; any other code leaves the list
								// unchanged.
								if (addFriendsJson.getCode() == 0) {
									//更新移除已读界面数据
									newsListCounts.remove(position);
									if(mMyAdapterNoticeList != null){
										mMyAdapterNoticeList.notifyDataSetChanged();
									}
									ToastManager.toast(ct, "删除公告成功", 1000);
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
