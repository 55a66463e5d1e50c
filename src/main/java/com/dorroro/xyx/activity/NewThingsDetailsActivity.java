/*
 * Shows one moment passed in through the intent and keeps that NewThingsListMsg as the model that
 * every server reply updates. initData fills the static parts, then sends four requests: comments,
 * likers, an increment of the browse count and the collection state. Each reply writes into the
 * model and calls resetState, which redraws the counts and replaces the activity result, so the
 * caller gets whatever the last update left. Like and collect send a request and flip the local
 * state only when the reply's state is 0. The collect button stays disabled until the
 * collection-state query succeeds.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.adapter.gridview.MyGridViewNewThingsPictureAdapter;
import com.dorroro.xyx.adapter.listview.MyAdapterNewthingsDetailMomentList;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.NTDMomentListMsgCommlist;
import com.dorroro.xyx.bean.service.NewThingsDetailsMomentListMsg;
import com.dorroro.xyx.bean.service.NewThingsListMsg;
import com.dorroro.xyx.bean.service.NewThingsListMsgContent;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.callback.MyCustomCallBacksdState;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.KeyboardUtils;
import com.dorroro.xyx.utils.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新鲜事详情：内容、浏览次数、点赞及点赞的人、收藏、评论列表和发表评论。
 * 启动参数：new_things（NewThingsListMsg）。
 * 返回RESULT_OK：momentsId、readTimes、isLike、comments，供新鲜事列表刷新该条目。
 */
public class NewThingsDetailsActivity extends BaseActivity {

	/**
	 * Mutable model; replies write the like, visit and comment values here before resetState reads
	 * them back.
	 */
	private NewThingsListMsg newThings;
	/**
	 * Copied from the content once and inserted into every request body.
	 */
	private int momentsid;
	/**
	 * Shared with the adapter, so it is cleared and refilled in place rather than replaced.
	 */
	private List<NTDMomentListMsgCommlist> mMoments = new ArrayList<NTDMomentListMsgCommlist>();
	private MyAdapterNewthingsDetailMomentList mAdapter;
	private TextView tvReadCount;
	private TextView tvFabulousCount;
	private TextView tvFabulousMembers;
	private ImageView ivFabulous;
	private ImageView ivCollection;
	private EditText etMessage;
	/**
	 * false until the state query answers; afterwards flipped by each successful collect or
	 * cancel.
	 */
	private boolean isCollection = false;

	@Override
	protected void initView() {
		setContentView(R.layout.new_things_details_activity);
		tvReadCount = (TextView) findViewById(R.id.tv_ntda_reading_volume_count);
		tvFabulousCount = (TextView) findViewById(R.id.tv_ntda_fabulous_count);
		tvFabulousMembers = (TextView) findViewById(R.id.tv_ntda_fabulous_members);
		ivFabulous = (ImageView) findViewById(R.id.iv_ntda_fabulous);
		ivCollection = (ImageView) findViewById(R.id.iv_ntda_collection);
		etMessage = (EditText) findViewById(R.id.et_ntda_message);
		ivFabulous.setOnClickListener(this);
		ivCollection.setOnClickListener(this);
		// 收藏状态返回之前不可点
		ivCollection.setEnabled(false);
		findViewById(R.id.btn_ntda_send).setOnClickListener(this);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleName.setText("详情");
	}

	@Override
	protected void initData() {
		newThings = (NewThingsListMsg) getIntent().getSerializableExtra("new_things");
		// With no extra or no content the method returns before the adapter is set and before any
		// request, leaving the views empty.
		if (newThings == null || newThings.getContent() == null) {
			return;
		}
		NewThingsListMsgContent content = newThings.getContent();
		momentsid = content.getMomentsid();
		NewThingsListMsgSenduser senduser = newThings.getSenduser();
		if (senduser != null) {
			CommonUtils.imageLoadPicture(ct, (ImageView) findViewById(R.id.iv_ntda_user_head),
					senduser.getAvatar_small(), R.drawable.default_head);
			((TextView) findViewById(R.id.tv_ntda_user_nickname)).setText(senduser.getNickname());
		}
		((TextView) findViewById(R.id.tv_ntda_release_time)).setText(content.getPublishtime());
		((TextView) findViewById(R.id.tv_ntda_describe)).setText(content.getDescribe());
		initResource(content.getResource());
		// Runs before any reply arrives, so backing out at once still returns the values that came
		// in with the intent.
		resetState();

		mAdapter = new MyAdapterNewthingsDetailMomentList(ct, mMoments, R.layout.item_newthings_details_moment);
		((ListView) findViewById(R.id.lv_ntda_moments)).setAdapter(mAdapter);

		// The four requests don't depend on each other; each callback updates only its own part of
		// the screen.
		getMomentList();
		getFabulousMembers();
		addBrowseCount();
		collection(ConstantAdresses.GET_NEWTHINGS_COLLECTION_STATE);
	}

