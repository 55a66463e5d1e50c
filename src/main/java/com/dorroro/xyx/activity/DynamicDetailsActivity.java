/*
 * Shows one moment handed over by the list screen, with its media, like and read counts, favourite
 * state and comment list, and lets the user like it, favourite it, and comment or reply. initData
 * fills the views from the intent, then fires three requests: the full comment list, the
 * read-count bump and the favourite-state query. Each callback that changes the moment's like,
 * read or comment count updates item and then calls resetResult, so the result intent holds the
 * latest values whenever the screen closes. Row callbacks from the adapter set replyer, which
 * sendComment consumes and clears.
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
import com.dorroro.xyx.adapter.listview.MyAdapterDynamicDetailListReply;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.dynamic.DynamicArrayStarcommentCommList;
import com.dorroro.xyx.bean.service.dynamic.DynamicCommListReply;
import com.dorroro.xyx.bean.service.dynamic.DynamicCommListReplyContent;
import com.dorroro.xyx.bean.service.dynamic.DynamicDetailMomentServerDataMsg;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.callback.MyCustomCallBacksdState;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.KeyboardUtils;
import com.dorroro.xyx.utils.ToastManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情：动态内容、阅读数、点赞、收藏，评论列表（评论、回复评论、给评论点赞、查看更多）。
 * 启动参数：item_details（动态），user_info（发布者）。
 * 返回RESULT_OK：category_id、momentsId、readTimes、isLike、comments，供列表刷新该条目。
 */
public class DynamicDetailsActivity extends BaseActivity implements MyAdapterDynamicDetailListReply.CommentAndReplyCallBack {

	/**
	 * This is null when the intent lacks it; initData then stops early and processClick returns at
	 * once.
	 */
	private DynamicServerDataMsgContentArray item;
	private NewThingsListMsgSenduser senduser;
	/**
	 * This backing list is shared with myAdapterReplyList, so every change here is followed by
	 * notifyDataSetChanged.
	 */
	private List<DynamicArrayStarcommentCommList> mReplyDatas = new ArrayList<DynamicArrayStarcommentCommList>();
	private MyAdapterDynamicDetailListReply myAdapterReplyList;
	private TextView tvReadCount;
	private TextView tvFabulousCount;
	private ImageView ivFabulous;
	private ImageView ivCollection;
	private EditText etMessage;
	/**
	 * The last known favourite state; it only means something after the state query succeeds,
	 * which is also when ivCollection gets enabled.
	 */
	private boolean isCollection = false;
	/** 被回复的评论，为空时发表的是对动态的评论 */
	private DynamicArrayStarcommentCommList replyer;

	@Override
	protected void initView() {
		setContentView(R.layout.dynamic_details_activity);
		tvReadCount = (TextView) findViewById(R.id.tv_dda_reading_volume_count);
		tvFabulousCount = (TextView) findViewById(R.id.tv_dda_fabulous_count);
		ivFabulous = (ImageView) findViewById(R.id.iv_dda_fabulous);
		ivCollection = (ImageView) findViewById(R.id.iv_dda_collection);
		etMessage = (EditText) findViewById(R.id.et_dda_message);
		ivFabulous.setOnClickListener(this);
		ivCollection.setOnClickListener(this);
		// 收藏状态返回之前不可点
		ivCollection.setEnabled(false);
		findViewById(R.id.btn_dda_send).setOnClickListener(this);
		findViewById(R.id.tv_dda_display_more).setOnClickListener(this);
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
		Intent intent = getIntent();
		item = (DynamicServerDataMsgContentArray) intent.getSerializableExtra("item_details");
		senduser = (NewThingsListMsgSenduser) intent.getSerializableExtra("user_info");
		// Without item nothing else is built: the adapter stays null and no requests are sent.
		if (item == null) {
			return;
		}
		if (senduser != null) {
			CommonUtils.imageLoadPicture(ct, (ImageView) findViewById(R.id.iv_dda_user_head),
					senduser.getAvatar_small(), R.drawable.default_head);
			((TextView) findViewById(R.id.tv_dda_user_nickname)).setText(senduser.getNickname());
		}
		((TextView) findViewById(R.id.tv_dda_release_time)).setText(item.getPublishtime());
		((TextView) findViewById(R.id.tv_dda_describe)).setText(item.getDescribe());
		initResource(item.getResource());
		resetFabulous();
		// Calling resetResult here sets RESULT_OK at once, so leaving without any action still
		// returns the initial values to the caller.
		resetResult();

		// 列表带过来的星评先显示，再向服务器取全部评论
		if (item.getStarcomment() != null && item.getStarcomment().getCommlist() != null) {
			mReplyDatas.addAll(item.getStarcomment().getCommlist());
		}
		myAdapterReplyList = new MyAdapterDynamicDetailListReply(ct, mReplyDatas, R.layout.item_dynamic_reply);
		myAdapterReplyList.setCommentAndReplyCallBack(this);
		((ListView) findViewById(R.id.lv_dda_reply)).setAdapter(myAdapterReplyList);

		// isNew=true clears the preloaded rows before adding the server's list, so an empty reply
		// leaves the list empty and shows no toast.
		getReplyList(ConstantAdresses.GET_DYNAMIC_MOMENTS_FANS_LIST, "{\"momentsid\": " + item.getMomentsid() + "}", true);
		addBrowseCount();
		// Passing the state-query URL makes collection() enable the button and read isCollection
		// from the reply instead of toggling it.
		collection(ConstantAdresses.GET_NEWTHINGS_COLLECTION_STATE);
	}

