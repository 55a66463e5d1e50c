/*
 * Shows one community post: either a read-only rich-text article (resource type 1) or a video
 * played in a BDCloudVideoView, with an author header, like and collect controls, and a comment
 * list with nested replies. The post and its first comments come from the launching Intent, and
 * every server action goes through sendDataToService, which builds a request by flag, posts it,
 * and routes the response back by the same flag to parse methods. Those methods edit mReplyDatas
 * in place and call resetReplyList to refresh the list view. Player state changes drive
 * changeState, which starts or stops a 500 ms position poll whose UI work is posted to the
 * main-thread handler. Rotations reload the layout and rebuild the views, carrying the playback
 * position in mpos, and pushed comments arriving as ReplyNotice events are merged by comment id.
 */
package com.dorroro.xyx.activity.community;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.cloud.media.player.IMediaPlayer;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.adapter.listview.MyAdapterDynamicDetailListReply;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.adapter.VideoInfo;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.NTDMomentListMsgCommlist;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.dynamic.DynamicArrayStarcomment;
import com.dorroro.xyx.bean.service.dynamic.DynamicArrayStarcommentCommList;
import com.dorroro.xyx.bean.service.dynamic.DynamicCommListReply;
import com.dorroro.xyx.bean.service.dynamic.DynamicCommListReplyContent;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.observer.ReplyNotice;
import com.dorroro.xyx.record.video.baidu.BDCloudVideoView;
import com.dorroro.xyx.socket.pack.CommentPushData;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.CustomCameraDialog;
import com.dorroro.xyx.utils.CustomListPopupwindow;
import com.dorroro.xyx.utils.CustomListPopupwindowSplitLine;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.JsonParseUtil;
import com.dorroro.xyx.utils.KeyboardUtils;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.MyRoleCreateListView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.richeditor.RichEditor;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 新鲜事详情
 */
@SuppressLint({"InflateParams", "DefaultLocale"})
public class CommunityDetailsActivity extends BaseActivity implements CustomListPopupwindow.IListPopupWindow, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnBufferingUpdateListener, BDCloudVideoView.OnPlayerStateListener, CustomCameraDialog.ICameraDialog, MyAdapterDynamicDetailListReply.CommentAndReplyCallBack{
	// Read-only rich-text view, shown and filled only when the post's resource type is 1; it stays
	// null for video posts.
	private RichEditor editorCommunity;
	// Container for the player controls, made visible only in the non-full-screen pass of
	// initLandAndPortLauout for non-article posts.
	private View videoView;
	/**
	 * 是否在换小窗口
	 */
	private boolean isConfigChanged;
	// The post being shown, read from the "item_details" extra. Most methods dereference it
	// without a check, and its like, read and comment counts are changed locally and then handed
	// back to the caller in keyCodeback.
	private DynamicServerDataMsgContentArray item;
	private TextView tvReadingVolumeCount;
	private TextView tvDescribe;
	private CustomListPopupwindowSplitLine mCustomListPopupwindow;
	private View inTitle;
	// One input serves both new comments and replies: the send handler picks reply mode when the
	// hint contains the reply text set by comment() and reply().
	private EditText etMessage;
	private ImageView ivCollection;
	private ImageView ivFabulous;
	private Button btnSend;
	private View flSend;
	// Set only in the article branch, so for video posts resetReplyList never scrolls after a
	// send.
	private ScrollView svDetailView;
	private String flag;

	private MyAdapterDynamicDetailListReply myAdapterReplyList;
	private MyRoleCreateListView lvReply;
	// The adapter is built over this same list, so every change is made in place (clear, addAll,
	// insert at 0, replace by index) and then shown through notifyDataSetChanged or a new adapter.
	private List<DynamicArrayStarcommentCommList> mReplyDatas;

	// Created and started once on the first initVideoUI call and quit in onDestroy.
	private android.os.HandlerThread mHandlerThread;
	// Passed to BDCloudVideoView.setAK just before the first player is constructed.
	private String ak = "YOUR_BAIDU_AK";
	// Built once from the post's resource on the first initVideoUI call and kept across rotations,
	// so the video URL is read only once.
	private VideoInfo info = null;
	// Created once and reattached to the new holder after each layout reload, so playback survives
	// rotation. It is stopped and released in onDestroy.
	private BDCloudVideoView mVV = null;
	private RelativeLayout headerBar = null;
	private LinearLayout normalControllerRl = null;
	private RelativeLayout mViewHolder = null;
	/**
	 * volatile标记是每次都是从内存中拿数据，不是从局部缓存里
	 */
	private volatile boolean isFullScreen = false;

	private ImageButton playButton; // 图片中的播放标志

	private ImageButton btn_screen;

	private SeekBar seekBar;

	private TextView durationView;

	private TextView positionView;

	private final static int POSITION_REFRESH_TIME = 500;// 位置刷新间隔(毫秒)
	// Non-null only while a position poll is running; changeState starts it on STATE_PLAYING and
	// cancels it on idle, error, pause and completion.
	private Timer positionTimer;

	/**
	 * 控制栏自动隐藏计时器
	 */
	private Timer barTimer;

	// -1 is the "no comment selected" value.
	private int commentid=-1;
	
	// Long-press menu for a comment, recreated on each long press in the list.
	private CustomCameraDialog mDialog;

	// Set from the server's "get" response and flipped locally after each successful collect or
	// cancel. The image is chosen from the value before the flip.
	private boolean isCollection=false;	

	/**
	 * 初始化时的进度
	 */
	private int mpos = 0;
	/**请求数据传输类*/
	private TransferDataUtil mTransferDataUtil;
	/**发送推送*/
	private CommentPushData commentPushData;
	/**
	 * 分类ID
	 */
	private int categoryId;
	/**
	 * 文章ID
	 */
	private int article;
	/**
	 * 文章ID
	 */
	private int momentsid;
	/**
	 * 获取当前位置
	 */
	private long currentPositionInMilliSeconds=0;
	/**
	 * 列表中最后一条回复的ID
	 */
	private int lastReply=-1;
	//----------------------头--------------------------
	/**发送文章人信息*/
	private NewThingsListMsgSenduser senduser=null;
	/**发送文章人ID*/
	private String userId=null;


	// Screen Y of the input bar on its first layout, taken as the keyboard-closed baseline; -1
	// until that first layout pass.
	private int maxscaleY=-1;
	// Y of the input bar at the previous raised layout, used to spot a large jump while the
	// keyboard stays open; -1 until the bar first rises.
	private int lastScaleY=-1;
	private View llBottom =null;
	// Latched on the first rise of the input bar and never recomputed while the activity lives.
	private int keyboardHeight=-1;
	
	/**
	 * 被回复人
	 */
	private DynamicArrayStarcommentCommList replyer;

