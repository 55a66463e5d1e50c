/*
 * Builds the find tab: a set of entries that each open another activity, plus two avatar prompts,
 * one for new-things posts and one for followed users' posts, that mirror the static
 * NoticeInfo.mNewthingInfo. EventBus delivers NewThingsDatas events. Their handler stores the
 * latest sender avatar in that shared object and then shows the matching prompt. Tapping the entry
 * hides the prompt, clears the stored avatar and posts a message to MainActivity's handler.
 * initData must run before any click, since it fetches that handler and replays any avatars stored
 * before this view existed.
 */
package com.dorroro.xyx.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.FindItActivity;
import com.dorroro.xyx.activity.FollowNewsDynamicActivity;
import com.dorroro.xyx.activity.GroupDynamicActivity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.NearByActivity;
import com.dorroro.xyx.activity.NewThingsActivity;
import com.dorroro.xyx.activity.NoticeEditActivity;
import com.dorroro.xyx.activity.NoticeListActivity;
import com.dorroro.xyx.activity.RoleActivity;
import com.dorroro.xyx.activity.RoleCreateActivity;
import com.dorroro.xyx.activity.StarMapActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.bean.db.newthings.NewThingsDatas;
import com.dorroro.xyx.bean.service.NewThingsListMsg;
import com.dorroro.xyx.broadcast.NoticeInfo;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.widget.spot.BadgeView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class FindTabFragment extends BaseFragment {
	/**
	 * Handler owned by MainActivity and fetched in initData; refreshBottomMenu posts to it, so it
	 * is null until initData has run.
	 */
	private Handler mHandler;
	
	private BadgeView mBadgeViewforFind = null;
	private BadgeView mBadgeViewforFindFollow;
	
	
	/**
	 * Prompt rows stay hidden until a non-empty avatar is stored; the reset methods only make them
	 * VISIBLE, and only a click in processClick sets them GONE.
	 */
	private RelativeLayout rlPromptFollow;
	private RelativeLayout rlPrompt = null;
	private ImageView ivHead = null;
	private ImageView ivHeadFollow;
	
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.find_tab_fragment, null, false);
		mBadgeViewforFind = (BadgeView) view.findViewById(R.id.bv_find_tab);
		mBadgeViewforFindFollow = (BadgeView) view.findViewById(R.id.bv_find_follow_tab);
		
		rlPrompt = (RelativeLayout) view.findViewById(R.id.rl_find_tab);
		rlPromptFollow = (RelativeLayout) view.findViewById(R.id.rl_find_tab_follow);
		ivHead = (ImageView) view.findViewById(R.id.iv_find_tab_head);
		ivHeadFollow = (ImageView) view.findViewById(R.id.iv_find_tab_follow_head);
		
		// These six views use the fragment itself as listener, and processClick switches on
		// exactly these ids.
		view.findViewById(R.id.tv_find_newthings).setOnClickListener(this);
		view.findViewById(R.id.tv_find_group_dymamic).setOnClickListener(this);
		view.findViewById(R.id.tv_find_follow).setOnClickListener(this);
		view.findViewById(R.id.tv_find_star_map).setOnClickListener(this);
		view.findViewById(R.id.tv_nearby_find).setOnClickListener(this);
		view.findViewById(R.id.ll_look_for_it).setOnClickListener(this);
		
		//公告列表
		LinearLayout llFindNotice = (LinearLayout) view.findViewById(R.id.ll_find_notice);
		llFindNotice.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivityForIntent(new Intent(ct, NoticeListActivity.class));
			}
		});
		//写公告
		LinearLayout llFindNoticeEdit = (LinearLayout) view.findViewById(R.id.ll_find_notice_edit);
		llFindNoticeEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivityForIntent(new Intent(ct, NoticeEditActivity.class));
			}
		});
		view.findViewById(R.id.ll_find_role).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivityForIntent(new Intent(ct, RoleActivity.class));
			}
		});
		view.findViewById(R.id.ll_find_role_create).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivityForIntent(new Intent(ct, RoleCreateActivity.class));
			}
		});
		
		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mHandler = ((MainActivity) getActivity()).getmHandler();
		mBadgeViewforFind.setBadgeCount("");
		mBadgeViewforFindFollow.setBadgeCount("");
		// Replays avatars already held in the shared NoticeInfo object, such as ones that arrived
		// while this view did not exist.
		resetMsgPrompt();
		resetFollowMsgPrompt();
	}
	
	/**
	 * 获取头像是否存在，判断小红点是否显示
	 */
	private void resetMsgPrompt() {
		String userHead = NoticeInfo.mNewthingInfo.getUserHead();
		// Only ever shows the prompt; an empty avatar leaves it as it was, so hiding is left to
		// the click in processClick.
		if (!TextUtils.isEmpty(userHead)) {
			rlPrompt.setVisibility(View.VISIBLE);
			CommonUtils.imageLoadPicture(ct, ivHead, NoticeInfo.mNewthingInfo.getUserHead(), R.drawable.ic_launcher);
		}
	}
	
	/**
	 * Same logic as resetMsgPrompt, applied to the follow prompt and the follow avatar field.
	 */
	private void resetFollowMsgPrompt() {
		String userHead = NoticeInfo.mNewthingInfo.getFollowUserHead();
		if (!TextUtils.isEmpty(userHead)) {
			rlPromptFollow.setVisibility(View.VISIBLE);
			CommonUtils.imageLoadPicture(ct, ivHeadFollow, NoticeInfo.mNewthingInfo.getFollowUserHead(), R.drawable.ic_launcher);
		}
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find_group_dymamic://群动态列表
			startActivityForIntent(new Intent(ct, GroupDynamicActivity.class));
			break;
		case R.id.tv_find_newthings:
			// Clearing the stored avatar as well as hiding the row keeps a later resetMsgPrompt,
			// such as the one in initData, from showing a prompt that was already seen.
			if (rlPrompt.getVisibility() == View.VISIBLE) {
				rlPrompt.setVisibility(View.GONE);
				NoticeInfo.mNewthingInfo.setUserHead("");
			}
			//刷新FindTab字体是否变粗字段
			refreshBottomMenu();
			startActivityForIntent(new Intent(ct, NewThingsActivity.class));
			break;
		case R.id.tv_nearby_find://发现->附近的人
			startActivityForIntent(new Intent(ct, NearByActivity.class));
			break;
		case R.id.tv_find_follow:
			// Same clearing as the new-things branch, applied to the follow prompt and its stored
			// avatar.
			if (rlPromptFollow.getVisibility() == View.VISIBLE) {
				rlPromptFollow.setVisibility(View.GONE);
				NoticeInfo.mNewthingInfo.setFollowUserHead("");
			}
			//刷新FindTab字体是否变粗字段
			refreshBottomMenu();
			
			startActivityForIntent(new Intent(ct, FollowNewsDynamicActivity.class));
			break;
		case R.id.tv_find_star_map:
			startActivityForIntent(new Intent(ct, StarMapActivity.class));
			break;
		case R.id.ll_look_for_it:
			startActivityForIntent(new Intent(ct, FindItActivity.class));
			break;
		}
	}

	@Override
	protected boolean isRegister() {
		return true;
	}
	
	/**
	 * 刷新底部bottomMenu
	 */
	private void refreshBottomMenu() {
		// Message.obtain takes a message from the shared pool; the what value 2 is interpreted by
		// MainActivity's handler, not here.
		Message msg = Message.obtain();
		msg.what = 2;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 接受新鲜事数据
	 * @param event
	 */
	@Subscribe
	public void onEventMainThread(final NewThingsDatas event) {
		((MainActivity) ct).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A @Subscribe method with no thread mode runs on the posting thread, so the work
				// is wrapped in runOnUiThread before any view is touched.
				try {
					// For extendParam "0" the content is parsed into a list, and the last
					// element's sender avatar wins: with three messages, index 2 is read. An empty
					// avatar is stored as it is, which leaves the prompt unchanged.
					if (event.getExtendParam().equals("0")) {
						List<NewThingsListMsg> newThingsListMsgs = GsonTools.changeGsonToListAnther(event.getNewThingsContent(), NewThingsListMsg.class);
						if (newThingsListMsgs != null && newThingsListMsgs.size() > 0) {
							NoticeInfo.mNewthingInfo.setUserHead(newThingsListMsgs.get(newThingsListMsgs.size()-1).getSenduser().getAvatar_small());
						}
					} else if (event.getExtendParam().equals("1")) {
						// For extendParam "1" the content is a JSON object keyed "0". Only its
						// senduser.avatar_small is used, and an empty value is not stored, so the
						// previous follow avatar survives.
						JSONObject jsonObject = new JSONObject(event.getNewThingsContent());
						if (jsonObject.has("0")) {
							String userHead = jsonObject.getJSONObject("0").getJSONObject("senduser").getString("avatar_small");
							if (!TextUtils.isEmpty(userHead)) {
								NoticeInfo.mNewthingInfo.setFollowUserHead(userHead);
							}
						}
					}
				} catch (Exception e) {
					// A parse failure is only logged; the prompt refresh below still runs with
					// whatever avatar was already stored.
					e.printStackTrace();
				}
				
				if (event.getExtendParam().equals("0")) {
					resetMsgPrompt();
				} else if (event.getExtendParam().equals("1")) {
					resetFollowMsgPrompt();
				}
			}
		});
	}
}
