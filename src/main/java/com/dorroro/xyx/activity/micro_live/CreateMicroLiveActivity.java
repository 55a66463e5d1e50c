/*
 * Screen for creating a micro live broadcast. The user picks a cover image, types a title in a
 * popup, sets begin and end times through one shared calendar dialog, and chooses a send range in
 * another activity. Picking a cover starts a background upload, and the resulting URL lands in
 * headUrl; a sequence counter drops results from uploads that a newer pick has replaced. The
 * release button validates cover, title and times, wraps them in a JSON request and posts it. The
 * screen closes when the server answers with code 0.
 */
package com.dorroro.xyx.activity.micro_live;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.core.rpc.upload.EnumFileUsed;
import com.core.rpc.upload.FileRpcUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.AdditiveGroupMethodActivity;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.micro_live.CreateMicroLiveData;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.utils.indexes.FileUtils;
import com.dorroro.xyx.wheel.calendar.CalendarDataTime;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建微直播
 * 
 */
@SuppressLint("InflateParams")
public class CreateMicroLiveActivity extends BaseActivity
{
	public static final String ACTION = "com.dorroro.xyx.activity.NoticeEditActivity";
	private TextView tvBeginTime;
	private TextView tvEndTime;
	private TextView tvMicroLiveTitle;
	private TextView tvSendRange;
	private boolean isAll;
	private List<GroupId> datas;
	/**
	 * Built on the first calendar open and reused for both times; flag decides which field
	 * receives the picked value.
	 */
	private CalendarDataTime data_startdate;
	/**
	 * Minute-precision format shared with the calendar dialog, so both time fields hold text like
	 * "yyyy-MM-dd HH:mm".
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// 默认标识为0,表示选择的是开始时间，1结束时间
	private int flag = 0;
	private ImageView ivCoverMap;
	/**
	 * Volatile because the upload thread writes it and the UI thread reads it. Null while an
	 * upload is pending or after one fails, which blocks release.
	 */
	private volatile String headUrl;
	/**
	 * Incremented for each new upload; read and written only under the activity's lock.
	 */
	private int uploadSeq;

	protected void initView()
	{
		setContentView(R.layout.micro_live_edit_activity);
		tvBeginTime = (TextView) findViewById(R.id.tv_mlea_begin_time);
		tvEndTime = (TextView) findViewById(R.id.tv_mlea_end_time);
		tvMicroLiveTitle = (TextView) findViewById(R.id.tv_micro_live_title_content);
		tvSendRange = (TextView) findViewById(R.id.tv_nea_send_range);
		// Each tappable row registers this activity as its click listener; processClick dispatches
		// on the view id.
		findViewById(R.id.ll_mlea_begin_time).setOnClickListener(this);
		findViewById(R.id.ll_mlea_end_time).setOnClickListener(this);
		findViewById(R.id.ll_nea_send_range).setOnClickListener(this);
		findViewById(R.id.ll_micro_live_title_name).setOnClickListener(this);
		ivCoverMap = (ImageView) findViewById(R.id.iv_nea_cover_map);
		ivCoverMap.setOnClickListener(this);

		initTitleBar();
	}

	@Override
	protected void initTitle()
	{
		ivTitleMainBack.setVisibility(View.VISIBLE);
		viewTitleSplitStart.setVisibility(View.VISIBLE);
		viewTitleSplitEnd.setVisibility(View.VISIBLE);
		tvTitleRight.setVisibility(View.VISIBLE);
		ivTitleMainBack.setOnClickListener(this);
		tvTitleRight.setOnClickListener(this);
		tvTitleName.setText(R.string.micro_direct_seeding);
		tvTitleRight.setText(R.string.release);
	}

	@Override
	protected void initData()
	{
	}

	@Override
	protected void processClick(View v)
	{
		switch (v.getId())
		{
		// 发布
		case R.id.tv_title_right:
			resetDatasToService();
			break;
		case R.id.ll_mlea_begin_time:
			// Flag is set before the dialog opens, so onFinish writes the result into the begin
			// field.
			flag = 0;
			openCaledar();
			break;
		// 结束时间
		case R.id.ll_mlea_end_time:
			flag = 1;
			openCaledar();
			break;
		case R.id.ll_micro_live_title_name:
			showPopupEditWindow(v);
			break;
		// 发送范围: the chosen groups come back to onActivityResult under request code 0
		case R.id.ll_nea_send_range:
			Intent rangeIntent = new Intent(ct, AdditiveGroupMethodActivity.class);
			rangeIntent.setAction(ACTION);
			// Request code 0 is handled in onActivityResult, which fills datas, isAll and the
			// range text.
			startNewActivityForResult(rangeIntent, 0);
			break;
		case R.id.iv_nea_cover_map:

			Intent intent = new Intent(ct, PhotoAlbumActivity.class);
			intent.setAction("com.dorroro.xyx.activity.RegisterAcitvity");
			// Request code 4 returns the picked image to onActivityResult, which shows it and
			// starts the upload.
			startNewActivityForResult(intent, 4);
			break;
		}
	}

