package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupListMsg;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NoticesListMsg;
import com.dorroro.xyx.bean.service.NoticesListMsgList;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.fragment.main.NoticeListReadFragment;
import com.dorroro.xyx.fragment.main.NoticeListUnreadFragment;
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
 * 公告列表，右上角为发布公告按钮
 */
@SuppressLint("HandlerLeak")
public class NoticeListActivity extends BaseActivity {

	private TextView tv_unread;
	private TextView tv_read;

	private NoticeListUnreadFragment tab01;
	private NoticeListReadFragment tab02;
	private FragmentPagerAdapter mAdapter;
	private List<Fragment> mFragments;
	private ViewPager mViewPager;
	private ImageView mTabLine;// 页卡横线
	private int screenWidth;// 屏幕宽度
	private int currentIndex;

	private String flag;
	private int groupid;

	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (groupid != 0) {
				getNoticeLists(groupid);
			}
		};
	};

	public Handler getmHandler() {
		return mHandler;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.notice_list_activity);
		mFragments = new ArrayList<Fragment>();
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		LinearLayout llNoticeListUnread = (LinearLayout) findViewById(R.id.ll_notice_list_unread);
		LinearLayout llNoticeListRead = (LinearLayout) findViewById(R.id.ll_notice_list_read);
		tv_unread = (TextView) findViewById(R.id.tv_unread);
		tv_read = (TextView) findViewById(R.id.tv_read);

		llNoticeListUnread.setOnClickListener(this);
		llNoticeListRead.setOnClickListener(this);

		tab01 = new NoticeListUnreadFragment();
		tab01.setArguments(createBundle(R.layout.notice_list_item));
		tab02 = new NoticeListReadFragment();
		tab02.setArguments(createBundle(R.layout.notice_list_item));
		mFragments.add(tab01);
		mFragments.add(tab02);

		initTitleBar();
		initTabLine();
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return mFragments.size();
			}

			@Override
			public Fragment getItem(int position) {
				return mFragments.get(position);
			}
		};

		mViewPager.setAdapter(mAdapter);
		setViewPagerChangeListener();
		mViewPager.setCurrentItem(0);
	}

	private void setViewPagerChangeListener() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				resetTextView();
				switch (position) {
				case 0:
					tv_unread.setTextColor(getResources().getColor(R.color.main_menu_font_selected));
					break;
				case 1:
					tv_read.setTextColor(getResources().getColor(R.color.main_menu_font_selected));
					break;
				}
				currentIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				LinearLayout.LayoutParams lp;
				if (currentIndex == 0 && position == 0)// 0->1
				{
					lp = (android.widget.LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				} else if (currentIndex == 1 && position == 0) // 1->0
				{
					lp = (android.widget.LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin = (int) (-(1 - positionOffset) * (screenWidth * 1.0 / 2) + currentIndex
							* (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				} else if (currentIndex == 1 && position == 1) // 1->2
				{
					lp = (android.widget.LinearLayout.LayoutParams) mTabLine.getLayoutParams();
					lp.leftMargin = (int) (positionOffset * (screenWidth * 1.0 / 2) + currentIndex * (screenWidth / 2));
					mTabLine.setLayoutParams(lp);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		tvTitleName.setText(R.string.notice);
		tvTitleRight.setText(R.string.release);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			flag = intent.getAction();
			if (!TextUtils.isEmpty(flag) && flag.equals("com.dorroro.xyx.activity.GroupPageAcitivity")) {
				GroupPageMsgHead bean = (GroupPageMsgHead) intent.getSerializableExtra("user_info");
				if (bean != null) {
					groupid = bean.getGroupid();
					if (groupid != 0) {
						getNoticeLists(groupid);
					}
				}
			}
		}
	}

	private void getNoticeLists(final int groupId) {
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData data = new ReleaseNewThingsJsonData();
		data.setHead(new Head("展示用户群列表"));
		GroupListMsg msg = new GroupListMsg();
		msg.setGroupid(groupId);
		data.setMsg(msg);
		addFriendsJson.setData(data);
		String createGsonStr = GsonTools.createGsonString(addFriendsJson);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonStr);
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/getlist", map,
					new MyCallBack<String>(ct) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						if (addFriendsJson.getCode() == 0) {
							parseJsonGroupLabels(addFriendsJson, groupId);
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

	private void parseJsonGroupLabels(AddFriendsJson addFriendsJson, int groupId) {
		try {
			ReleaseNewThingsJsonData data = addFriendsJson.getData();
			NoticesListMsg mNoticesListMsg = GsonTools.resetObjectGsonToBean(data.getMsg(), NoticesListMsg.class);
			if (mNoticesListMsg != null) {
				if(mNoticesListMsg.isAdmin()){
					viewTitleSplitEnd.setVisibility(View.VISIBLE);
					tvTitleRight.setVisibility(View.VISIBLE);
				}
				List<NoticesListMsgList> msg = mNoticesListMsg.getList();
				if (msg != null && msg.size() > 0) {
					List<NoticesListMsgList> unreadDatas = new ArrayList<NoticesListMsgList>();
					List<NoticesListMsgList> readDatas = new ArrayList<NoticesListMsgList>();
					for (NoticesListMsgList bean : msg) {
						NoticesListMsgList.NoticesListMsgNotice notice = bean.getNotice();
						if (notice != null) {
							bean.setGroupId(groupId);
							if (notice.isIsread()) {
								readDatas.add(bean);
							} else {
								unreadDatas.add(bean);
							}
						}
					}
					if(tab01!=null){
						tab01.setViewNotifyDataSetChanged(unreadDatas);
					}
					if (readDatas.size() > 0) {
						if(tab02!=null){
							tab02.setViewNotifyDataSetChanged(readDatas);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.ll_notice_list_unread:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.ll_notice_list_read:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.tv_title_right:
			if (groupid == 0) {
				ToastManager.toast(ct, R.string.data_exception, 1000);
				return;
			}
			Intent intent = new Intent(ct, NoticeEditActivity.class);
			intent.putExtra("group_id", groupid);
			startActivityForIntent(intent);
			break;
		}
	}

	private void initTabLine() {
		mTabLine = (ImageView) findViewById(R.id.id_notice_list_line);
		screenWidth = ZYXApplication.screenWidth;
		android.widget.LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) mTabLine
				.getLayoutParams();
		lp.width = screenWidth / 2;
		mTabLine.setLayoutParams(lp);
	}

	protected void resetTextView() {
		tv_unread.setTextColor(getResources().getColor(R.color.main_menu_font_unselected));
		tv_read.setTextColor(getResources().getColor(R.color.main_menu_font_unselected));
	}

	private Bundle createBundle(int layoutId) {
		Bundle bundle = new Bundle();
		bundle.putInt("layout_id", layoutId);
		return bundle;
	}
}
