package com.dorroro.xyx.activity.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.service.UploadService;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.bean.service.VideoCommunity;
import com.dorroro.xyx.bean.service.community.CommunityText;
import com.dorroro.xyx.record.video.RecordVideoActivity;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;


import jp.wasabeef.richeditor.RichEditor;

/**
 * 写社区文章：标题加图文（插入本地图片），或标题加录制的视频。
 * 发布时交给UploadService：先上传图片/视频，再发到 upload_path（个人圈子或星图）。
 * 启动参数：id（个人为用户id，星图为星图id），upload_path。
 */
public class CommunityEditActivity extends BaseActivity {

	/**
	 * Used as the action both on the recording intent and on the upload service intent.
	 */
	public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.community.CommunityEditActivity";
	/** RecordVideoActivity录完后用这个广播把视频交回来 */
	private static final String VIDEO_BROADCAST_ACTION = "sample.broadcast.action";
	private static final int REQUEST_PICTURE = 1;

	private EditText etTitle;
	private RichEditor mEditor;
	private ImageView ivVideoCover;
	private String id;
	private String uploadPath;
	private String videoPath;
	private String coverPath;

	private BroadcastReceiver videoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a video TransmitData with at least one path is taken, and only its first path
			// is used; other broadcasts are ignored.
			TransmitData transmitData = (TransmitData) intent.getSerializableExtra("transmitData");
			if (transmitData != null && transmitData.isVideo() && transmitData.getPaths() != null
					&& transmitData.getPaths().size() > 0) {
				videoPath = transmitData.getPaths().get(0);
				Bitmap cover = CommonUtils.createVideoThumbnail(videoPath);
				if (cover != null) {
					// coverPath is set only when a thumbnail could be made; otherwise it keeps its
					// earlier value, null for a first video, though the preview is still shown.
					coverPath = CommonUtils.savePhotoToFile(ct, cover);
					ivVideoCover.setImageBitmap(cover);
				}
				ivVideoCover.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void initView() {
		setContentView(R.layout.community_edit_activity);
		etTitle = (EditText) findViewById(R.id.et_community_edit_title);
		mEditor = (RichEditor) findViewById(R.id.re_community_edit_content);
		ivVideoCover = (ImageView) findViewById(R.id.iv_community_edit_video_cover);
		mEditor.setPlaceholder("请输入正文");
		findViewById(R.id.tv_community_edit_picture).setOnClickListener(this);
		findViewById(R.id.tv_community_edit_video).setOnClickListener(this);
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
		tvTitleName.setText("写文章");
		tvTitleRight.setText(R.string.release);
	}

	@Override
	protected void initData() {
		id = getIntent().getStringExtra("id");
		uploadPath = getIntent().getStringExtra("upload_path");
		// The receiver is registered here and unregistered in onDestroy, so the two calls must
		// stay paired.
		IntentFilter filter = new IntentFilter(VIDEO_BROADCAST_ACTION);
		// On API 33 and later the receiver is registered as not exported, so only broadcasts from
		// inside the app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(videoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33 only senders holding the app's signature permission reach it.
			registerReceiver(videoReceiver, filter, "com.dorroro.xyx.permission.APP_BROADCAST", null);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(videoReceiver);
		super.onDestroy();
	}

	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		case R.id.tv_community_edit_picture:// 插入图片
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			// The request code matches the check in onActivityResult.
			startNewActivityForResult(intent, REQUEST_PICTURE);
			break;
		case R.id.tv_community_edit_video:// 录制视频
			Intent videoIntent = new Intent(ct, RecordVideoActivity.class);
			videoIntent.setAction(ACTIVITY_ACTION);
			startActivityForIntent(videoIntent);
			break;
		case R.id.tv_title_right:
			release();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without a uri change nothing.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			String path = getPicturePath(data.getData());
			if (!TextUtils.isEmpty(path)) {
				// UploadService上传file://开头的图片并替换成网络地址
				mEditor.insertImage("file://" + path, "picture");
			}
		}
	}

	private String getPicturePath(Uri uri) {
		// A file uri carries the path directly; a content uri is resolved through the media store
		// DATA column, and the method returns null when the query has no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 发布：标题必填，正文或视频至少有一个
	 */
	private void release() {
		String title = etTitle.getText().toString().trim();
		String html = mEditor.getHtml();
		if (TextUtils.isEmpty(title)) {
			ToastManager.toast(ct, "请输入标题", 1000);
			return;
		}
		// A video alone meets the content rule, so the HTML may be empty; TextUtils.isEmpty treats
		// null and empty alike.
		if (TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(html)) {
			ToastManager.toast(ct, "请输入正文", 1000);
			return;
		}
		VideoCommunity videoCommunity = new VideoCommunity();
		videoCommunity.setDesc(html);
		if (!TextUtils.isEmpty(videoPath)) {
			videoCommunity.setVideo(true);
			videoCommunity.setImage(coverPath);
			videoCommunity.setVideo(videoPath);
		}
		// The content travels as the JSON string of VideoCommunity inside CommunityText.
		CommunityText communityText = new CommunityText(id, title, GsonTools.createGsonString(videoCommunity));
		Intent service = new Intent(ct, UploadService.class);
		service.setAction(ACTIVITY_ACTION);
		service.putExtra("ReleaseNewThing", communityText);
		service.putExtra("upload_path", uploadPath);
		startService(service);
		// The screen closes right after the service starts; the upload result is not awaited here.
		finishCurrentActivity(this);
	}
}