	private void openCaledar()
	{
		// The dialog and its finish listener are created only once; the listener reads flag at
		// finish time, not at creation.
		if (data_startdate == null)
		{
			new SimpleDateFormat("yyyy-MM-dd HH:mm");
			data_startdate = new CalendarDataTime(dateFormat, this, tvMicroLiveTitle);
			data_startdate.setmOnCalendarFinish(new CalendarDataTime.OnCalendarFinish()
			{
				@Override
				public void onFinish(String dateStr)
				{
					if (flag == 0)
					{
						tvBeginTime.setText(dateStr);
					} else if (flag == 1)
					{
						tvEndTime.setText(dateStr);
					}

				}
			});

		}

		// Preloads the dialog with the current text of the field being edited; this is empty until
		// a time has been picked.
		if (flag == 0)
		{
			data_startdate.setTime(tvBeginTime.getText().toString().trim());
		} else if (flag == 1)
		{
			data_startdate.setTime(tvEndTime.getText().toString().trim());
		}
		data_startdate.openDialog();
	}

	/** 获取用户所输入的微直播数据，准备提交服务端 */
	private void resetDatasToService()
	{
		// Checks run in order: cover URL, title, begin time, end time, time order. The first
		// failure shows a toast and aborts.
		if (TextUtils.isEmpty(headUrl))
		{

			ToastManager.toast(ct, "活动海报上传失败，请从新上传活动海报", 1000);
			return;
		}
		String tvContent = tvMicroLiveTitle.getText().toString();
		if (TextUtils.isEmpty(tvContent))
		{

			ToastManager.toast(ct, "标题不能为空", 1000);
			return;
		}

		String begin = tvBeginTime.getText().toString().trim();
		if (TextUtils.isEmpty(begin))
		{

			ToastManager.toast(ct, "请选择开始时间", 1000);
			return;
		}

		String end = tvEndTime.getText().toString().trim();
		if (TextUtils.isEmpty(end))
		{

			ToastManager.toast(ct, "请选择结束时间", 1000);
			return;
		}
		// Both times are converted to seconds. With minute precision, equal begin and end (for
		// example 10:00 and 10:00 on the same day) give equal seconds and are rejected, so the end
		// must be at least a minute later.
		long beginTime = DateCommonUtil.toMillisecond(begin) / 1000;
		long endTime = DateCommonUtil.toMillisecond(end) / 1000;
		if (endTime <= beginTime)
		{
			ToastManager.toast(ct, "结束时间设置错误，请从新选择", 1000);
			return;
		}
		// The request envelope holds a head naming the action and a msg with the cover URL, title,
		// a fixed third string and the two second values. It is serialized to JSON and handed to
		// releaseNotice.
		AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
		ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
		releaseNewThingsJsonData.setHead(new Head("创建微直播"));
		releaseNewThingsJsonData.setMsg(new CreateMicroLiveData(headUrl, tvContent, "sssss", beginTime, endTime));
		addFriendsJson.setData(releaseNewThingsJsonData);
		String createGsonStr = GsonTools.createGsonString(addFriendsJson);
		releaseNotice(createGsonStr);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param view
	 */
	private void showPopupEditWindow(View view)
	{
		View contentView = LayoutInflater.from(ct).inflate(R.layout.custom_inputbox_dialog, null);
		TextView tvPrompt = (TextView) contentView.findViewById(R.id.tv_title_inputbox_dailog);
		final EditText etContent = (EditText) contentView.findViewById(R.id.tv_content_inputbox_dailog);
		final TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel_inputbox_dailog);
		TextView tvSure = (TextView) contentView.findViewById(R.id.tv_sure_inputbox_dailog);

		tvPrompt.setText(R.string.micro_live_title);

		// The true argument makes the popup focusable, so its EditText can take keyboard input.
		final PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
				lp.alpha = 1F;
				((BaseActivity) ct).getWindow().setAttributes(lp);
			}
		});
		popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.dialog_bg));
		// Makes the activity window slightly transparent while the popup is shown; the dismiss
		// listener above restores alpha to 1.
		WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
		lp.alpha = 0.9f; // 0.0-1.0
		((BaseActivity) ct).getWindow().setAttributes(lp);

		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		tvCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (popupWindow.isShowing())
				{
					popupWindow.dismiss();
				}
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener()
		{
					@Override
					public void onClick(View v)
					{
						String content = etContent.getText().toString().trim();
						// Empty or blank input keeps the popup open with a toast; only non-empty
						// trimmed text replaces the title.
						if (TextUtils.isEmpty(content))
						{
							ToastManager.toast(ct, R.string.edittext_no_empty, 1000);
						} else
						{
							tvMicroLiveTitle.setText(content);
							if (popupWindow.isShowing())
							{
								popupWindow.dismiss();
							}
						}
					}

				});
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 0:
			if (data != null)
			{
				// The picker returns its groups as a JSON string plus an is_all flag; if either
				// extra is absent, the flag defaults to false and the range text is left
				// unchanged.
				String resultData = data.getStringExtra("result_data");
				isAll = data.getBooleanExtra("is_all", false);
				if (resultData != null)
				{
					datas = GsonTools.changeGsonToGroupIdList(resultData, GroupId.class);
					StringBuffer sb = new StringBuffer();
					int i = 1;
					for (GroupId groupdId : datas)
					{
						String name = groupdId.getName();
						// Names are joined with commas, skipping empty ones. For example, names
						// "A", "" and "B" display as "A,B".
						if (!TextUtils.isEmpty(name))
						{
							if (sb.length() > 0)
							{
								sb.append(",");
							}
							sb.append(name);
							i++;
						}
					}
					tvSendRange.setText(sb.toString());
				}
			}
			break;
		case 4:
			if (data != null)
			{
				// 先重置，然后再赋值
				ivCoverMap.setImageURI(null);
				ivCoverMap.setImageURI(data.getData());
				// The upload starts as soon as the image is chosen; release stays blocked until it
				// yields a URL.
				uploadHead(data.getData());

			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/** 提交服务端 */
	private void releaseNotice(final String param)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// The whole JSON request travels as the single form field "param".
		map.put("param", param);
		// Posts only when CommonUtils.isNetworkAvailable returns nonzero; otherwise nothing is
		// sent and no message is shown.
		if (CommonUtils.isNetworkAvailable(ct) != 0)
		{
			/** 发布微直播 */
		Xutil.Post(ConstantAdresses.CREATE_MICRO_LIVE, map, new MyCallBack<String>(ct)
		{
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result);
				if (!TextUtils.isEmpty(result))
				{
					AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
					// Code 0 closes the screen. The server's msg is shown as a toast whether or
					// not the call succeeded.
					if (addFriendsJson.getCode() == 0)
					{
						finish();
					}
					ToastManager.toast(ct, addFriendsJson.getMsg(), 1000);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback)
			{
				super.onError(ex, isOnCallback);
			}
		});
	}
	}

	/** 上传封面图 */
	private void uploadHead(final Uri uri)
	{
		try
		{
			final int seq;
			synchronized (this)
			{
				// Taking a new sequence number and clearing headUrl under the lock makes any
				// earlier upload stale and blocks release until this upload finishes.
				seq = ++uploadSeq;
				headUrl = null;
			}
			new Thread(new Runnable()
			{
				public void run()
				{
					String url = null;
					try
					{
						// If this throws, headUrl stays empty.
						url = FileRpcUtils.uploadbytes(EnumFileUsed.ENFILEUSERD_MEMONT, Build.SERIAL, 0,
								FileUtils.readBytes(uri), "png");
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					synchronized (CreateMicroLiveActivity.this)
					{
						// Only the newest upload may publish its URL. If image A (seq 1) is still
						// uploading when image B (seq 2) is picked, A's late result sees 1 != 2
						// and is dropped.
						if (seq != uploadSeq)
						{
							return;
						}
						headUrl = url;
					}
					if (TextUtils.isEmpty(url))
					{
						// Stale uploads have already returned above, so only the newest failed
						// upload shows this toast.
						ToastManager.toast(ct, R.string.upload_photo_fail, 1000);
					}
				}
			}).start();
		} catch (Exception e)
		{
			e.printStackTrace();

		}
	}
}
