/*
 * Lets the user compose a group notice and publish it. The group ID comes from the launching
 * intent. The title is typed into a popup, and the cover image is picked from the album and
 * uploaded on a background thread that stores its URL in headUrl. The send range comes back from
 * the group selector as a JSON list plus an is-all flag. Pressing the title-bar release button
 * validates these fields, wraps them in request beans, serializes them to JSON and posts them; the
 * screen closes when the server answers with code 0.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NoticesListMsgNoticeScope;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.ReleaseNoticeMsg;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.FileUtils;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布公告的编辑页面
 */
@SuppressLint("InflateParams")
public class NoticeEditActivity extends BaseActivity {

	private TextView tvReleaseName;
	private TextView tvReleaseTitle;
	private TextView tvSendRange;
	private EditText edReleaseContent;

	/**
	 * Stays null until an upload succeeds, and release is refused while it is empty.
	 */
	private String headUrl;// 公告的封面图片URL
	private int groupId;// 公告的群组ID;
	private boolean isAll;// 发送范围是否为全部
	/**
	 * Recipients decoded from the selector's result; null until the first selection, and passed
	 * back to the selector so it can show the current choice.
	 */
	private List<GroupId> datas;
	private ImageView ivCoverMap;

	/**
	 * Set as the action of the intent that opens the send-range selector.
	 */
	public static final String ACTION = "com.dorroro.xyx.activity.NoticeEditActivity";

	protected void initView() {
		setContentView(R.layout.notice_edit_activity);
		tvReleaseName = (TextView) findViewById(R.id.tv_nea_release_name);
		tvReleaseTitle = (TextView) findViewById(R.id.tv_nea_release_title);
		tvSendRange = (TextView) findViewById(R.id.tv_nea_send_range);
		edReleaseContent = (EditText) findViewById(R.id.et_nea_release_content);
		findViewById(R.id.tv_nea_input).setOnClickListener(this);

		findViewById(R.id.ll_nea_send_range).setOnClickListener(this);

		ivCoverMap = (ImageView) findViewById(R.id.iv_nea_cover_map);
		ivCoverMap.setOnClickListener(this);
		initTitleBar();
	}

	@Override
	protected void initTitle() {
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		tvTitleName.setText(R.string.notice);
		tvTitleRight.setText(R.string.release);
	}

