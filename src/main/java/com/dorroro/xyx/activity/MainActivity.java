/*
 * Runs the main screen: four bottom tabs share one content container, and the tab labels, title
 * and badges are kept in step with the tab on screen. initData starts the background connection
 * service, creates the fragments, shows tab 0, and sets the contacts dot and the bold find tab
 * from the shared NoticeInfo state. When the activity was launched with the app-start flag it also
 * asks the server for the latest version. Tab fragments post to the main-looper handler to refresh
 * badges, and EventBus friend notices light the contacts dot and are rebroadcast to the contacts
 * tab.
 */
package com.dorroro.xyx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.eventbusmsg.ContactsNotice;
import com.dorroro.xyx.activity.micro_live.CreateMicroLiveActivity;
import com.dorroro.xyx.activity.service.UploadService;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.broadcast.NoticeInfo;
import com.dorroro.xyx.db.util.UserInfoMode;
import com.dorroro.xyx.fragment.main.ContactsTabFragment;
import com.dorroro.xyx.fragment.main.FindTabFragment;
import com.dorroro.xyx.fragment.main.MeTabFragment;
import com.dorroro.xyx.fragment.main.NewsTabFragment;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面：消息、联系人、发现、我 四个tab
 * 各tab通过getmHandler()通知底部菜单：0 未读消息总数(arg1)，1 联系人有新的好友申请，2 发现有新动态
 */
public class MainActivity extends BaseActivity {

	/**
	 * The index here matches fragments and tvTabs, so the selected index also picks the title
	 * text.
	 */
	private final String[] tabNames = {"消息", "联系人", "发现", "我"};
	private Fragment[] fragments;
	private TextView[] tvTabs;
	private TextView tvNewsCount;
	private View viewContactsDot;
	/**
	 * -1 means no tab shown yet, so the first showTab hides nothing and adds its fragment.
	 */
	private int currentTab = -1;