	/**
	 * 多图显示九宫格，视频显示封面，点击用系统播放器播放
	 */
	private void initResource(final NewThingsListMsgContentResource resource) {
		if (resource == null) {
			return;
		}
		// Type 1 shows pictures and type 2 shows video; any other type shows neither view.
		if (resource.getType() == 1) {
			if (resource.getImages() != null && resource.getImages().size() > 0) {
				GridView gvPictures = (GridView) findViewById(R.id.gv_dda_pictures);
				gvPictures.setVisibility(View.VISIBLE);
				gvPictures.setAdapter(new MyGridViewNewThingsPictureAdapter(ct, resource.getImages()));
			}
		} else if (resource.getType() == 2) {
			ImageView ivVideo = (ImageView) findViewById(R.id.iv_dda_video);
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

	private void resetFabulous() {
		ivFabulous.setImageResource(item.isIslike() ? R.drawable.resource_picture_display_fabulous
				: R.drawable.resource_picture_display_unfabulous);
		tvFabulousCount.setText(String.valueOf(item.getLikes()));
		tvReadCount.setText(item.getReads() + "人阅读");
	}

	/**
	 * 返回给列表的最新状态，两种返回方式（标题返回键、系统返回键）都带回去
	 */
	private void resetResult() {
		// Each call builds a fresh Intent, and setResult replaces the previous one, so the last
		// call before finishing wins.
		Intent intent = new Intent();
		intent.putExtra("category_id", item.getCategory_id());
		intent.putExtra("momentsId", item.getMomentsid());
		intent.putExtra("readTimes", item.getReads());
		intent.putExtra("isLike", item.isIslike());
		intent.putExtra("comments", item.getComment());
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void processClick(View v) {
		if (item == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_dda_fabulous:
			fabulous();
			break;
		case R.id.iv_dda_collection:
			collection(isCollection ? ConstantAdresses.CANCEL_NEWTHINGS_COLLECTION : ConstantAdresses.COLLECTION_NEWTHINGS);
			break;
		case R.id.btn_dda_send:
			sendComment();
			break;
		case R.id.tv_dda_display_more:
			// With no comments there is no last commentid to page from.
			if (mReplyDatas.size() == 0) {
				showToast("暂无更多数据");
			} else {
				// Sends the commentid of the last loaded row as the paging point, e.g. 57 when the
				// list ends with comment 57.
				getReplyList(ConstantAdresses.GET_DYNAMIC_MORE_REPLY_LIST, "{\"momentsid\": " + item.getMomentsid()
						+ ",\"commentid\": " + mReplyDatas.get(mReplyDatas.size() - 1).getCommentid() + "}", false);
			}
			break;
		}
	}

	/**
	 * 评论列表：isNew为true时替换列表，否则追加到后面（查看更多）
	 */
	private void getReplyList(String url, String msg, final boolean isNew) {
		loadData(FactoryBean.getSendJsonData("获取评论列表", msg), url, new MyCustomCallBack() {
			@Override
			public void onSuccess(String result) {
				// A null data object is handled the same as an empty list.
				DynamicDetailMomentServerDataMsg data = GsonTools.changeGsonToBean(result, DynamicDetailMomentServerDataMsg.class);
				List<DynamicArrayStarcommentCommList> commlist = data == null ? null : data.getCommlist();
				if (isNew) {
					// The list is cleared only inside the success handler, so the preloaded rows
					// stay until a reply arrives.
					mReplyDatas.clear();
				}
				if (commlist != null && commlist.size() > 0) {
					mReplyDatas.addAll(commlist);
				} else if (!isNew) {
					showToast("暂无更多数据");
				}
				myAdapterReplyList.notifyDataSetChanged();
			}
		});
	}

	private void addBrowseCount() {
		final String msg = "{\"momentsid\": " + item.getMomentsid() + "}";
		loadData(FactoryBean.getSendJsonData("增加浏览次数", msg), ConstantAdresses.ADD_BROWSE_COUNT_NEWTHINGS, new MyCustomCallBack() {
			@Override
			public void onSuccess(String result) {
				// The read request is chained inside the increment's success handler, so the
				// fetched count already includes this view.
				loadData(FactoryBean.getSendJsonData("获取浏览次数", msg), ConstantAdresses.GET_BROWSE_COUNT_NEWTHINGS, new MyCustomCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							// A reply without an int visitnum leaves reads unchanged and only logs
							// the error.
							item.setReads(new JSONObject(result).getInt("visitnum"));
							resetFabulous();
							resetResult();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	private void fabulous() {
		// The state is captured before the request, so the success handler toggles from the state
		// the request was sent for.
		final boolean isLike = item.isIslike();
		loadData(FactoryBean.getSendJsonData(isLike ? "取消点赞" : "点赞", "{\"momentsid\": " + item.getMomentsid() + "}"),
				isLike ? ConstantAdresses.NEW_THINGS_CANCEL_FABULOUS : ConstantAdresses.NEW_THINGS_FABULOUS_FUNCTION,
				new MyCustomCallBacksdState() {
					@Override
					public void onSuccess(String result, int state) {
						if (state != 0) {
							ToastManager.toast(ct, R.string.data_exception, 1000);
							return;
						}
						item.setIslike(!isLike);
						// The count moves by one against the old state: a liked moment with 10
						// likes becomes unliked with 9.
						item.setLikes(item.getLikes() + (isLike ? -1 : 1));
						resetFabulous();
						resetResult();
					}
				});
	}

	/**
	 * 收藏状态的查询、收藏、取消收藏
	 */
	private void collection(final String url) {
		// Without the publisher's id the body cannot be built, so favouriting is unavailable and
		// ivCollection stays disabled.
		if (senduser == null) {
			return;
		}
		loadData(FactoryBean.getSendJsonData("收藏新鲜事", "{\"whouserid\": " + senduser.getId()
				+ ",\"momentsid\": " + item.getMomentsid() + "}"), url, new MyCustomCallBacksdState() {
			@Override
			public void onSuccess(String result, int state) {
				if (state != 0) {
					ToastManager.toast(ct, R.string.data_exception, 1000);
					return;
				}
				// One callback serves three URLs; only the state query reads the server value,
				// while the other two flip the local flag.
				if (url.equals(ConstantAdresses.GET_NEWTHINGS_COLLECTION_STATE)) {
					// The button is enabled before parsing, so a reply missing isCollection still
					// unlocks it with the previous value, false at first.
					ivCollection.setEnabled(true);
					try {
						isCollection = new JSONObject(result).getBoolean("isCollection");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					isCollection = !isCollection;
				}
				ivCollection.setImageResource(isCollection ? R.drawable.resource_picture_undisplay_follow
						: R.drawable.resource_picture_display_follow);
			}
		});
	}

	/**
	 * 发表评论，回复某条评论时带上被回复评论的id
	 */
	private void sendComment() {
		String text = etMessage.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		// replyer is cleared right after the request is sent, so the callback uses this captured
		// copy.
		final DynamicArrayStarcommentCommList repliedComment = replyer;
		// quote turns the text into an escaped JSON string literal; e.g. a"b becomes "a\"b".
		String msg = "{\"momentsid\": " + item.getMomentsid() + ",\"content\": " + JSONObject.quote(text)
				+ (repliedComment == null ? "" : ",\"pcommentid\": " + repliedComment.getCommentid()) + "}";
		loadData(FactoryBean.getSendJsonData(repliedComment == null ? "评论" : "回复", msg), ConstantAdresses.DYNAMIC_DETAIL_REPLY,
				new MyCustomCallBacksdState() {
					@Override
					public void onSuccess(String result, int state) {
						if (state != 0) {
							ToastManager.toast(ct, R.string.data_exception, 1000);
							return;
						}
						DynamicArrayStarcommentCommList comment = GsonTools.changeGsonToBean(result, DynamicArrayStarcommentCommList.class);
						if (comment == null) {
							return;
						}
						// When the server leaves out the author, the current user's profile from
						// ZYXApplication is filled in so the new row can render.
						if (comment.getUser() == null) {
							NewThingsListMsgSenduser user = new NewThingsListMsgSenduser();
							user.setId(ZYXApplication.getId());
							user.setUserid(ZYXApplication.useId);
							user.setNickname(ZYXApplication.nickName);
							user.setAvatar_small(ZYXApplication.head_url);
							comment.setUser(user);
						}
						// In the same way, the quoted-comment block is rebuilt from the replied
						// comment when the server does not return it.
						if (comment.getReply() == null && repliedComment != null) {
							DynamicCommListReplyContent content = new DynamicCommListReplyContent();
							content.setCommentid(repliedComment.getCommentid());
							content.setMomentsid(repliedComment.getMomentsid());
							content.setContent(repliedComment.getContent());
							content.setFloor(repliedComment.getFloor());
							content.setCreate_time(repliedComment.getCreate_time());
							DynamicCommListReply reply = new DynamicCommListReply();
							reply.setContent(content);
							reply.setUser(repliedComment.getUser());
							comment.setReply(reply);
						}
						// New comments go to the top; "more" paging reads the last row, which this
						// insert leaves alone unless the list was empty.
						mReplyDatas.add(0, comment);
						myAdapterReplyList.notifyDataSetChanged();
						item.setComment(item.getComment() + 1);
						resetResult();
					}
				});
		// This runs right after sending, before any reply arrives, so the input and reply target
		// are reset whatever the outcome.
		replyer = null;
		etMessage.getEditableText().clear();
		etMessage.setHint(R.string.what_do_I_say);
		KeyboardUtils.hideKeyboard(this);
	}

	@Override
	public void comment(DynamicArrayStarcommentCommList bean, int position) {
		// Commenting on a comment is handled exactly like replying to it.
		reply(bean, position);
	}

	@Override
	public void reply(DynamicArrayStarcommentCommList bean, int position) {
		// Sets the target for the next sendComment; it stays until a send, and a later tap on
		// another row replaces it.
		replyer = bean;
		etMessage.requestFocus();
		etMessage.setHint("回复~" + (bean.getUser() == null ? "" : bean.getUser().getNickname()));
		KeyboardUtils.showKeyboard(ct);
	}

	@Override
	public void fabulous(final DynamicArrayStarcommentCommList bean, int position) {
		// Uses the same toggle as the moment's like, but updates the row bean in place and only
		// refreshes the adapter; the result intent is left unchanged.
		final boolean isLike = bean.isIslike();
		loadData(FactoryBean.getSendJsonData(isLike ? "取消点赞" : "点赞", "{\"momentsid\": " + bean.getMomentsid()
						+ ",\"commentid\": " + bean.getCommentid() + "}"),
				isLike ? ConstantAdresses.DYNAMIC_DETAIL_COMMENT_CANCEL_FABULOUS : ConstantAdresses.DYNAMIC_DETAIL_COMMENT_FABULOUS,
				new MyCustomCallBacksdState() {
					@Override
					public void onSuccess(String result, int state) {
						if (state != 0) {
							ToastManager.toast(ct, R.string.data_exception, 1000);
							return;
						}
						bean.setIslike(!isLike);
						bean.setLikecount(bean.getLikecount() + (isLike ? -1 : 1));
						myAdapterReplyList.notifyDataSetChanged();
					}
				});
	}
}
