/*
 * A side panel listing group chat members; tapping a member opens the user's own page, a friend's
 * profile page or a stranger's home page. The constructor inflates the layout into this
 * FrameLayout, onFinishInflate finds the ListView, and the first non-null setMemberInfos builds
 * the adapter. startAnimIn and startAnimOut show and hide the panel.
 */
package com.dorroro.xyx.activity.awcl;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.PersonalInformationActivity;
import com.dorroro.xyx.activity.PersonalInformationExhibitionActivity;
import com.dorroro.xyx.activity.base.BaseCompatActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupMembersList;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.db.util.DbUtil;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatSideslipList extends FrameLayout {
	private Context ct;
	private ListView mListView;
	private MyAdapterGroupMembersList madapter;
	FaceCategroyAdapter faceCategroyAdapter;
	private List<GroupMemberInfo> memberInfos;
	private View contentView;
	List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();


	/**
	 * All constructors end here; inflating the member list layout with this view as root makes it
	 * this view's children, and contentView is this same view.
	 */
	public ChatSideslipList(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		this.ct = context;
		//初始化对应的xml文件
		contentView = LayoutInflater.from(context).inflate(R.layout.group_chat_activity_sidesliplist, this);
	}

	/**
	 * 一个参数的时候调用三个参数的构造函数。
	 */
	public ChatSideslipList(Context context) {
		this(context,null,0);
	}

	public ChatSideslipList(Context context, AttributeSet attrs){
		this(context,attrs,0);
	}

	/**
	 * 获取群聊的成员
	 * @return
	 */
	public List<GroupMemberInfo> getMemberInfos() {
		return memberInfos;
	}

	/**
	 * 给群聊的成员列表
	 * @param memberInfos
	 */
	public void setMemberInfos(List<GroupMemberInfo> memberInfos) {
		this.memberInfos = memberInfos;
		// A null list only clears the field. The first non-null list builds the adapter, and later
		// ones only call notifyDataSetChanged on the existing adapter.
		if (memberInfos != null)
		{
			if(madapter != null)
			{
				madapter.notifyDataSetChanged();
			}else {
				// initData uses mListView, which onFinishInflate sets, so a list must not be given
				// before the view has finished inflating.
				initData();
			}
		}
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		/**在这里初始化各个控件*/
		initView();
	}

	private void initView() {
		//初始化listview
		mListView = (ListView)contentView.findViewById(R.id.lv_gca_sideslip_list);
	}

	private void initData() {
		madapter=new MyAdapterGroupMembersList(ct,memberInfos,R.layout.chatslideship_item);
		mListView.setAdapter(madapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes memberInfos; the current user goes to their own
				// information page, a friend to the profile exhibition page, anyone else to the
				// personal home page, each only when the context is a BaseCompatActivity.
				String userid = memberInfos.get(position).getUserid();
				//判断点击的是不是自己的头像
				if (userid.equals(GlobalData.mCurrentUserInfo.getUserId())) {
					if(ct instanceof BaseCompatActivity){
						((BaseCompatActivity)ct).startActivityForIntent(new Intent(ct, PersonalInformationActivity.class));
					}
				} else if (DbUtil.isFriend(userid)) {
					// 是好友
					Intent intentOther = new Intent(ct, PersonalInformationExhibitionActivity.class);
					// A friend's page gets the QR-code result action plus the user_id extra; the
					// home page gets only user_id.
					intentOther.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
					intentOther.putExtra("user_id", userid);
					if (ct instanceof BaseCompatActivity)
						((BaseCompatActivity) ct).startActivityForIntent(intentOther);
				} else {
					// 不是好友，去个人主页
					Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
					intentOther.putExtra("user_id", userid);
					if (ct instanceof BaseCompatActivity)
						((BaseCompatActivity) ct).startActivityForIntent(intentOther);
				}
			}
		});
	}

	/**
	 * 显示侧滑动画
	 * @param mainView
	 */
	public void startAnimIn(final ChatSideslipList mainView) {
		mainView.setVisibility(View.VISIBLE);
		TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
				0.0f, 0.0f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		mainView.startAnimation(animation);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * 让侧滑动画退出
	 * @param mainView
	 */
	public void startAnimOut(final ChatSideslipList mainView) {
		TranslateAnimation animation = new TranslateAnimation(0,
				mainView.getWidth(), 0.0f, 0.0f);
		animation.setDuration(100);
		animation.setFillAfter(true);
		mainView.startAnimation(animation);

		mainView.setVisibility(View.GONE);
		// Hides the list after 100 ms, matching the slide-out duration; the Handler binds to the
		// calling thread's Looper, so this must be called on a thread that has one, such as the UI
		// thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mListView.setVisibility(GONE);
			}
		}, 100);
	}
}