	/**
	 * Bound to the main looper, so a tab may post from any thread and the badge views are still
	 * touched only on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 未读消息总数
				if (msg.arg1 > 0) {
					// Example: arg1 150 shows "99+", arg1 7 shows "7"; zero or a negative count
					// hides the badge.
					tvNewsCount.setText(msg.arg1 > 99 ? "99+" : String.valueOf(msg.arg1));
					tvNewsCount.setVisibility(View.VISIBLE);
				} else {
					tvNewsCount.setVisibility(View.GONE);
				}
				break;
			case 1:// 联系人小红点
				resetContactsDot();
				break;
			case 2:// 发现tab字体是否变粗
				resetFindTab();
				break;
			}
		}
	};

	public Handler getmHandler() {
		return mHandler;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.main_activity);
		// Array order must stay news, contacts, find, me: showTab and processClick use indexes 0
		// to 3, and resetFindTab reads index 2.
		tvTabs = new TextView[]{(TextView) findViewById(R.id.tv_main_news), (TextView) findViewById(R.id.tv_main_contacts),
				(TextView) findViewById(R.id.tv_main_find), (TextView) findViewById(R.id.tv_main_me)};
		for (TextView tv : tvTabs) {
			tv.setOnClickListener(this);
		}
		tvNewsCount = (TextView) findViewById(R.id.tv_main_news_count);
		viewContactsDot = findViewById(R.id.view_main_contacts_dot);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		// ivTitleAdd comes from the base title bar; its click reaches processClick and opens
		// showMenu.
		ivTitleAdd.setVisibility(View.VISIBLE);
		ivTitleAdd.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// 当前用户取自"login"库中激活的记录(登录时刚写入)，各tab的请求都带着它的账号
		UserInfoMode.getInstance().ZYXApplicationInit();
		// 登录用户由后台服务连接聊天服务器，断线时ConnectorManager也通过该服务重连
		Intent service = new Intent(ct, UploadService.class);
		service.setAction("com.connect.service");
		startService(service);

		// Each fragment is created once and added only when its tab is first chosen; after that it
		// is only hidden or shown, so a tab keeps its state across switches.
		fragments = new Fragment[]{new NewsTabFragment(), new ContactsTabFragment(), new FindTabFragment(), new MeTabFragment()};
		// Must come after fragments is filled, because showTab indexes into it.
		showTab(0);
		resetContactsDot();
		resetFindTab();
		// The flag defaults to false, so the version check runs only when the caller put
		// is_app_start as true.
		if (getIntent().getBooleanExtra("is_app_start", false)) {
			checkUpdate();
		}
	}

	private void showTab(int index) {
		// Choosing the tab already on screen returns before any transaction is built.
		if (index == currentTab) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0) {
			transaction.hide(fragments[currentTab]);
		}
		// Adding a fragment that is already added makes the FragmentManager throw, so an added one
		// is only shown.
		if (fragments[index].isAdded()) {
			transaction.show(fragments[index]);
		} else {
			transaction.add(R.id.fl_main_content, fragments[index]);
		}
		transaction.commit();
		// Set right after commit, so the next call hides this fragment.
		currentTab = index;
		for (int i = 0; i < tvTabs.length; i++) {
			tvTabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_menu_font_selected
					: R.color.main_menu_font_unselected));
		}
		tvTitleName.setText(tabNames[index]);
	}

	private void resetContactsDot() {
		// The dot shows whenever NoticeInfo.newFriend holds anything other than 0.
		viewContactsDot.setVisibility(NoticeInfo.newFriend.get() == 0 ? View.GONE : View.VISIBLE);
	}

	private void resetFindTab() {
		// Either avatar field being non-empty counts as new activity and makes the find label
		// bold; both empty restores the normal typeface.
		boolean hasNew = !TextUtils.isEmpty(NoticeInfo.mNewthingInfo.getUserHead())
				|| !TextUtils.isEmpty(NoticeInfo.mNewthingInfo.getFollowUserHead());
		tvTabs[2].setTypeface(hasNew ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_news:
			showTab(0);
			break;
		case R.id.tv_main_contacts:
			showTab(1);
			break;
		case R.id.tv_main_find:
			showTab(2);
			break;
		case R.id.tv_main_me:
			showTab(3);
			break;
		case R.id.iv_title_add:
			showMenu(v);
			break;
		}
	}

	/**
	 * 右上角菜单：发起群聊、创建微直播、邀请好友
	 */
	private void showMenu(View v) {
		PopupMenu menu = new PopupMenu(ct, v);
		// Item ids 0, 1 and 2 are what the click listener switches on; the order argument sets the
		// display order.
		menu.getMenu().add(0, 0, 0, "发起群聊");
		menu.getMenu().add(0, 1, 1, R.string.micro_direct_seeding);
		menu.getMenu().add(0, 2, 2, "邀请好友");
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case 0:
					startActivityForIntent(new Intent(ct, LaunchGroupChatAcitity.class));
					break;
				case 1:
					startActivityForIntent(new Intent(ct, CreateMicroLiveActivity.class));
					break;
				case 2:
					initPopupWindowView("invite_friend");
					break;
				}
				// Returns true for every item, so the click counts as handled even for an unknown
				// id.
				return true;
			}
		});
		menu.show();
	}

	@Override
	protected boolean isRegister() {
		return true;
	}

	/**
	 * 新朋友推送(DealRecvData 发到 EventBus)：底部联系人显示红点，并转给联系人页的广播
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ContactsNotice contactsNotice) {
		// The dot is set for any addfriend notice, but for agree only when uidB is the logged-in
		// user's id.
		if ("addfriend".equals(contactsNotice.getMethod())
				|| ("agree".equals(contactsNotice.getMethod()) && contactsNotice.getUidB() == ZYXApplication.getId())) {
			NoticeInfo.newFriend.set(1);
			resetContactsDot();
		}
		// The broadcast goes out for every notice, including ones that did not set the dot.
		Intent intent = new Intent(ContactsTabFragment.ACTION);
		intent.putExtra("is_new_friend", true);
		intent.putExtra("contactsNotice", contactsNotice);
		sendBroadcast(intent);
	}

	public void checkUpdate() {
		// Uses the activity's own context, so the toast shows over this screen.
		checkUpdate(ct);
	}

	/**
	 * 版本更新：向服务器取最新发布的版本，比当前安装的新时告诉用户新版本，否则显示已是最新版本
	 */
	public static void checkUpdate(final Context context) {
		Map<String, Object> map = new HashMap<>();
		// The version request sends an empty JSON object as its payload.
		map.put("param", FactoryBean.getSendJsonData("版本更新", "{}"));
		Xutil.Post(ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/appversion/latest", map, new MyCallBack<String>(context) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				try {
					JSONObject json = new JSONObject(result);
					// data.msg is read before code is checked, so a reply without it throws and no
					// toast appears.
					JSONObject latest = json.getJSONObject("data").getJSONObject("msg");
					PackageInfo installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					// optInt gives 0 when versioncode is missing, which reads as up to date.
					// Example: server 12, installed 10 shows the new-version text with
					// versionname; server 10, installed 10 shows the installed versionName.
					if (json.getInt("code") == 0)
						ToastManager.toast(context, latest.optInt("versioncode") > installed.versionCode ? "发现新版本 "
								+ latest.getString("versionname") : "当前版本 " + installed.versionName + "，已是最新版本", 1000);
				} catch (Exception e) {
					// Any failure, including a JSON error or a missing package, is only logged.
					e.printStackTrace();
				}
			}
		});
	}
}