	@Override
	protected void initData() {
		if (!TextUtils.isEmpty(ZYXApplication.nickName)) {
			tvReleaseName.setText(ZYXApplication.nickName);
		}

		// A missing extra leaves 0, which the send-range and release handlers both treat as bad
		// data and stop with a toast.
		groupId = getIntent().getIntExtra("group_id", 0);
	}

	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nea_cover_map:
			Intent mintent = new Intent(ct, PhotoAlbumActivity.class);
			mintent.setAction("com.dorroro.xyx.activity.RegisterAcitvity");
			// Request code 4 routes the picked image to the cover branch of onActivityResult.
			startNewActivityForResult(mintent, 4);
			break;
		case R.id.ll_nea_send_range:
			// 进入当前可以选择的好友列表
			if (groupId == 0) {
				ToastManager.toast(ct, R.string.data_exception, 1000);
				return;
			}
			Intent intent = new Intent(ct, AdditiveGroupMethodActivity.class);
			intent.setAction(ACTION);
			intent.putExtra("group_id", groupId);
			// The current selection and is-all flag are sent along so the selector opens with
			// them; an empty list is not sent.
			if (datas != null && datas.size() > 0) {
				intent.putExtra("result_data", GsonTools.createGsonString(datas));
			}
			intent.putExtra("is_all", isAll);
			// Request code 0 brings the chosen recipients back to onActivityResult.
			startNewActivityForResult(intent, 0);
			break;
		case R.id.tv_nea_input:
			showPopupEditWindow(v);
			break;
		case R.id.tv_title_right:
			resetDatasToService();
			break;
		}
	}

	private void resetDatasToService() {
		// Checked first, so nothing is sent until the cover upload has stored a URL.
		if (TextUtils.isEmpty(headUrl)) {
			ToastManager.toast(ct, "用户头像不能为空或者头像上传失败", 1000);
			return;
		}

		String edContent = edReleaseContent.getText().toString();
		if (TextUtils.isEmpty(edContent)) {
			ToastManager.toast(ct, "发布内容不能为空", 1000);
			return;
		}

		if (groupId == 0) {
			ToastManager.toast(ct, R.string.data_exception, 1000);
			return;
		}

		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData data = new ReleaseNewThingsJsonData();
		data.setHead(new Head("发布公告"));
		ReleaseNoticeMsg msg = new ReleaseNoticeMsg();
		msg.setGroupid(groupId);

		// The title is optional and is only set when the popup has filled it in.
		String title = tvReleaseTitle.getText().toString();
		if (!TextUtils.isEmpty(title)) {
			msg.setTitle(title);
		}

		if (!TextUtils.isEmpty(headUrl)) {
			msg.setImgurl(headUrl);
		}
		
		NoticesListMsgNoticeScope scope = new NoticesListMsgNoticeScope();
		// A non-empty selection without is-all is sent as that list with all=false; otherwise,
		// including is-all or no selection yet, it is sent as all=true with an empty list.
		if (!isAll) {
			if (datas == null || datas.size() == 0) {
				scope.setAll(true);
				scope.setList(new ArrayList<GroupId>());
			} else {
				scope.setAll(false);
				scope.setList(datas);
			}
		} else {
			scope.setAll(true);
			scope.setList(new ArrayList<GroupId>());
		}
		
		msg.setScope(scope);
		msg.setContent(edContent);
		data.setMsg(msg);
		addFriendsJson.setData(data);
		// The whole envelope, with the notice as its data, becomes one JSON string that
		// releaseNotice posts as the single form field param.
		String createGsonStr = GsonTools.createGsonString(addFriendsJson);
		releaseNotice(createGsonStr);
	}

	private void showPopupEditWindow(View view) {
		View contentView = LayoutInflater.from(ct).inflate(R.layout.custom_inputbox_dialog, null);
		TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_title_inputbox_dailog);
		final EditText etContent = (EditText) contentView.findViewById(R.id.tv_content_inputbox_dailog);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_inputbox_dailog);
		TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure_inputbox_dailog);
		tvPrompt.setText(R.string.notice_title);

		// The final true makes the popup focusable so its EditText can take keyboard input.
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 监听popupwindow隐藏监听
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
				lp.alpha = 1f;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
		// 实现背景半透明的操作。
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		// Dims the activity to 0.9 alpha while the popup shows; the dismiss listener restores 1,
		// so every way of closing it, cancel included, undoes the dimming.
		lp.alpha = 0.9f;
		((BaseActivity) ct).getWindow().setAttributes(lp);
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		tvSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so whitespace-only input is refused and the current title is kept.
				String content = etContent.getText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					ToastManager.toast(ct, R.string.edittext_no_empty, 1000);
					return;
				}
				tvReleaseTitle.setText(content);
				popupWindow.dismiss();
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:// 选择推送好友、群返回的结果
			if (data != null) {
				String stringExtra = data.getStringExtra("result_data");
				// is_all defaults to false; if result_data is absent, the previous datas and range
				// label stay as they were.
				isAll = data.getBooleanExtra("is_all", false);
				if (stringExtra != null) {
					datas = GsonTools.changeGsonToGroupIdList(stringExtra, GroupId.class);
					StringBuffer sb = new StringBuffer();
					// Names are joined with commas: i counts only named entries, and a comma
					// follows each one until i reaches the list size, e.g. three named entries A,
					// B, C give A,B,C.
					int i = 1;
					for (GroupId mGroupId : datas) {
						String name = mGroupId.getName();
						if (!TextUtils.isEmpty(name)) {
							sb.append(name);
							if (i != datas.size()) {
								sb.append(",");
							}
							i++;
						}
					}
					tvSendRange.setText(sb.toString());
				}
			}
			break;
		case 4:
			if (data != null) {
				// Clearing first makes the view reload even when the album returns the same URI as
				// before.
				ivCoverMap.setImageURI(null);
				ivCoverMap.setImageURI(data.getData());
				// The preview shows at once, while headUrl only changes when the background upload
				// finishes.
				uploadHead(data.getData());
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void releaseNotice(String createGsonStr) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", createGsonStr);
		// With no network the request is skipped silently and the screen stays open.
		if (CommonUtils.isNetworkAvailable(ct) != 0) {
			Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/gapps.gnotice.publicnotice/index", map,
					new MyCallBack<String>(ct) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
						// Code 0 closes the editor; the server's message is toasted whether the
						// code is 0 or not.
						if (addFriendsJson.getCode() == 0) {
							finish();
						}
						ToastManager.toast(ct, addFriendsJson.getMsg(), 1000);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}

	private void uploadHead(final Uri uri) {
		try {
			// The upload runs off the main thread; headUrl keeps its previous value until it
			// returns, so a release pressed meanwhile uses that value.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// The bytes are read from the picked URI and sent with Build.SERIAL and a
						// png type; any exception clears headUrl, which then blocks release and
						// triggers the failure toast.
						headUrl = FileRpcUtils.uploadbytes(EnumFileUsed.ENFILEUSERD_MEMONT, Build.SERIAL, 0,
								FileUtils.readBytes(uri), "png");
					} catch (Exception e) {
						e.printStackTrace();
						headUrl = null;
					}
					if (TextUtils.isEmpty(headUrl)) {
						ToastManager.toast(ct, R.string.upload_head_fail, 1000);
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
