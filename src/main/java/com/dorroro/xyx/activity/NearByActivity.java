/*
 * Lists nearby people and offers a filter menu in a popup. initData fills the list with 40 fixed
 * entries and builds the popup once. A tap on the row ll_nearby_activity_all drops the popup below
 * the title and dims the window; dismissing restores full opacity. Menu picks come back through
 * onPopupwindowItemCallback, which shows a toast and closes the popup.
 */
package com.dorroro.xyx.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterNearbyList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.CustomListPopupwindow;
import com.dorroro.xyx.utils.CustomListPopupwindowSplitLine;

import java.util.ArrayList;
import java.util.List;

/**附近页面*/
public class NearByActivity extends BaseActivity implements CustomListPopupwindow.IListPopupWindow {

	private ListView mListViewNearbyLists;
	private ImageView ivTitleNearbyBack;
	private TextView tvMyTitleName;
	private CustomListPopupwindowSplitLine mCustomListPopupwindow;
	private LinearLayout llNearbyActivityAll;
	private View inTitle;

	@Override
	protected void initView() {
		setContentView(R.layout.nearby_activity);
		mListViewNearbyLists = (ListView) findViewById(R.id.lv_nearby_lists);

		ivTitleNearbyBack = (ImageView) findViewById(R.id.iv_title_nearby_back);
		tvMyTitleName = (TextView) findViewById(R.id.tv_nearby_title_name);
		llNearbyActivityAll = (LinearLayout) findViewById(R.id.ll_nearby_activity_all);
		inTitle = findViewById(R.id.in_nearby_activity_title);
		tvMyTitleName.setText(R.string.nearby);

		// Both clicks go through BaseActivity to processClick below, which switches on the view
		// id.
		ivTitleNearbyBack.setOnClickListener(this);
		llNearbyActivityAll.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initData() {
		List<com.dorroro.xyx.bean.adapter.Bean> newsListCounts = new ArrayList<>();
		// Ten rounds of four beans give 40 rows, repeating the same four people in order.
		for (int i = 0; i < 10; i++) {
			newsListCounts.add(new com.dorroro.xyx.bean.adapter.Bean("张三","男 23 岁","走在乡间的小路上",10));
			newsListCounts.add(new com.dorroro.xyx.bean.adapter.Bean("王五","男  10 岁","我在家里等着你",0));
			newsListCounts.add(new com.dorroro.xyx.bean.adapter.Bean("赵六","男  10 岁","最还好么",99));
			newsListCounts.add(new com.dorroro.xyx.bean.adapter.Bean("李四","男  15 岁","最还好么最还好么最还好么最还好么最还好么最还好么" +
					"最还好么最还好么最还好么",999));
		}


		MyAdapterNearbyList mMyAdapterNearbyList = new MyAdapterNearbyList(ct, newsListCounts, R.layout.item_nearby_list);
		mListViewNearbyLists.setAdapter(mMyAdapterNearbyList);

		initListDirPopupWindw();
	}

	private void initListDirPopupWindw() {
		// Width is 7/20 of the screen; with a 1080 px screen that is 378 px. The last argument is
		// the class name string this popup is handed.
		mCustomListPopupwindow = new CustomListPopupwindowSplitLine(
				LayoutInflater.from(ct).inflate(R.layout.custom_list_popupwindow_splitline, null),
				ZYXApplication.screenWidth * 7 / 20, ViewGroup.LayoutParams.WRAP_CONTENT, true,"com.dorroro.xyx.activity.NearByActivity" );
		// 调整亮度
		mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores the 1.0 alpha that was lowered to 0.9 when the popup opened, whichever
				// way it was closed.
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});

		// 通过接口回调点击item的状态
		mCustomListPopupwindow.setMyIListDialog(this);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_nearby_back:
			finish();
			break;
		case R.id.ll_nearby_activity_all:
			mCustomListPopupwindow.setAnimationStyle(R.style.popuWindowsAnim);
			// The x offset is 13/20 of the screen minus 20 dp, measured from the title view's left
			// edge; on a 1080 px screen that is 702 px minus 20 dp, and adding the 378 px width
			// puts the popup's right edge 20 dp short of 1080.
			mCustomListPopupwindow.showAsDropDown(inTitle, ZYXApplication.screenWidth*13/20-CommonUtils.dip2px(ct,20), 0);
			// 设置背景颜色变暗
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.9f;
			getWindow().setAttributes(lp);
			break;
		}
	}

	@Override
	public void onPopupwindowItemCallback(String[] strs,int position) {
		// Positions 0 to 4 each show their label and dismiss; any other position is ignored and
		// leaves the popup open and the window dimmed.
		switch (position) {
		case 0:
			showToast("只看女生");
			mCustomListPopupwindow.dismiss();
			break;
		case 1:
			showToast("只看男生");
			mCustomListPopupwindow.dismiss();
			break;
		case 2:
			showToast("查看全部");
			mCustomListPopupwindow.dismiss();
			break;
		case 3:
			showToast("附近联系我的人");
			mCustomListPopupwindow.dismiss();
			break;
		case 4:
			showToast("清除位置并退出");
			mCustomListPopupwindow.dismiss();
			break;
		}
	}
}