    // Timer tasks and player callbacks post their view updates through this handler. onDestroy
    // removes everything still queued, so no posted update runs after teardown.
    private Handler mainThreadHandler  = new Handler(Looper.getMainLooper());
	@Override
	protected void initView() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕唤醒
        // 强制为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);// 让屏幕不会黑屏
		setContentView(R.layout.community_details_activity);		
		// The reply list must exist before getIntentData, which appends the post's first comments
		// to it. ivFabulous must be found before initLandAndPortLauout wires its click listener.
		if(!isFullScreen){
			ivFabulous=(ImageView)findViewById(R.id.iv_port_dda_fabulous);
			mReplyDatas = new ArrayList<DynamicArrayStarcommentCommList>();			
			inTitle=findViewById(R.id.in_main_title_tab);
			initTitleBar();
		}		
		// item has to be loaded here, because initLandAndPortLauout dereferences it straight away.
		getIntentData();
		initLandAndPortLauout();
	}

	private void initLandAndPortLauout() { 
		// Shared by first creation and both rotation paths. Any resource type other than 1 builds
		// the video UI, and type 1 fills the article view. An exception in either branch is caught
		// here so the like button and comment list below are still wired.
		try {
			if(item.getResource().getType()!=1){
				if(!isFullScreen){
					videoView=findViewById(R.id.in_video_play);
					videoView.setVisibility(View.VISIBLE);
				}
				initVideoUI();
			}else{
				// 资讯文章展示
				editorCommunity =(RichEditor)findViewById(R.id.editor_community_details_activity);
				editorCommunity.setVisibility(View.VISIBLE);
				svDetailView=(ScrollView)findViewById(R.id.sv_port_dda_detail);
				String articleContent = item.getArticleContent();
				if (!TextUtils.isEmpty(articleContent)) {
					// Styling and content are applied only for non-empty HTML; an empty article
					// leaves the editor visible but blank.
					editorCommunity.setEditorHeight(getResources().getInteger(R.integer.editor_height));
					editorCommunity.setEditorFontSize(getResources().getInteger(R.integer.editor_font_size));
					editorCommunity.setEditorFontColor(Color.parseColor(getResources().getString(R.string.editor_font_color)));
					/**内边距*/
					editorCommunity.setPadding(getResources().getInteger(R.integer.editot_padding),
							getResources().getInteger(R.integer.editot_padding),
							getResources().getInteger(R.integer.editot_padding),
							getResources().getInteger(R.integer.editot_padding));
					editorCommunity.setHtml(articleContent);
					editorCommunity.setInputEnabled(false);
				}
				// The article branch fills the header here, while the video branch does it inside
				// initVideoUI, and only outside full screen.
				initDynamicData();
			}
		} catch (Exception e) {
		}
		ivFabulous.setOnClickListener(this);
		lvReply=(MyRoleCreateListView)findViewById(R.id.lv_dda_reply_lists);
		// After a layout reload lvReply is a new view, so resetReplyList must attach an adapter to
		// it again.
		resetReplyList();
	}

	@Override
	protected void initTitle() {
		// The title bar exists only in the portrait layout pass, so nothing is set while full
		// screen.
		if (!isFullScreen) {
			ivTitleMainBack.setVisibility(View.VISIBLE);
			viewTitleSplitStart.setVisibility(View.VISIBLE);
			ivTitleAdd.setImageResource(R.drawable.resource_picture_display_spot);
			tvTitleName.setText("详情");
			ivTitleMainBack.setOnClickListener(this);
		}
	}

	@Override
	protected void initData() {
		// Sends four requests in a row; each response arrives later in its own callback, so none
		// waits for another.
		if(!isFullScreen){
			initListDirPopupWindw();
			// true asks for the first page, with no comment id, and the response replaces the
			// whole list.
			initMomentsList(true);
			addBrowseCount();
			getCollectionState("get", ConstantAdresses.GET_ARTICLE_COLLECTION_STATE);
		}
	}

	/***
	 * 增加浏览数
	 */
	private void addBrowseCount() {
		// The response goes to parseBrowseCount, which updates the read count shown in the header.
		if(item!=null){
			momentsid=item.getMomentsid();		
			mTransferDataUtil=new TransferDataUtil();
			mTransferDataUtil.setFlag("add_browse_count");
			mTransferDataUtil.setPacketId(momentsid);
			mTransferDataUtil.setGroupId(item.getCategory_id());
			mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_ADD_BROWSE);
			sendDataToService(mTransferDataUtil);
		}		
	}

	/***
	 * 初始化文章列表
	 */
	private void initMomentsList(boolean isNew) {
		// Sends the post id, and isNew picks the request body in sendDataToService: true omits
		// comment_id, false sends the commentid field.
		if(item!=null){			
			momentsid=item.getMomentsid();			
			mTransferDataUtil=new TransferDataUtil();
			mTransferDataUtil.setFlag("get_moment_list");
			mTransferDataUtil.setPacketId(momentsid);
			mTransferDataUtil.setCan(isNew);
			mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_DETAIL_GET_COMMENT);
			sendDataToService(mTransferDataUtil);
		}
	}
	
	@Override
	protected void keyCodeback() {
		// Hands the locally updated read, like and comment counts back to the caller as result
		// extras, keyed by name, with RESULT_OK.
		super.keyCodeback();
		Intent iten = new Intent();
		iten.putExtra("category_id", item.getCategory_id());
		iten.putExtra("momentsId", item.getMomentsid());
		iten.putExtra("readTimes", item.getReads());
		iten.putExtra("isLike", item.isIslike());
		iten.putExtra("comments", item.getComment());
		setResult( RESULT_OK, iten);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_main_back:
			KeyboardUtils.hideKeyboard(AppManager.getAppManager().currentActivity());
			// The CommentPushData built in getIntentData is sent again with flag code 1 before the
			// activity finishes.
			if(commentPushData!=null){
				commentPushData.setFlagCode(1);
				ConnectorManager.getInstance().sendDataToService(commentPushData);
			}
			keyCodeback();
			AppManager.getAppManager().finishActivity(this);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
		// Every click, including back, also falls through to processClick; the back button's id
		// has no case there.
		processClick(v);
	}
	@Override
	protected void processClick(View v) {
		switch (v.getId()) {
		// 分享
		case R.id.iv_dynamic_share:
			mCustomListPopupwindow.setAnimationStyle(R.style.popuWindowsAnimCenter);
			mCustomListPopupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			// Dims the window to alpha 0.9 while the share popup is open; the popup's dismiss
			// listener sets it back to 1.0.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.9f;
			getWindow().setAttributes(lp);
			break;
		case R.id.iv_port_dda_fabulous:
			if(item!=null){
				mTransferDataUtil=new TransferDataUtil();
				mTransferDataUtil.setFlag("fabulous");
				// isCan carries the current like state: true means already liked, so the cancel
				// URL is used, and the success handler flips the count and icon using this same
				// value.
				if(item.isIslike()){
					mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_ARTICLE_CANCEL_FABULOUS);
				}else{
					mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_ARTICLE_FABULOUS);
				}
				mTransferDataUtil.setPacketId(item.getMomentsid());	
				mTransferDataUtil.setCan(item.isIslike());
				sendDataToService(mTransferDataUtil);
			}
			break;
		case R.id.tv_dda_display_more:
			if(item!=null){
				mTransferDataUtil=new TransferDataUtil();
				// The page anchor is not set here; sendDataToService adds lastReply, the id of the
				// last reply shown.
				mTransferDataUtil.setFlag("get_more_reply");
				mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_DETAIL_GET_COMMENT);
				mTransferDataUtil.setPacketId(momentsid);
				sendDataToService(mTransferDataUtil);
			}
			break;
		}
	}

	/**
	 * 初始化视频
	 */
	private void initVideoUI() {
		// Runs on first display and again after each rotation. It reuses info and mVV so playback
		// continues, and it rebuilds only the controls from the freshly inflated layout.
		NewThingsListMsgContentResource resource = item.getResource();  

		if (info == null) {
			info = new VideoInfo();
			info.setTitle(""); //设置播放任务的默认名称
			info.setUrl(resource.getVideo());// 播放的视频的地址
			info.setImageUrl(resource.getImage());
			info.setCanDelete(false);
		}

		// Clearing the old holder detaches mVV from it. Android refuses to add a view that still
		// has a parent, so the player could not be placed in the new holder otherwise.
		if (mViewHolder != null) {
			mViewHolder.removeAllViews();
			mViewHolder = null;
		}

		mViewHolder = (RelativeLayout) findViewById(R.id.view_holder);
		normalControllerRl = (LinearLayout) findViewById(R.id.rl_normalscreen_controller);
		headerBar = (RelativeLayout) findViewById(R.id.rl_header_bar);
		// 播放与暂停
		playButton = (ImageButton) findViewById(R.id.ibtn_play);
		// The play button icon is restored from isPlaying, which survives the layout reload.
		if(isPlaying){
			playButton.setBackgroundResource(R.drawable.toggle_btn_pause);
		}else{
			playButton.setBackgroundResource(R.drawable.toggle_btn_play);
		}

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mVV != null) {
					if (mVV.isPlaying()) {
						playButton.setBackgroundResource(R.drawable.toggle_btn_play);
						mVV.pause();
						isPlaying = false;
					} else {
						playButton.setBackgroundResource(R.drawable.toggle_btn_pause);
						mVV.start();
						isPlaying = true;
					}
				}
			}
		});

		positionView = (TextView) findViewById(R.id.tv_position);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		durationView = (TextView) findViewById(R.id.tv_duration);
		// Seek bar units are the player's milliseconds; before the duration is known the max is 0,
		// and setMax or changeState sets it later.
		if (mVV!=null && mVV.getDuration() != 0) {
			seekBar.setMax(mVV.getDuration());
			updateDuration(mVV.getDuration());
		} else {
			seekBar.setMax(0);
		}
		// mpos is the position captured in onConfigurationChanged, so the thumb and label show it
		// at once after rotation.
		seekBar.setProgress(mpos);
		if (mpos != 0) {
			updatePostion(mpos);
		}

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Programmatic changes from onPositionUpdate also arrive here, so the position
				// label follows the poll as well as the user's drag.
				updatePostion(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While this is true, onPositionUpdate leaves both the cached position and the
				// thumb alone, so the poll does not pull the thumb back under the finger.
				mbIsDragging = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The seek target is the raw progress in milliseconds, the same unit the max was
				// set in.
				if (mVV.getDuration() > 0) {
					currentPositionInMilliSeconds = seekBar.getProgress();
					if (mVV != null) {
						mVV.seekTo(seekBar.getProgress());
					}
				}
				mbIsDragging = false;
			}
		});

		initOtherUI();

		// true only when the player is created in this call; the path is then set and playback
		// starts from the beginning.
		boolean isMVVNull = false;//判断当前是否要生成新的Video或者
		if (mVV == null) {
			BDCloudVideoView.setAK(ak);
			mVV = new BDCloudVideoView(this);
			//当 mVV 为空时,重新开始播放
			isMVVNull = true;
		}

		// 监听视频播放
		mVV.setOnPreparedListener(this);
		mVV.setOnCompletionListener(this);
		mVV.setOnErrorListener(this);
		mVV.setOnInfoListener(this);
		mVV.setOnBufferingUpdateListener(this);
		mVV.setOnPlayerStateListener(this);
		// 设置显示模式
		mVV.setVideoScalingMode(1);

		// 增加播放器视图至Activity
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The player fills the holder and is centred in it.
		mViewHolder.addView(mVV, rllp);

		// 初始化数据
		if(!isFullScreen){
			// The header and input bar are filled only outside full screen, where those views
			// exist.
			initDynamicData();
		}
		if (isMVVNull) {
			mVV.showCacheInfo(false);
			mVV.setVideoPath(info.getUrl());
		}

		// Playback resumes after rotation only when it was playing before, so a paused video stays
		// paused; a new player always starts.
		if (isPlaying || isMVVNull) {
			mVV.start();
		}

		// Created only once, so rotations do not start further threads.
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread("event handler thread", 9909);
			mHandlerThread.start();
		}
	}

	/**获取接收到的视频信息*/
	private void getIntentData() {
		// item is dereferenced right after this read, before the null check below. The initial
		// comments are copied from the post, and lastReply is set to the last one's id so
		// load-more can continue after them.
		Intent intent =getIntent();
		item = (DynamicServerDataMsgContentArray)intent.getSerializableExtra("item_details");
		DynamicArrayStarcomment starcomment = item.getStarcomment();
		if(starcomment!=null){
			List<DynamicArrayStarcommentCommList> commlist = starcomment.getCommlist();
			if(commlist!=null&&commlist.size()>0){
				mReplyDatas.addAll(commlist);
				// Example: initial comments with ids 12, 9 and 5 leave lastReply at 5, the anchor
				// for the next page.
				lastReply=commlist.get(commlist.size()-1).getCommentid();
			}
		}

		senduser=(NewThingsListMsgSenduser)intent.getSerializableExtra("user_info");
		if(senduser!=null){
			userId=senduser.getUserid();
		}		

		if(item!=null){
			categoryId=item.getCategory_id();
			article=item.getMomentsid();
			// The category and article ids stored here are the ones onEventMainThread compares
			// against, so only pushes for this post are merged.
			commentPushData=new CommentPushData(0, 3);
			//将分类ID和文章ID存入数据包
			commentPushData.addDataToMapArticle(item.getCategory_id()+"", item.getMomentsid()+"");
			ConnectorManager.getInstance().sendDataToService(commentPushData);
		}
	}

	/***
	 * 初始化动态详情数据
	 */
	private void initDynamicData() {
		// Listeners are bound again on every call, so they attach to the current layout after a
		// reload. The header is filled only when the author extra was present, but the like icon
		// is set in either case.
		initInterfaceControl();
		if(item!=null){
			if(senduser!=null){
				ImageView ivUserHead=(ImageView)findViewById(R.id.iv_port_dda_user_head);	
				findViewById(R.id.iv_dynamic_share).setOnClickListener(this);
				TextView tvUserNickname=(TextView)findViewById(R.id.tv_port_dda_user_nickname);
				TextView tvReleaseTime=(TextView)findViewById(R.id.tv_port_dda_release_time);
				String avatar_small = senduser.getAvatar_small();
				if(!TextUtils.isEmpty(avatar_small)){
					CommonUtils.imageLoadPicture(ct, ivUserHead, avatar_small, R.drawable.default_video_bg);
				}else{
					ivUserHead.setImageResource(R.drawable.default_head);
				}
				tvUserNickname.setText(senduser.getNickname());
				String publishtime = item.getPublishtime();
				// Values longer than 11 characters lose two leading and three trailing characters;
				// for a value of the form yyyy-MM-dd HH:mm:ss the shown text is yy-MM-dd HH:mm.
				// Shorter values are shown unchanged.
				if(publishtime!=null&&publishtime.length()>11){
					publishtime=publishtime.substring(2, publishtime.length()-3);
				}
				tvReleaseTime.setText(publishtime);
				tvReadingVolumeCount=(TextView)findViewById(R.id.tv_dda_reading_volume_count);
				tvReadingVolumeCount.setText(item.getReads()+"人阅读");
				tvDescribe=(TextView)findViewById(R.id.tv_port_dda_describe);
				tvDescribe.setText(item.getDescribe());
				findViewById(R.id.tv_dda_display_more).setOnClickListener(this);
			}
			resetFabulousBackground(item.isIslike());
		}
	}

	private void resetFabulousBackground(boolean islike) {
		// The icon follows the like state passed in, not item, so the caller decides which state
		// to show.
		if(islike){
			ivFabulous.setImageResource(R.drawable.resource_picture_display_fabulous);
		}else{
			ivFabulous.setImageResource(R.drawable.resource_picture_display_unfabulous);
		}		
	}

	private void initInterfaceControl() {
		// Collection starts disabled on each layout load; only the "get" branch of
		// getCollectionState enables it again, so it stays off when no author is known.
		etMessage=(EditText)findViewById(R.id.et_port_ntda_message);
		ivCollection=(ImageView)findViewById(R.id.iv_port_ntda_collection);
		//异步，默认不可点，重新设置为可点
		ivCollection.setEnabled(false);		
		llBottom =findViewById(R.id.view_monitor_keyboard);
		btnSend=(Button)findViewById(R.id.btn_port_ntda_sendButton);
		flSend=findViewById(R.id.fl_port_ntda_sendButton);
		// 收藏文章的图片处理事件
		ivCollection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The request is chosen from isCollection, and both the image and the flag change
				// only in the success callback.
				if(!CommunityDetailsActivity.this.isCollection){
					getCollectionState("collection", ConstantAdresses.COLLECTION_ARTICLE);					
				}else{
					getCollectionState("cancel_collection", ConstantAdresses.CANCEL_COLLECTION_ARTICLE);		
				}			
			}
		});

		// 发送按钮的点击事件处理
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//获取输入框里的内容
				String text = etMessage.getText().toString();
				// Reply mode sends the replied comment's article id as the post and its comment id
				// as parent_id. When the hint has no reply text, only non-empty text sends a new
				// comment.
				if(etMessage.getHint().toString().contains("回复")){
					if(replyer!=null){
						try {
							mTransferDataUtil=new TransferDataUtil();
							mTransferDataUtil.setFlag("reply");
							mTransferDataUtil.setPacketId(replyer.getMomentsid());
							mTransferDataUtil.setGroupId(replyer.getCommentid());
							mTransferDataUtil.setContent(text);
							mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_DETAIL_CREATE_COMMENT);
							sendDataToService(mTransferDataUtil);
							// Makes the next resetReplyList scroll the article view to the bottom
							// once.
							isScroll=true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}					
				}else if(!TextUtils.isEmpty(text)){ 
					try {
						momentsid=item.getMomentsid();//文章id 
						mTransferDataUtil=new TransferDataUtil();
						mTransferDataUtil.setFlag("moment");
						mTransferDataUtil.setPacketId(momentsid);
						mTransferDataUtil.setContent(text);//发送内容 
						mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_DETAIL_CREATE_COMMENT);
						sendDataToService(mTransferDataUtil);
						isScroll=true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The input is cleared and the keyboard hidden whether or not a request was sent.
				etMessage.getEditableText().clear();// 清空输入框
				hideKeyboard(ct); // 隐藏键盘
			}
		});		

		etMessage.addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {					
				// Any non-blank text swaps the like and collect icons for the send button; blank
				// or whitespace-only text swaps them back and disables send.
				if (s!=null&&!"".equals(s.toString().trim())) {
					ivCollection.setVisibility(View.GONE);
					//重置当前的是否点赞控件的显示状态
					ivFabulous.setVisibility(View.GONE);
					//重置消息发送显示状态
					flSend.setVisibility(View.VISIBLE);
					btnSend.setEnabled(true);
					btnSend.setVisibility(View.VISIBLE);
				} else {
					flSend.setVisibility(View.GONE);
					btnSend.setVisibility(View.GONE);
					btnSend.setEnabled(false);
					//重置当前的是否点赞控件的显示状态
					ivFabulous.setVisibility(View.VISIBLE);
					ivCollection.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The soft keyboard is detected from the input bar's screen position: the bar moves up
		// when the keyboard opens.
		llBottom .addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View view, int x, int y, int ri, int rb, int oldx, int oldy, int or, int ob) {
				int[] screenLocation = new int[2];
				//获取输入栏在屏幕上的坐标
				llBottom .getLocationOnScreen(screenLocation);
				// The first layout records the keyboard-closed baseline and does nothing else.
				if(maxscaleY==-1){
					//记录软键盘未打开前输入栏的纵坐标
					maxscaleY =screenLocation[1];
					return;
				}
				// Bar above the baseline means the keyboard is open. Example: baseline 1800 and
				// first raised Y 1000 give keyboardHeight 400; a later move of more than 400
				// between raised layouts clears the text.
				if(screenLocation[1]<maxscaleY){
					if(keyboardHeight==-1){
						keyboardHeight=(maxscaleY-screenLocation[1])/2;
					}
					if(lastScaleY!=-1){
						if(Math.abs(lastScaleY-screenLocation[1])>keyboardHeight){
							//置空文本框
							etMessage.getText().clear();
						}
					}
					lastScaleY=screenLocation[1];
				}else{
					//软键盘的输入栏回到底部，重置最后状态
					etMessage.getEditableText().clear();// 清空输入框
					// Once the bar is back at or below the baseline, the text is cleared and the
					// hint reset to the default resource, which also takes the send handler out of
					// reply mode.
					etMessage.setHint(R.string.what_do_I_say);
				}
			}
		});
	}

	// Takes milliseconds despite the parameter name, because formatSecond divides by 1000.
	private void updateDuration(int second) {
		if (durationView != null)
			durationView.setText(formatSecond(second));
	}

	/**
	 * Enable or disable the controller bar
	 *
	 * @param isEnable enabled or not.
	 */
	public void enableControllerBar(boolean isEnable) {
		seekBar.setEnabled(isEnable);
		playButton.setEnabled(isEnable);
	}

	// Example: 3723000 ms is 3723 s, giving 01:02:03; 83000 ms gives 01:23, because the hour field
	// is dropped when it is zero.
	private String formatSecond(int milliSecond) {
		String strTemp;
		int second = milliSecond / 1000;
		int hh = second / 3600;
		int mm = (second % 3600) / 60;
		int ss = second % 60;
		if (hh != 0) {
			strTemp = String.format("%02d:%02d:%02d", hh, mm, ss);
		} else {
			strTemp = String.format("%02d:%02d", mm, ss);
		}
		return strTemp;
	}

	private void updatePostion(int second) {
		if (positionView != null)
			positionView.setText(formatSecond(second));
	}

	private void initOtherUI() {
		// The icon shows the target mode, mini when full screen and full-screen otherwise.
		btn_screen = (ImageButton) findViewById(R.id.ibtn_screen_control);
		if (isFullScreen) {
			btn_screen.setImageResource(R.drawable.btn_to_mini);
		} else {
			btn_screen.setImageResource(R.drawable.btn_to_fullscreen);
		}
		
		btn_screen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both directions pause a playing video and record in isPlaying whether to resume;
				// initVideoUI starts playback again when it is true.
				if (isFullScreen) {
					if (mVV != null && mVV.isPlaying()) {
						isPlaying = true;
						mVV.pause();
					} else {
						isPlaying = false;
					}
					isFullScreen = false;
					// 退出全屏时让设备显示竖屏状态
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					CommonUtils.toggleHideyBar(CommunityDetailsActivity.this, true);
				} else {
					if (mVV != null && mVV.isPlaying()) {
						isPlaying = true;
						mVV.pause();
					} else {
						isPlaying = false;
					}
					isFullScreen = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					CommonUtils.toggleHideyBar(CommunityDetailsActivity.this, false);

					// Full screen schedules the controls to hide by themselves.
					hideOuterAfterFiveSeconds();
				}

			}
		});
	}

	
	// Toggles the player controls. Any pending auto-hide is cancelled first, so hiding stays
	// hidden and showing schedules a fresh hide.
	public void onClickEmptyArea(View v) {
		if (!isFullScreen) {
			CommonUtils.toggleHideyBar(this, true);
		} else {
			CommonUtils.toggleHideyBar(this, false);
		}

		// Only one hide timer may be live, or an older one could hide controls the user just
		// brought back.
		if (barTimer != null) {
			barTimer.cancel();
			barTimer = null;
		}
		if (normalControllerRl != null) {
			if (normalControllerRl.getVisibility() == View.VISIBLE) {
				playButton.setVisibility(View.GONE);
				normalControllerRl.setVisibility(View.GONE);
				headerBar.setVisibility(View.GONE);
			} else {
				show();
				headerBar.setVisibility(View.VISIBLE);
				playButton.setVisibility(View.VISIBLE);
				hideOuterAfterFiveSeconds();
			}
		}
	}

	/*
	 * 显示拖动条
	 */
	public void show() {
		// The thumb is set from the cached poll position, which is in the player's milliseconds
		// like the bar.
		if (mVV != null) {
			if (mVV.getDuration() > 0 && seekBar != null) {
				seekBar.setProgress((int) currentPositionInSeconds);
			}
			normalControllerRl.setVisibility(View.VISIBLE);
		}
	}

	private void hideOuterAfterFiveSeconds(){
		// A previous hide timer is cancelled so only the latest request takes effect.
		if (barTimer != null) {
			barTimer.cancel();
			barTimer = null;
		}
		
		barTimer = new Timer();
		barTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if (normalControllerRl != null) {
					// Timer tasks run on the timer's own thread, so the view changes are posted to
					// the main looper; the delay below is 20000 ms.
					mainThreadHandler.post(new Runnable() {
						
						@Override
						public void run() {
							playButton.setVisibility(View.GONE);
							normalControllerRl.setVisibility(View.GONE);
							headerBar.setVisibility(View.GONE);
						}
					});
					
				}
			}
		}, 20000);
	}
	
	/***
	 * 获取当前的播放位置
	 */
	private long currentPositionInSeconds = 0;

	public boolean onPositionUpdate(){
		if(mVV!=null){
			// Runs every 500 ms on the main thread through positionTimer. A zero position, or one
			// read during a drag, does not replace the cached value.
			long newPositionInSeconds = mVV.getCurrentPosition();
			long previousPosition = currentPositionInSeconds;

			if(newPositionInSeconds > 0 && !getIsDragging()){
				currentPositionInSeconds = newPositionInSeconds;
			}
			// The bar is touched only while the controls are visible and not being dragged, and
			// only when the position changed since the last poll.
			if(normalControllerRl.getVisibility() == View.VISIBLE && !getIsDragging()){
				int duration = mVV.getDuration();
				if(duration > 0){
					setMax( duration );

					// Comparing with the previous cached value avoids resetting the thumb to the
					// same progress every tick.
					if(newPositionInSeconds > 0 && previousPosition != newPositionInSeconds){
						if(seekBar !=null) {
							seekBar.setProgress( (int)newPositionInSeconds);
						}
					}
				}
			}
		}
		return false;
	}

	// Package-visible flag written by the seek bar listener and read by the poll through
	// getIsDragging.
	boolean mbIsDragging = false;
	public boolean getIsDragging(){
		return mbIsDragging;
	}

	// Lets setMax apply the duration once per player state change; changeState clears it on every
	// state callback.
	private boolean isMaxSetted = false;
	public void setMax(int maxProgress){
		// Example: a duration of 0 is applied but does not latch, so the next poll with a real
		// duration sets the max again.
		if(! isMaxSetted){
			if(seekBar!=null) {
				seekBar.setMax(maxProgress);
			}
			updateDuration(maxProgress);
			if(maxProgress > 0) isMaxSetted = true;
		}
	}

	public void setCache(int cache){
		// Writes only when the value changed, so repeated buffering callbacks with the same amount
		// skip the view update.
		if(seekBar != null && cache != seekBar.getSecondaryProgress()){
			seekBar.setSecondaryProgress(cache);
		}
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientations reload the same layout and rebuild the views, saving the player
		// position into mpos first. Portrait also rebuilds the title and fetches the first comment
		// page again, which replaces the list.
		try {
			super.onConfigurationChanged(newConfig);
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
				// Once set, resetReplyList builds a new adapter on every later call instead of
				// reusing the one bound to the old list view; nothing in this class sets it back
				// to false.
				isConfigChanged=true;
				if (mVV != null) {
					mpos = mVV.getCurrentPosition();
				}				
				setContentView(R.layout.community_details_activity);
				ivFabulous=(ImageView)findViewById(R.id.iv_port_dda_fabulous);
				initLandAndPortLauout();
			} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
				if (mVV != null) {
					mpos = mVV.getCurrentPosition();
				}
				setContentView(R.layout.community_details_activity);
				ivFabulous=(ImageView)findViewById(R.id.iv_port_dda_fabulous);
				initLandAndPortLauout();
				// Title views exist only in this pass, so they are looked up and set up after the
				// layout reload.
				inTitle=findViewById(R.id.in_main_title_tab);
				initTitleBar();
				initTitle();
				initMomentsList(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Of the player callbacks, only state changes and buffering updates act; prepared, info, error
	// and completion do nothing here and report false.
	@Override
	public boolean onInfo(IMediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public void onPrepared(IMediaPlayer arg0) {
	}

	@Override
	public boolean onError(IMediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public void onCompletion(IMediaPlayer arg0) {
	}

	@Override
	public void onPlayerStateChanged(BDCloudVideoView.PlayerState nowState) {
		changeState();
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // The UI update is posted to the main looper so the seek bar is never touched from the
        // calling thread.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // The buffered percent is turned into milliseconds: 40 percent of a 250000 ms
                // video gives secondary progress 100000.
                setCache(percent*mVV.getDuration()/100);
            }
        });
	}

	/***
	 * 启动计时器
	 */
	private void startPositionTimer() {
		// The old timer is cancelled first so at most one poll runs.
		if (positionTimer != null) {
			positionTimer.cancel();
			positionTimer = null;
		}
		positionTimer = new Timer();
		// Fixed-delay schedule starting at once, every POSITION_REFRESH_TIME ms; each tick posts
		// onPositionUpdate to the main looper.
		positionTimer.schedule(new TimerTask() {

			@Override
			public void run() {
                mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
						onPositionUpdate();
					}
				});
			}
		}, 0, POSITION_REFRESH_TIME);
	}

	/***
	 * 停止计时器
	 */
	private void stopPositionTimer() {
		if (positionTimer != null) {
			positionTimer.cancel();
			positionTimer = null;
		}
	}

	public enum PlayerStatus {
		PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED, PLAYER_COMPLETED, CONTINUED_BROADCASTING
	}

	/**
	 * 播放暂停与播放
	 */
	private boolean isPlaying = false;

	public void changeState() {
		// 资源在播放时的状态
		final BDCloudVideoView.PlayerState state = mVV.getCurrentPlayerState();
		// Clearing the latch lets the next poll set the seek bar max again for the new state.
		isMaxSetted = false;
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                // Idle and error stop polling, leave play enabled and show the current position
                // and duration, or 0 with no player.
                if (state == BDCloudVideoView.PlayerState.STATE_IDLE || state == BDCloudVideoView.PlayerState.STATE_ERROR) {
                    stopPositionTimer();

                    playButton.setEnabled(true);
                    playButton.setBackgroundResource(R.drawable.toggle_btn_play);
                    seekBar.setEnabled(false);
                    updatePostion(mVV==null?0:mVV.getCurrentPosition());
                    updateDuration(mVV==null?0:mVV.getDuration());
                } else if (state == BDCloudVideoView.PlayerState.STATE_PREPARING) {
                    playButton.setEnabled(false);
                    seekBar.setEnabled(false);
                } else if (state == BDCloudVideoView.PlayerState.STATE_PREPARED) {
                    playButton.setEnabled(true);
                    playButton.setBackgroundResource(R.drawable.toggle_btn_play);
                    seekBar.setEnabled(true);
                    updateDuration(mVV==null?0:mVV.getDuration());
                    seekBar.setMax(mVV.getDuration());
                } else if (state == BDCloudVideoView.PlayerState.STATE_PLAYBACK_COMPLETED) {
                    // Completion stops polling, fills the bar to its max and disables seeking
                    // until playback runs again.
                    stopPositionTimer();

                    seekBar.setProgress(seekBar.getMax());
                    seekBar.setEnabled(false);
                    playButton.setEnabled(true);
                    playButton.setBackgroundResource(R.drawable.toggle_btn_play);

                } else if (state == BDCloudVideoView.PlayerState.STATE_PLAYING) {
                    // Playing is the only state that starts the position poll.
                    startPositionTimer();

                    seekBar.setEnabled(true);
                    playButton.setEnabled(true);
                    playButton.setBackgroundResource(R.drawable.toggle_btn_pause);
                } else if (state == BDCloudVideoView.PlayerState.STATE_PAUSED) {
                    stopPositionTimer();

                    playButton.setEnabled(true);
                    playButton.setBackgroundResource(R.drawable.toggle_btn_play);
                }
            }
        });
	}

	// ////////////////////////////////////////////////////////////////////////
	//
	// back等
	//
	// ////////////////////////////////////////////////////////////////////////

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Timers are stopped and queued posts removed before the player is released, so no tick or
		// posted update runs against a released player.
		stopPositionTimer();
		if (barTimer != null) {
			barTimer.cancel();
			barTimer = null;
		}
		mainThreadHandler.removeCallbacksAndMessages(null);
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}
		if (mVV != null) {
			mVV.stopPlayback();
			mVV.release();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key in full screen returns to portrait and is consumed; outside full screen the key
		// goes to the base class.
		boolean isKeyDown = false;
		if (isFullScreen) {
			backToPortraitScreen();
			isKeyDown = true;
		} else {
			isKeyDown = super.onKeyDown(keyCode, event);
		}
		return isKeyDown;
	}

	/***
	 * 回复竖屏状态
	 */
	private void backToPortraitScreen() {
		// Same pause-and-remember steps as the full-screen button, so initVideoUI can resume
		// playback after the rotation.
		if (mVV != null && mVV.isPlaying()) {
			isPlaying = true;
			mVV.pause();
		} else {
			isPlaying = false;
		}
		isFullScreen = false;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		CommonUtils.toggleHideyBar(CommunityDetailsActivity.this, true);
	}

	/***
	 * 发送数据至中心处理
	 *
	 * @param mUtil
	 *            携带的数据
	 */
	private void sendDataToService(final TransferDataUtil mUtil) {
		// Builds the param string by flag, posts it, and routes the response back by the same
		// flag. The callback reads the mUtil parameter rather than the mTransferDataUtil field,
		// because the field is replaced by each new request.
		String gsonStr = null;
		// A flag that matches no branch leaves gsonStr null, and the request is still posted with
		// a null param.
		String flag = mUtil.getFlag();
		if (flag.equals("fabulous")) {// 点赞成功与取消点赞的处理
			if (mUtil.isCan()) {
				// Bodies are built by string concatenation: numeric ids go in raw, while free text
				// always goes through JSONObject.quote.
				gsonStr = FactoryBean.getSendJsonData("取消点赞", "{ \"article_id\":" + mUtil.getPacketId() + " }");
			} else {
				gsonStr = FactoryBean.getSendJsonData("点赞", "{ \"article_id\":" + mUtil.getPacketId() + " }");
			}
		} else if (flag.equals("get_moment_list")) {// 获取评论列表
			if (mUtil.isCan()) {
				gsonStr = FactoryBean.getSendJsonData("获取评论列表",
						"{\"article_id\": " + mUtil.getPacketId() + "}");
			} else {
				gsonStr = FactoryBean.getSendJsonData("获取评论列表",
						"{\"article_id\": " + mUtil.getPacketId() + ",\"comment_id\": "+commentid+" }");
			}
		} else if (flag.equals("add_browse_count")) {// 增加浏览次数
			gsonStr = FactoryBean.getSendJsonData("增加浏览次数",
					"{\"article_id\": " + mUtil.getPacketId() + ", \"category_id\": "+mUtil.getGroupId()+" }");
		}else if (flag.equals("moment")) {// 评论
			// JSONObject.quote escapes the user's text; for example He said "hi" is sent as "He
			// said \"hi\"".
			gsonStr = FactoryBean.getSendJsonData("评论", "{\"article_id\": " + mUtil.getPacketId()
					+ ",\"content\": " + JSONObject.quote(mUtil.getContent()) + " }");
		} else if (flag.equals("delete_moment")) {// 删除评论
			gsonStr = FactoryBean.getSendJsonData("删除评论", "{\"momentsid\": " + mUtil.getPacketId()
					+ ",\"commentid\": " + mUtil.getGroupId() + "}");
		} else if(flag.equals("get_more_reply")){ //获取更多数据
			// While lastReply is -1, no "load more" request is sent and the no-more-data toast is
			// shown. Otherwise paging is anchored on lastReply, the id of the last reply shown.
			if(lastReply==-1){
				showToast("暂无更多数据");
				return;
			}
			gsonStr = FactoryBean.getSendJsonData("查看更多数据", 
					"{\"article_id\": " + mUtil.getPacketId() + ",\"comment_id\": "+lastReply+" }");
		} else if(flag.equals("reply")){  //回复
			// A reply without a selected comment is dropped before any request is made.
			if(replyer==null){
				return;
			}			
			gsonStr = FactoryBean.getSendJsonData("回复", "{\"article_id\": " + mUtil.getPacketId() + 
					", \"content\": "+ JSONObject.quote(mUtil.getContent()) +", \"parent_id\": "+ mUtil.getGroupId() +" }");
		}else if(flag.equals("comment_fabulous")){
			// The same request name is used whichever like state isCan holds; only the URL chosen
			// in fabulous() differs.
			if(mUtil.isCan()){
				gsonStr = FactoryBean.getSendJsonData("取消点赞", "{\"article_id\": " + mUtil.getPacketId() +
						",\"comment_id\": "+mUtil.getGroupId()+" }");
			}else{
				gsonStr = FactoryBean.getSendJsonData("取消点赞", "{\"article_id\": " + mUtil.getPacketId() +
						",\"comment_id\": "+mUtil.getGroupId()+" }");
			}	
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("param", gsonStr);
		// A return of 0 from isNetworkAvailable ends the call silently, after the body was built
		// but before anything is posted.
		if (CommonUtils.isNetworkAvailable(ct) == 0) {
			return;
		}
		// The result is parsed as AddFriendsJson only to check the code; any non-zero code shows
		// the data-exception toast and skips all handling.
		Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {
			@Override
			public void onSuccess(String result) {
				super.onSuccess(result);
				if (TextUtils.isEmpty(result)) {
					return;
				}
				try {
					AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
					if (addFriendsJson.getCode() != 0) {
						ToastManager.toast(ct, R.string.data_exception, 1000);
						return;
					} else {
						// isCan true means the post was liked before, so the count drops by one
						// and islike becomes false; otherwise the count rises by one.
						if(flag.equals("fabulous")){
							//改变点赞数目和背景图片
							int likecount=item.getLikes();
							if(mUtil.isCan()){
								item.setLikes(--likecount);
							}else{
								item.setLikes(++likecount);
							}
							item.setIslike(!mUtil.isCan());
							resetFabulousBackground(!mUtil.isCan());
						}else if (flag.equals("get_more_reply")||flag.equals("get_moment_list")) {//重新获取动态列表
							parseReplyList(addFriendsJson,flag);
						}else if (flag.equals("add_browse_count")) {//增加浏览次数
							parseBrowseCount(addFriendsJson);
						}else if (flag.equals("moment")) {//评论，不需要
						}else if (flag.equals("delete_moment")) {//重新获取动态列表
							// After a delete the whole list is fetched again; that request uses
							// the get_moment_list flag, so its response clears and replaces the
							// list.
							initMomentsList(false);
						}else if(flag.equals("reply")){
							// The raw result string is passed on, because the reply handler needs
							// top-level fields such as ctime and floor.
							parseReplyData(result);
						}else if(flag.equals("comment_fabulous")){
							parseFabulousData(result,mUtil.isCan());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
			}
		});
	}

	/**解析评论点赞*/
	private void parseFabulousData(String result, boolean can) {
		// The response's article and comment ids pick the entry to change; can is the like state
		// before the request.
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("data")) {
				JSONObject obj = jsonObject.getJSONObject("data");
				if (obj.has("msg")) {
					JSONObject data = obj.getJSONObject("msg");
					int momentsid = data.getInt("article_id");
					int commentid= data.getInt("comment_id");
					// Only the first entry matching both ids is changed, and the list is refreshed
					// only when a match is found.
					for (DynamicArrayStarcommentCommList bean : mReplyDatas) {
						if(bean.getMomentsid()==momentsid&&bean.getCommentid()==commentid){
							// Example: can true with likecount 3 gives islike false and likecount
							// 2.
							bean.setIslike(!can);
							int likecount=bean.getLikecount();
							if(can){
								bean.setLikecount(likecount-1);
							}else{
								bean.setLikecount(likecount+1);
							}
							resetReplyList();
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**解析被回复人的回复数据*/
	private void parseReplyData(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.has("data")) {
				JSONObject obj = jsonObject.getJSONObject("data");
				// ctime is read from the top level and is required; if it is missing the
				// JSONException skips adding the reply.
				long ctime = jsonObject.getLong("ctime");
				if (obj.has("msg")) {
					JSONObject data = obj.getJSONObject("msg");					
					DynamicArrayStarcommentCommList bean = new DynamicArrayStarcommentCommList();
					bean.setMomentsid(data.getInt("article_id"));
					bean.setCommentid(data.getInt("comment_id"));
					bean.setContent(data.getString("content"));
					// ctime is in seconds and is scaled to milliseconds before formatting.
					String stringDateToSecond = DateCommonUtil.getStringDateToSecond(ctime*1000);
					bean.setCreate_time(stringDateToSecond);
					bean.setFloor(data.getInt("floor"));
					// The post's comment count is raised to the top-level floor only when that
					// floor is larger.
					if(jsonObject.has("floor")&&item.getComment()<jsonObject.getInt("floor")){
						item.setComment(jsonObject.getInt("floor"));
					}
					bean.setIslike(false);
					bean.setLikecount(0);
					// The new reply's author is the signed-in user, taken from ZYXApplication
					// rather than the response.
					bean.setPcommentid(data.getInt("parent_id"));
					NewThingsListMsgSenduser user = new NewThingsListMsgSenduser();
					user.setId(ZYXApplication.getId());
					user.setAvatar_small(ZYXApplication.head_url);
					user.setUserid(ZYXApplication.useId);
					user.setNickname(ZYXApplication.nickName);
					bean.setUser(user);
					
					// The quoted parent is rebuilt from replyer, the comment chosen in comment()
					// or reply(), not from the response.
					DynamicCommListReply dynamicCommListReply = new DynamicCommListReply();
					DynamicCommListReplyContent dynamicCommListReplyContent = new DynamicCommListReplyContent();
					dynamicCommListReplyContent.setCommentid(replyer.getCommentid());
					dynamicCommListReplyContent.setContent(replyer.getContent());
					dynamicCommListReplyContent.setFloor(replyer.getFloor());
					dynamicCommListReplyContent.setMomentsid(replyer.getMomentsid());
					dynamicCommListReplyContent.setPcommentid(replyer.getPcommentid());
					dynamicCommListReplyContent.setCreate_time(replyer.getCreate_time());
					dynamicCommListReply.setContent(dynamicCommListReplyContent);
					dynamicCommListReply.setUser(replyer.getUser());
					bean.setReply(dynamicCommListReply);
					// A fresh reply goes to the top of the list, while pages from the server are
					// appended at the end.
					mReplyDatas.add(0, bean); // 向数组中添加一个新的解析对象
					resetReplyList();// 刷新互动信息列表
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**增加浏览次数后更新阅读数显示*/
	private void parseBrowseCount(AddFriendsJson addFriendsJson) {
		ReleaseNewThingsJsonData data = addFriendsJson.getData();
		// The msg object is turned back into JSON with Gson so its fields can be read with
		// org.json.
		String jsonData = GsonTools.createGsonString(data.getMsg());
		try {
			JSONObject jsObj = new JSONObject(jsonData);
			if(jsObj.has("article_id")){
				jsObj.getInt("article_id");
			}
			if(jsObj.has("category_id")){
				jsObj.getInt("category_id");
			}
			if(jsObj.has("clickcount")){
				int clickcount=jsObj.getInt("clickcount");
				item.setReads(clickcount);
			}
			// Only a clickcount field changes item; the label is refreshed on the UI thread in any
			// case.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(tvReadingVolumeCount!=null){
						tvReadingVolumeCount.setText(item.getReads()+"人阅读");
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private boolean isScroll=false;
	/** 解析和更新评论列表 */
	private void parseReplyList(AddFriendsJson addFriendsJson,String flag) {
		ReleaseNewThingsJsonData data = addFriendsJson.getData();
		JSONArray jsonObject;
		List<DynamicArrayStarcommentCommList> arrayList = null;
		try {
			// msg must serialize to a JSON array of comments; anything else throws, leaving
			// arrayList null.
			String jsonData = GsonTools.createGsonString(data.getMsg());
			jsonObject = new JSONArray(jsonData);
			if (jsonObject != null && jsonObject.length() > 0) {
				arrayList = new ArrayList<DynamicArrayStarcommentCommList>(jsonObject.length()); 
				for (int i = 0; i < jsonObject.length(); i++) {
					JSONObject obj = (JSONObject) jsonObject.get(i);
					DynamicArrayStarcommentCommList bean = new DynamicArrayStarcommentCommList();
					bean.setMomentsid(obj.getInt("article_id"));
					bean.setCommentid(obj.getInt("comment_id"));
					bean.setContent(obj.getString("content"));
					bean.setCreate_time(obj.getString("create_time"));
					bean.setFloor(obj.getInt("floor"));
					bean.setIslike(obj.getBoolean("islike"));
					bean.setLikecount(obj.getInt("likes"));
					bean.setPcommentid(obj.getInt("parent_id"));
					NewThingsListMsgSenduser userBean = new NewThingsListMsgSenduser();
					// A comment without a user object still gets an empty user bean, so the
					// adapter always has a user.
					if(obj.has("user")){
						JSONObject jsonObject2 = obj.getJSONObject("user");
						userBean.setAvatar_small(jsonObject2.getString("avatar_small"));
						userBean.setId(jsonObject2.getInt("id"));
						userBean.setNickname(jsonObject2.getString("nickname"));
						userBean.setUserid(jsonObject2.getString("userid"));
					}
					bean.setUser(userBean);
					
					if (obj.has("reply")) {
						JSONObject jsonObject2 = obj.getJSONObject("reply");
						if (jsonObject2 != null) {
							// A quoted parent is attached only when its status is 1; other
							// statuses leave the comment without a reply.
							int status = jsonObject2.getInt("status");
							if(status==1){
								DynamicCommListReply replyBean = new DynamicCommListReply();
								DynamicCommListReplyContent content = new DynamicCommListReplyContent();
								content.setMomentsid(jsonObject2.getInt("article_id"));
								content.setCommentid(jsonObject2.getInt("comment_id"));
								content.setContent(jsonObject2.getString("content"));
								content.setCreate_time(jsonObject2.getString("create_time"));
								content.setFloor(jsonObject2.getInt("floor"));
								content.setPcommentid(jsonObject2.getInt("parent_id"));
								replyBean.setContent(content);
								NewThingsListMsgSenduser user = new NewThingsListMsgSenduser();
								if (jsonObject2.has("user")) {
									JSONObject jsonObject3 = jsonObject2.getJSONObject("user");
									user.setAvatar_small(jsonObject3.getString("avatar_small"));
									user.setId(jsonObject3.getInt("id"));
									user.setNickname(jsonObject3.getString("nickname"));
									user.setUserid(jsonObject3.getString("userid"));
								}
								replyBean.setUser(user);
								bean.setReply(replyBean);
							}
						}					
					}
					arrayList.add(bean); // 向数组中添加一个新的解析对象
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Entries parsed before a JSON error are still appended. New pages go to the end and
		// lastReply moves to the last one. An empty result is silent for the first load and shows
		// a toast only for "load more". A full list load replaces the current list.
		if (flag.equals("get_moment_list")) {
			mReplyDatas.clear();
			lastReply=-1;
			resetReplyList();
		}
		if (arrayList != null && arrayList.size() > 0) {// 刷新列表
			mReplyDatas.addAll(arrayList);
			lastReply=arrayList.get(arrayList.size()-1).getCommentid();
			resetReplyList();
		}else if(flag.equals("get_more_reply")){
			showToast("暂无更多数据");
		}
	}

	/**
	 * 添加评论和回复信息
	 */
	private void resetReplyList() {
		// An existing adapter is reused only before any landscape reload; otherwise a new adapter
		// is bound to the current list view with this activity as callback.
		if (myAdapterReplyList != null&&!isConfigChanged) {// 刷新即可
			myAdapterReplyList.notifyDataSetChanged();
		} else {// 评论、回复列表
			myAdapterReplyList = new MyAdapterDynamicDetailListReply(ct, mReplyDatas,
					R.layout.item_dynamic_reply);
			myAdapterReplyList.setCommentAndReplyCallBack(this);
			lvReply.setAdapter(myAdapterReplyList);
			// 互动信息长按
			lvReply.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				// The long-pressed item is cast to NTDMomentListMsgCommlist and handed to the
				// dialog, which shows the copy and delete choices set in selectPictureOrVideo.
				public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
					final NTDMomentListMsgCommlist moment = (NTDMomentListMsgCommlist) parent.getAdapter().getItem(position);
					mDialog=new CustomCameraDialog(ct).setMyICameraDialog(CommunityDetailsActivity.this);
					mDialog.setMoment(moment);					
					mDialog.show();
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}
		// The scroll to the bottom happens once per send and only for the article layout.
		if (svDetailView!=null&&isScroll) {
			svDetailView.fullScroll(View.FOCUS_DOWN);
			isScroll=false;
		}
	}

	@Override
	public void selectPictureOrVideo(CustomCameraDialog mCustomCameraDialog, TextView tvFirst, TextView tvSecond,
			TextView tvThird, View viewSplitSecond) {
		// Copy is always offered; the third option and its divider are hidden.
		tvFirst.setText("复制");
		tvSecond.setText("删除");
		tvThird.setVisibility(View.GONE);
		viewSplitSecond.setVisibility(View.GONE);
		NTDMomentListMsgCommlist moment = mCustomCameraDialog.getMoment();
		if(moment!=null){
			int userid = moment.getUserid();
			// 0 stands for no author known, so an unknown author never matches the signed-in user.
			int senderId = 0;
			if(senduser!=null){
				senderId=senduser.getId();
			}
			// Delete is offered only when the signed-in user wrote the post or the comment;
			// otherwise it and its divider are hidden.
			if((senderId!=0&&senderId==ZYXApplication.getId())||userid==ZYXApplication.getId()){
				tvSecond.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteMoment(moment);
						mCustomCameraDialog.dismiss();
					}
				});
			}else{
				tvSecond.setVisibility(View.GONE);
				mCustomCameraDialog.getViewSplitFirst().setVisibility(View.GONE);
			}
			// Copy puts the comment text on the system clipboard and closes the dialog.
			tvFirst.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ClipboardManager cm=(ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					//将文本内容放到系统剪贴板里
					cm.setText(moment.getContent());
					mCustomCameraDialog.dismiss();
				}
			});
		}		
	}

	/***
	 * 删除评论
	 * @param moment 
	 */
	private void deleteMoment(NTDMomentListMsgCommlist moment) {
		// The request uses the comment's own article and comment ids; the momentsid field is set
		// from item but not used by this request.
		if(moment!=null){			
			momentsid = item.getMomentsid();
			mTransferDataUtil = new TransferDataUtil();
			mTransferDataUtil.setFlag("delete_moment");
			mTransferDataUtil.setPacketId(moment.getMomentsid());
			mTransferDataUtil.setGroupId(moment.getCommentid());
			mTransferDataUtil.setUrl(ConstantAdresses.DELETE_MOMENT_NEWTHINGS);
			sendDataToService(mTransferDataUtil);
		}
	}

	// 初始化分享设置框
	private void initListDirPopupWindw() {
		// The popup is two thirds of the screen width, for example 720 px on a 1080 px screen,
		// with height wrapping its content.
		mCustomListPopupwindow = new CustomListPopupwindowSplitLine(LayoutInflater.from(ct).inflate(
				R.layout.ly_newthings_activity_popuwindow, null), ZYXApplication.screenWidth * 2 / 3,
				WindowManager.LayoutParams.WRAP_CONTENT, true, "com.dorroro.xyx.activity.NewThingsActivity");
		mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		mCustomListPopupwindow.setMyIListDialog(this);
	}
	
	@Override
	public void onPopupwindowItemCallback(String[] strs, int position) {
		// Every option only toasts its own label and closes the popup.
		String item = strs[position];
		if (item.equals("特别关注")) {
		} else if (item.equals("不看他的动态")) {
		} else if (item.equals("举报")) {
		} else if (item.equals("收藏")) {
		}
		ToastManager.toast(ct, item, 1000);
		mCustomListPopupwindow.dismiss();
	}

	@Override
	public void comment(DynamicArrayStarcommentCommList bean, int position) {	
		// Comment and reply set the same state: focus, keyboard, the target comment and a reply
		// hint.
		etMessage.requestFocus();
		KeyboardUtils.showKeyboard(ct);
		replyer=bean;
		// The hint shows the post author's nickname and needs senduser to be non-null; the hint is
		// what puts the send handler into reply mode.
		etMessage.setHint("回复~"+senduser.getNickname());	
	}

	@Override
	public void reply(DynamicArrayStarcommentCommList bean, int position) {
		etMessage.requestFocus();
		KeyboardUtils.showKeyboard(ct);
		replyer=bean;
		etMessage.setHint("回复~"+senduser.getNickname());
	}

	@Override
	public void fabulous(DynamicArrayStarcommentCommList bean, int position) {
		// Likes or unlikes one comment; the response goes to parseFabulousData, which flips the
		// matching entry.
		mTransferDataUtil=new TransferDataUtil();
		mTransferDataUtil.setFlag("comment_fabulous");
		mTransferDataUtil.setPacketId(bean.getMomentsid());
		mTransferDataUtil.setGroupId(bean.getCommentid());
		// isCan holds the comment's like state before the request, which decides both the URL and
		// how the response is applied.
		mTransferDataUtil.setCan(bean.isIslike());
		//已点赞则取消点赞，否则点赞
		if(bean.isIslike()){
			mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_ARTICLE_COMMENT_CANCEL_FABULOUS);
		}else{
			mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_ARTICLE_COMMENT_FABULOUS);
		}
		sendDataToService(mTransferDataUtil);
	}

	/***
	 * 软件盘的隐藏
	 */
	private void hideKeyboard(Context context) {
		// The context is cast to Activity, so a non-Activity context here throws.
		Activity activity = (Activity) context;
		InputMethodManager imm;
		if (activity != null) {
			imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Nothing happens unless the input method is active and a view has focus, since its
			// window token is needed.
			if (imm.isActive() && activity.getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
			}
		}
	}
	private void getCollectionState(final String flag, String url) {
		// Without the author extra no request is made, and the collection button stays disabled.
		if(senduser!=null){
			// All three flags send the same body, with the author's id, category and post; only
			// the URL differs.
			String gsonStr=FactoryBean.getSendJsonData("是否收藏新鲜事",
					"{\"whouserid\": "+senduser.getId()+",\"category_id\": "
							+ item.getCategory_id() + ",\"article_id\": "+ item.getMomentsid() + "}");
			loadData(gsonStr, url, new MyCustomCallBack(){
				@Override
				public void onSuccess(String result) {
					int resFollow=R.drawable.resource_picture_display_follow;
					// The "get" response enables the button and, when it has isCollection, sets
					// both the flag and the icon.
					if(flag.equals("get")){
						ivCollection.setEnabled(true);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if(jsonObject.has("isCollection")){
								isCollection =jsonObject.getBoolean("isCollection");
								ivCollection.setImageResource(isCollection ? 
										R.drawable.resource_picture_undisplay_follow : resFollow);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(flag.equals("collection")||flag.equals("cancel_collection")){
						// Collect and cancel swap the icon from the old value and then flip
						// isCollection, without reading the response body.
						ivCollection.setImageResource(isCollection ? 
								resFollow : R.drawable.resource_picture_undisplay_follow);
						isCollection =!isCollection;
					}
				}
			});
		}		
	}
	
	
	@Override
	protected boolean isRegister() {
		return true;
	}

	@Subscribe
	public void onEventMainThread(final ReplyNotice replyNotice){
		// Only notices with flag 3 for this same article and category are merged; the ids come
		// from getIntentData.
		if(replyNotice.getFlag()==3&&article==replyNotice.getArticleid()
				&&categoryId==replyNotice.getCategoryid()){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					parsePushReceivedData(replyNotice);
				}			
			});
		}
	}

	/**接收后台推送的评论*/
	private void parsePushReceivedData(final ReplyNotice replyNotice) {
		try {
			// The push body must carry the comment's ids, content, time, like state and count, or
			// the exception skips the merge.
			JSONObject jsonObject = new JSONObject(replyNotice.getJsonStr());
			DynamicArrayStarcommentCommList receiveData = new DynamicArrayStarcommentCommList();
			receiveData.setMomentsid(jsonObject.getInt("article_id"));
			receiveData.setCommentid(jsonObject.getInt("comment_id"));
			receiveData.setContent(jsonObject.getString("content"));
			receiveData.setCreate_time(jsonObject.getString("create_time"));
			receiveData.setIslike(jsonObject.getBoolean("islike"));
			receiveData.setLikecount(jsonObject.getInt("likes"));
			// Unlike parseReplyData, the post's comment count is set to the pushed floor even when
			// that floor is smaller.
			if(jsonObject.has("floor")){
				item.setComment(jsonObject.getInt("floor"));
				receiveData.setFloor(jsonObject.getInt("floor"));
			}

			// A pushed quoted parent carries only content, floor and, when present, its author.
			if (jsonObject.has("reply")) {
				DynamicCommListReply replyData = new DynamicCommListReply();
				DynamicCommListReplyContent content = new DynamicCommListReplyContent();
				JSONObject reply = jsonObject.getJSONObject("reply");
				content.setContent(reply.getString("content"));
				content.setFloor(reply.getInt("floor"));
				if(reply.has("user")){
					NewThingsListMsgSenduser sendUser= JsonParseUtil.changeJsonToUser(reply);
					replyData.setUser(sendUser);
				}
				replyData.setContent(content);
				receiveData.setReply(replyData);
			}
			if(jsonObject.has("user")){
				NewThingsListMsgSenduser sendUser= JsonParseUtil.changeJsonToUser(jsonObject);
				receiveData.setUser(sendUser);
			}

			//设置id相同的可以替换内容
			int index=-1;
			// The first entry with the same comment id is looked up so that a repeated push
			// replaces it instead of adding a duplicate.
			for(int i=0;i<mReplyDatas.size();i++){
				DynamicArrayStarcommentCommList tmpReply = mReplyDatas.get(i);
				if(tmpReply.getCommentid()==receiveData.getCommentid()){
					index=i;
					break;
				}
			}
			// A known id is replaced in place, keeping its position; an unknown id is inserted at
			// the top.
			if(index!=-1){
				mReplyDatas.remove(index);
				mReplyDatas.add(index, receiveData);
			}else{
				mReplyDatas.add(0, receiveData);
			}
			resetReplyList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