	/**
	 * 多图显示九宫格，视频显示封面，点击用系统播放器播放
	 */
	private void initResource(final NewThingsListMsgContentResource resource) {
		if (resource == null) {
			return;
		}
		// Type 1 fills the grid only when the image list is non-empty; type 2 shows the video
		// cover; any other type shows neither.
		if (resource.getType() == 1) {
			if (resource.getImages() != null && resource.getImages().size() > 0) {
				GridView gvPictures = (GridView) findViewById(R.id.gv_ntda_pictures);
				gvPictures.setVisibility(View.VISIBLE);
				gvPictures.setAdapter(new MyGridViewNewThingsPictureAdapter(ct, resource.getImages()));
			}
		} else if (resource.getType() == 2) {
			ImageView ivVideo = (ImageView) findViewById(R.id.iv_ntda_video);
			ivVideo.setVisibility(View.VISIBLE);
			CommonUtils.imageLoadPicture(ct, ivVideo, resource.getImage(), R.drawable.default_video_bg);
			ivVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(resource.getVideo()), "video/*");
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * 刷新点赞、浏览数显示，并把最新状态设为返回结果
	 */
	private void resetState() {
		ivFabulous.setImageResource(newThings.isIslike() ? R.drawable.newthings_already_fabulous
				: R.drawable.newthings_fabulous);
		tvFabulousCount.setText(String.valueOf(newThings.getLikecount()));
		tvReadCount.setText(newThings.getVisitnum() + "人浏览");
		// A fresh Intent on every call replaces the previous result, so the last call wins.
		Intent intent = new Intent();
		intent.putExtra("momentsId", momentsid);
		intent.putExtra("readTimes", newThings.getVisitnum());
		intent.putExtra("isLike", newThings.isIslike());
		intent.putExtra("comments", newThings.getCommentcount());
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void processClick(View v) {
		// Clicks do nothing when no moment was passed in.
		if (newThings == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_ntda_fabulous:
			fabulous();
			break;
		case R.id.iv_ntda_collection:
			// One method serves both directions; the current isCollection picks the cancel or
			// collect URL.
			collection(isCollection ? ConstantAdresses.CANCEL_NEWTHINGS_COLLECTION : ConstantAdresses.COLLECTION_NEWTHINGS);
			break;
		case R.id.btn_ntda_send:
			sendMoment();
			break;
		}
	}

	/**
	 * 评论列表
	 */
	private void getMomentList() {
		// momentsid is an int, so it goes into the JSON body without quoting.
		loadData(FactoryBean.getSendJsonData("获取评论列表", "{\"momentsid\": " + momentsid + "}"),
				ConstantAdresses.GET_MOMENT_LIST_NEWTHINGS, new MyCustomCallBack() {
					@Override
					public void onSuccess(String result) {
						NewThingsDetailsMomentListMsg data = GsonTools.changeGsonToBean(result, NewThingsDetailsMomentListMsg.class);
						if (data == null) {
							return;
						}
						mMoments.clear();
						if (data.getCommlist() != null) {
							mMoments.addAll(data.getCommlist());
						}
						mAdapter.notifyDataSetChanged();
						// The comment count is taken from the list size, while the like count
						// comes from the same reply.
						newThings.setCommentcount(mMoments.size());
						newThings.setLikecount(data.getLikecount());
						resetState();
					}
				});
	}

	/**
	 * 点赞的人：昵称用顿号隔开
	 */
	private void getFabulousMembers() {
		loadData(FactoryBean.getSendJsonData("获取点赞列表", "{\"momentsid\": " + momentsid + "}"),
				ConstantAdresses.GET_FABULOUS_MEMBERS_NEWTHINGS, new MyCustomCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONArray users = new JSONArray(result);
							StringBuilder names = new StringBuilder();
							for (int i = 0; i < users.length(); i++) {
								// The separator goes only between names. Example: A, B, C gives
								// "A、B、C"; an empty array clears the text; a missing nickname adds
								// an empty entry.
								if (names.length() > 0) {
									names.append("、");
								}
								names.append(users.getJSONObject(i).optString("nickname"));
							}
							tvFabulousMembers.setText(names.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void addBrowseCount() {
		final String msg = "{\"momentsid\": " + momentsid + "}";
		// The count is read only inside the increment's callback, so the figure shown includes
		// this visit.
		loadData(FactoryBean.getSendJsonData("增加浏览次数", msg), ConstantAdresses.ADD_BROWSE_COUNT_NEWTHINGS, new MyCustomCallBack() {
			@Override
			public void onSuccess(String result) {
				// Same body as the increment; only the action label and URL differ.
				loadData(FactoryBean.getSendJsonData("获取浏览次数", msg), ConstantAdresses.GET_BROWSE_COUNT_NEWTHINGS, new MyCustomCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							newThings.setVisitnum(new JSONObject(result).getInt("visitnum"));
							resetState();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	private void fabulous() {
		// Captured at click time, so the callback flips from that value even if the model changed
		// meanwhile.
		final boolean isLike = newThings.isIslike();
		loadData(FactoryBean.getSendJsonData(isLike ? "取消点赞" : "点赞", "{\"momentsid\": " + momentsid + "}"),
				isLike ? ConstantAdresses.NEW_THINGS_CANCEL_FABULOUS : ConstantAdresses.NEW_THINGS_FABULOUS_FUNCTION,
				new MyCustomCallBacksdState() {
					@Override
					public void onSuccess(String result, int state) {
						// A non-zero state leaves the model untouched and shows a toast.
						if (state != 0) {
							ToastManager.toast(ct, R.string.data_exception, 1000);
							return;
						}
						newThings.setIslike(!isLike);
						// Example: isLike false and 5 likes become liked with 6; isLike true and 6
						// become 5.
						newThings.setLikecount(newThings.getLikecount() + (isLike ? -1 : 1));
						resetState();
						// Reloads the likers so the name list adds or drops the current user.
						getFabulousMembers();
					}
				});
	}

	/**
	 * 收藏状态的查询、收藏、取消收藏
	 */
	private void collection(final String url) {
		// whouserid needs the sender; without one no request is sent, so after the initial query
		// the collect button stays disabled.
		if (newThings.getSenduser() == null) {
			return;
		}
		// The body is the same for the query, collect and cancel; the URL alone decides the
		// action.
		loadData(FactoryBean.getSendJsonData("收藏新鲜事", "{\"whouserid\": " + newThings.getSenduser().getId()
				+ ",\"momentsid\": " + momentsid + "}"), url, new MyCustomCallBacksdState() {
			@Override
			public void onSuccess(String result, int state) {
				if (state != 0) {
					ToastManager.toast(ct, R.string.data_exception, 1000);
					return;
				}
				// Only the query reply carries a value: it enables the button and reads
				// isCollection. If parsing fails the old value stays but the button is still
				// enabled.
				if (url.equals(ConstantAdresses.GET_NEWTHINGS_COLLECTION_STATE)) {
					ivCollection.setEnabled(true);
					try {
						isCollection = new JSONObject(result).getBoolean("isCollection");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Collect and cancel replies carry no state, so a successful one just flips
					// the flag.
					isCollection = !isCollection;
				}
				ivCollection.setImageResource(isCollection ? R.drawable.resource_picture_undisplay_follow
						: R.drawable.resource_picture_display_follow);
			}
		});
	}

	/**
	 * 发表评论，成功后重新取评论列表
	 */
	private void sendMoment() {
		String text = etMessage.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// JSONObject.quote escapes quotes, backslashes and control characters. Example: He said
		// "hi" becomes "He said \"hi\"", so user text cannot break the body.
		loadData(FactoryBean.getSendJsonData("评论", "{\"momentsid\": " + momentsid + ",\"content\": " + JSONObject.quote(text) + "}"),
				ConstantAdresses.MOMENT_NEWTHINGS, new MyCustomCallBacksdState() {
					@Override
					public void onSuccess(String result, int state) {
						if (state != 0) {
							ToastManager.toast(ct, R.string.data_exception, 1000);
							return;
						}
						// Reloading the list shows the new comment and updates commentcount in the
						// result.
						getMomentList();
					}
				});
		// Cleared as soon as the request is sent, without waiting for the reply, so a failed send
		// still leaves the field empty.
		etMessage.getEditableText().clear();
		KeyboardUtils.hideKeyboard(this);
	}
}
