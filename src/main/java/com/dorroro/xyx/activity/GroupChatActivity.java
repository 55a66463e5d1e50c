/*
 * Drives one chat screen for five conversation modes (friend, group, star-map multi-person,
 * micro-live and group send), chosen by the ChatFlagInfo intent extra. A mode-specific
 * AMessageLogic subclass supplies the table name, history paging and send operations, while the
 * activity owns the ReFlashListView and its MessageAdapter. History pages are read on worker
 * threads and merged back with runOnUiThread; a DataChangedListener is set before each notify so
 * scrolling happens after the list redraws. Incoming messages arrive through a broadcast filtered
 * by the current table name, and micro-live history also arrives as EventBus events. Picking
 * another conversation in the switch popup replaces chatFlagInfo and posts handler message 2,
 * which reruns the init sequence and reloads history.
 */
package com.dorroro.xyx.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.core.dbutils.DBNameMap;
import com.core.dbutils.DBSet;
import com.core.rpc.message.RpcMsgPkgBytes;
import com.core.rpc.message.data.EnumMLiveMethod;
import com.core.rpc.message.data.MsgGroupSend;
import com.core.rpc.message.data.MsgMicroLive;
import com.core.rpc.message.data.MsgToFriend;
import com.core.rpc.message.data.MsgToGroup;
import com.core.rpc.message.data.MsgToStarmap;
import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.core.statistic.chatitem.VCData;
import com.core.statistic.chatitem.VisibleItem;
import com.core.statistic.cprotobuf.MPCGroup;
import com.dorroro.xyx.Internet.ChatViewSwitchListUtil;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.InchatActivity.AMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.AudioControl;
import com.dorroro.xyx.activity.InchatActivity.ChatTopLRTitileControl;
import com.dorroro.xyx.activity.InchatActivity.ChatTopProgressControl;
import com.dorroro.xyx.activity.InchatActivity.CommMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.ConvLocalServerMsg;
import com.dorroro.xyx.activity.InchatActivity.GestureControl;
import com.dorroro.xyx.activity.InchatActivity.GroupMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.GroupSendMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.ManyPersonMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.MessageInputToolBoxControl;
import com.dorroro.xyx.activity.InchatActivity.MicroLiveMessageLogic;
import com.dorroro.xyx.activity.InchatActivity.NewTablesLogic;
import com.dorroro.xyx.activity.InchatActivity.PopupMenuViewControl;
import com.dorroro.xyx.activity.InchatActivity.PreviewImageControl;
import com.dorroro.xyx.activity.InchatActivity.VideoControl;
import com.dorroro.xyx.activity.awcl.ChatItemViewInterface;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.awcl.ChatSideslipList;
import com.dorroro.xyx.activity.awcl.ImagePreviewInterface;
import com.dorroro.xyx.activity.awcl.MessageAdapter;
import com.dorroro.xyx.activity.awcl.OnOperationListener;
import com.dorroro.xyx.activity.base.BaseCompatActivity;
import com.dorroro.xyx.activity.community.CommunityDetailsActivity;
import com.dorroro.xyx.activity.listener.MyGestureListener;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.activity.service.GroupMessageStatistic;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.GroupSendInfo;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.db.message.DynamicInfo;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.bean.service.GroupMemberMsg;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.broadcastreceiver.GroupActivityHelp;
import com.dorroro.xyx.cache.IdNameUrl;
import com.dorroro.xyx.cache.IdNameUrlCache;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.callback.MyCustomCallBackList;
import com.dorroro.xyx.imageloader.ListChatActivitySwitchPopupWindow;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.progressbar.OnProgressBarListener;
import com.dorroro.xyx.recording_voice.MediaManager;
import com.dorroro.xyx.recording_voice.view.AudioRecorderButton;
import com.dorroro.xyx.remotefun.collection.Content;
import com.dorroro.xyx.remotefun.mpgchat.AGetMPGCUserListCallback;
import com.dorroro.xyx.topcustombar.TopCustombar;
import com.dorroro.xyx.utils.ClipboardUtils;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.QRCodeScanResultUtil;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.ReFlashListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.OptionMenuView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 消息
 */
@SuppressLint({"UseSparseArrays", "ClickableViewAccessibility", "InflateParams", "HandlerLeak"})
public class GroupChatActivity extends BaseCompatActivity implements View.OnTouchListener,
        ReFlashListView.IReflashListener, ImagePreviewInterface, ChatItemViewInterface, ListChatActivitySwitchPopupWindow.OnContactListSelected, ReFlashListView.IStatistics, OptionMenuView.OnOptionMenuClickListener {

    // Created only in GROUP_CHAT mode by InitUIafterData and set to null in every other mode, so
    // both touch handlers check it before forwarding events.
    protected GestureControl gestureControl;

    protected ChatTopProgressControl chatTopProgressControl;
    protected ChatTopLRTitileControl chatTopLRTitileControl;
    protected MessageInputToolBoxControl messageInputToolBoxControl;
    protected PreviewImageControl previewImageControl;
    protected VideoControl videoControl;
    protected AudioControl audioControl;
    protected AMessageLogic aMessageLogic;
    protected PopupMenuViewControl popupMenuViewControl;
    private ListChatActivitySwitchPopupWindow mListChatActivitySwitchPopupWindow;
    public static final int RESULT_VIDEO = 1;
    public static final int RESULT_PICTURE = 16;
    // Used as the action of the IntentFilter for broadcastReceiver and also set on the photo-album
    // intents, so both share one string; ACTIVITY_ACTION carries the same value for intents to the
    // settings and forward screens.
    public static final String ACTION_FLAG = "com.dorroro.xyx.activity.GroupChatActivity";
    public static final String ACTIVITY_ACTION = "com.dorroro.xyx.activity.GroupChatActivity";
    // Holds the table name of the conversation open in this screen. initMessageLogic sets it from
    // aMessageLogic.getDBTableName() and onDestroy resets it to null; the two accessors below read
    // and write it under the class lock.
    public static String table_name = null;

    // Returns null while no chat screen is alive, or when the mode matched no branch in
    // initMessageLogic.
    public static String getTable_name() {
        synchronized (GroupChatActivity.class) {
            return table_name;
        }
    }

    // Synchronizes on GroupChatActivity.class, the same lock reLoadGroupChatList holds while it
    // rebuilds the adapter.
    public static void setTable_name(String table_name) {
        synchronized (GroupChatActivity.class) {
            GroupChatActivity.table_name = table_name;
        }
    }

    private RelativeLayout rlayoutTSanckBar;

    // Entries shown in the conversation switch popup. initSwitchList fills it once and returns
    // early on later calls once it is non-null; initListDirPopupWindw creates an empty list if
    // initSwitchList returned before building one.
    private List<ChatFlagInfo> groupListDatas;

    private ChatSideslipList flSideslipList;

    private ReFlashListView listView;//消息列表
    private MessageAdapter adapter;//消息适配器
    private ChatFlagInfo chatFlagInfo;
    // Re-read from chatFlagInfo by InitChatFlagInfo, initMessageLogic and initUserInfo, so after a
    // conversation switch it follows the newly selected ChatFlagInfo; it stays NOTHING only if the
    // intent carried no ChatFlagInfo.
    public ChatPattern mChatPattern = ChatPattern.NOTHING;
    // 0 means the next loadDatabaseData is a first load, which scrolls to the bottom; after that
    // load it becomes 1, so later pages keep the reading position. Handler message 2 resets it to
    // 0 for a new conversation.
    private AtomicInteger isFirst = new AtomicInteger(0);
    private String cardName;
    private String cardHeadUrl;
    // Read only in STAR_MAP_CHAT mode. When the member list fetch in initMPGCUser succeeds, it
    // triggers one hidden message carrying the user's own id and is then cleared, so later fetches
    // send nothing.
    private Boolean iamin = false;
    // Created only in group mode, where it passes list touches to MyGestureListener so swipes move
    // the side member list; it stays null in other modes.
    private GestureDetectorCompat detector = null;

    // This handler is built with no looper argument while the activity is constructed on the main
    // thread, so handleMessage and posted runnables run on the UI thread. Message 1 carries a
    // finished voice download from MessageAdapter; message 2 rebuilds the screen after a
    // conversation switch.
    private Handler myHandlerRefresh = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The bundle keys are url_server, url_client, msg_id and second. The adapter
                    // and the logic are updated only when both URLs are non-empty; otherwise the
                    // message is dropped.
                    Bundle imagePathBundle = (Bundle) msg.obj;
                    if (imagePathBundle != null) {
                        String url_server = imagePathBundle.getString("url_server");
                        String url_client = imagePathBundle.getString("url_client");
                        String msgId = imagePathBundle.getString("msg_id");
                        float second = imagePathBundle.getFloat("second");

                        if (!TextUtils.isEmpty(url_server) && !TextUtils.isEmpty(url_client)) {
                            adapter.setLocalVoicePath(msgId, url_client);
                            adapter.notifyDataSetChanged();

                            aMessageLogic.setVoiceByMsgId(msgId, url_server, url_client, second);
                        }
                    }
                    break;
                case 2:
                    // Repeats the setup done in initView without InitChatFlagInfo, because
                    // selected() has already replaced chatFlagInfo. initMessageLogic must run
                    // first: initUserInfo and InitUIafterData cast aMessageLogic according to the
                    // new mode.
                    initMessageLogic();

                    initUserInfo();

                    initTitleInfo();

                    InitUIafterData();

                    // groupListDatas is already non-null at this point, so initSwitchList returns
                    // at once and the existing switch list is kept. initListDirPopupWindw then
                    // wraps that same list in a new popup.
                    initSwitchList();

                    initListDirPopupWindw();

                    // Emptying the adapter first makes loadDatabaseData use a null anchor.
                    // Together with isFirst at 0, the new conversation's newest page loads and the
                    // list scrolls to the bottom.
                    clearListData();

                    isFirst.set(0);
                    loadDatabaseData();
                    break;
            }

        }

    };

    // Returns 0 in every mode except GROUP_CHAT, where the id comes from the group info carried in
    // chatFlagInfo.
    public int getGroupid() {
        int groupid = 0;
        if (mChatPattern == ChatPattern.GROUP_CHAT) {
            groupid = chatFlagInfo.getMgGroupInfo().getGroupId();
        }
        return groupid;
    }

    // The order of calls is needed. Controls are created before chatFlagInfo is read. initListView
    // creates listView and adapter before initUserInfo and InitUIafterData use them. The receiver
    // is registered last, so a broadcast never finds adapter or aMessageLogic unset.
    // GroupActivityHelp keeps this activity until onDestroy clears it.
    @Override
    @SuppressLint("RestrictedApi")
    protected void initView() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.group_chat_activity);
        previewImageControl = new PreviewImageControl(this);
        videoControl = new VideoControl(this);
        audioControl = new AudioControl(this);
        // When recording finishes, micro-live viewers who are not VIPs are first moved to the
        // discussion view, then the voice file and its length are handed to the mode's logic.
        // Recordings are ignored while chatFlagInfo is null.
        audioControl.initUI(new AudioRecorderButton.AudioFinishRecorderListener() {
            @Override
            public void onFinish(float seconds, String filePath) {
                if (chatFlagInfo != null) {
                    resetMicroPattern();
                    aMessageLogic.sendVoice(filePath, seconds);
                }
            }
        });

        popupMenuViewControl = new PopupMenuViewControl(this);
        popupMenuViewControl.initUI();
        flSideslipList = (ChatSideslipList) findViewById(R.id.fl_gca_sideslip_list);
        chatTopLRTitileControl = new ChatTopLRTitileControl(this);
        InitChatFlagInfo();
        initMessageLogic();
        initTitleBar();
        initListView();
        initUserInfo();

        InitUIafterData();

        initSwitchList();

        initListDirPopupWindw();

        IntentFilter filter = new IntentFilter(ACTION_FLAG);
        // Only senders with the app's signature permission hand it files to send.
        registerReceiver(broadcastReceiver, filter, "com.dorroro.xyx.permission.APP_BROADCAST", null);
        GroupActivityHelp.setGroupChatActivity(this);
    }

    // Reads the serialized ChatFlagInfo and caches the current user's id, nickname and avatar so
    // rows sent by this user can show them. The iamin extra is read only in star-map mode and
    // defaults to false.
    protected void InitChatFlagInfo(){
        Intent intent = getIntent();
        if (intent != null) {
            this.chatFlagInfo = (ChatFlagInfo) getIntent().getSerializableExtra("ChatFlagInfo");
            if (this.chatFlagInfo != null) {
                this.mChatPattern = this.chatFlagInfo.getmChatPattern();
                IdNameUrlCache.getInstance().putUidIdNameUrl(ZYXApplication.getId(), new IdNameUrl(ZYXApplication.getId(), ZYXApplication.nickName, ZYXApplication.head_url));
                if (this.mChatPattern == ChatPattern.STAR_MAP_CHAT) {
                    this.iamin = intent.getBooleanExtra("iamin", false);
                }
            }
        }
    }

    // Each branch picks the AMessageLogic subclass for the mode and publishes its table name
    // through setTable_name. A mode with no branch leaves aMessageLogic unchanged, which is null
    // on the first call from initView. Only MICRO_LIVE shows the left/right title control.
    protected void initMessageLogic(){
        if (this.chatFlagInfo != null) {
            this.mChatPattern = this.chatFlagInfo.getmChatPattern();
            switch (this.mChatPattern) {
                case COMMON_CHAT: {
                    this.chatTopLRTitileControl.setVisibility(false);
                    FriendInfo friendInfo = this.chatFlagInfo.getFriendInfo();
                    // Caching the friend's id, name and image lets message rows from that friend
                    // show a name and avatar without another lookup.
                    IdNameUrlCache.getInstance().putUidIdNameUrl(friendInfo.getId(), new IdNameUrl(friendInfo.getId(), friendInfo.getFriendName(), friendInfo.getImageUrl()));
                    this.cardName = this.chatFlagInfo.getFriendInfo().getFriendName();
                    this.cardHeadUrl = this.chatFlagInfo.getFriendInfo().getImageUrl();
                    this.aMessageLogic = new CommMessageLogic(this.chatFlagInfo.getFriendInfo());
                    setTable_name(this.aMessageLogic.getDBTableName());
                }
                break;
                case GROUP_CHAT: {
                    this.chatTopLRTitileControl.setVisibility(false);
                    this.aMessageLogic = new GroupMessageLogic(this.chatFlagInfo.getMgGroupInfo());
                    setTable_name(this.aMessageLogic.getDBTableName());
                }
                break;
                case STAR_MAP_CHAT: {
                    this.chatTopLRTitileControl.setVisibility(false);
                    this.aMessageLogic = new ManyPersonMessageLogic(this.chatFlagInfo.getStarmapInfo());
                    setTable_name(this.aMessageLogic.getDBTableName());
                    // Must follow the assignment above, because the member-list callback in
                    // initMPGCUser calls aMessageLogic.sendHideMsg.
                    initMPGCUser();
                }
                break;
                case MICRO_LIVE: {
                    // The left title shows the live stream and restores the paging end flag from
                    // isNoMoreData. The right title shows the discussion, where pull-down paging
                    // is switched off with setFinish(true). Both set the method first, so
                    // loadMicroData picks the matching cached list.
                    this.chatTopLRTitileControl.initUI("微直播", "互动", new ChatTopLRTitileControl.TitleOnClickListener() {
                        @Override
                        public void OnClickLeftTitle(View v) {
                            listView.setFinish(((MicroLiveMessageLogic) aMessageLogic).isNoMoreData());
                            chatTopLRTitileControl.setLRTitle(true);
                            ((MicroLiveMessageLogic) aMessageLogic).setEnumMLiveMethod(EnumMLiveMethod.ENML_METHOD_LIVE);
                            loadMicroData();
                        }

                        @Override
                        public void OnClickRightTitle(View v) {
                            listView.setFinish(true);
                            chatTopLRTitileControl.setLRTitle(false);
                            ((MicroLiveMessageLogic) aMessageLogic).setEnumMLiveMethod(EnumMLiveMethod.ENML_METHOD_DISCUSS);
                            loadMicroData();
                        }
                    });

                    this.chatTopLRTitileControl.setVisibility(true);
                    this.aMessageLogic = new MicroLiveMessageLogic(this.chatFlagInfo.getMicroLiveInfo());
                    ((MicroLiveMessageLogic)this.aMessageLogic).getMicroLiveManagerAndGuest();

                    setTable_name(this.aMessageLogic.getDBTableName());
                    ((MicroLiveMessageLogic) this.aMessageLogic).setLeftMicroDatas(Collections.<ChatMsg>synchronizedList(new ArrayList<ChatMsg>()));
                    ((MicroLiveMessageLogic) this.aMessageLogic).setRightMicroDatas(Collections.<ChatMsg>synchronizedList(new ArrayList<ChatMsg>()));
                }
                break;
                case GROUP_SEND_MESSAGE: {
                    this.aMessageLogic = new GroupSendMessageLogic(this.chatFlagInfo.getGroupSendInfo());
                    setTable_name(this.aMessageLogic.getDBTableName());
                    this.chatTopLRTitileControl.setVisibility(false);
                }
                break;

                default:
                    break;
            }
        }
    }

    // Builds the progress bar control, the message input box and, in group mode only, the
    // statistics and gesture wiring. It runs again on each conversation switch, so every switch
    // gets new control objects.
    private void InitUIafterData() {

        chatTopProgressControl = new ChatTopProgressControl(this);
        // Each change of the progress bar turns into a score threshold through getScore. The list
        // is then reloaded around the message in view, and the change counter lets a slower, older
        // reload be thrown away.
        chatTopProgressControl.initUI(new OnProgressBarListener() {
            @Override
            public void onProgressChange(int current, int max) {

                chatTopProgressControl.getChangeTimes();
                final Integer iScore = getScore(current, max);

                reLoadGroupChatList(iScore, chatTopProgressControl.getChangeTimes());

                LogSelf.i("current:" + current + " max:" + max);
            }

        }, new ChatTopProgressControl.onClickListenerHeadImage() {
            @Override
            public void onClickListener(View v, GroupMemberInfo groupMemberInfo) {
                // Tapping an avatar on the progress bar opens that member's personal home page
                // with the member id as the id extra.
                Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
                intentOther.putExtra("id", groupMemberInfo.getId());
                startActivityForIntent(intentOther);
            }
        });

        // Group mode restores the saved bar position from the chat config map. A stored 0 is
        // treated as unset and replaced by 100 and saved, which, with the usual max of 100, is the
        // full bar that getScore maps to score 0.
        if (this.aMessageLogic instanceof GroupMessageLogic) {
            DBNameMap dbNameMap = this.aMessageLogic.getDBNameMapChatCfg();
            if (dbNameMap != null) {
                try {
                    int i = dbNameMap.getInt("Progress");
                    if (i == 0) {
                        i = 100;
                        dbNameMap.setInt("Progress", i);
                    }
                    this.chatTopProgressControl.setProgress(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        initMessageInputBox();

        // Only group chats report scroll windows, which reach recordeItem through the IStatistics
        // callback; other modes pass null so no statistics are gathered.
        if (ChatPattern.GROUP_CHAT == this.mChatPattern) {
            this.listView.setiStatistics(this);
        } else {
            this.listView.setiStatistics(null);
        }

        if (this.mChatPattern == ChatPattern.GROUP_CHAT) {
            this.chatTopProgressControl.setToggleProgress(30);
            // 手势控制对象
            this.gestureControl = new GestureControl(this);
            // Double tap toggles the progress bar and pinch gestures enlarge or shrink it.
            // doubleOperator sets GestureControl's shared flag to 1 and posts a runnable that
            // resets it to 0 1000 ms later.
            this.gestureControl.initUI(new GestureControl.IGestureOperator() {
                @Override
                public void doubleOperator() {
                    GestureControl.setAtomicInteger(1);
                    myHandlerRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GestureControl.setAtomicInteger(0);
                        }
                    }, 1000);
                }

                @Override
                public void onDoubleTap() {
                    LogSelf.i("双击:"+DateCommonUtil.getStringDate());
                    chatTopProgressControl.toggleProcess();
                }

                @Override
                public void enlarge() {
                    chatTopProgressControl.bigger();
                }

                @Override
                public void narrow() {
                    chatTopProgressControl.smaller();
                }
            });
        } else {
            this.gestureControl = null;
        }

    }

    // A full bar returns 0 without reading the database. Otherwise the unfilled share of the bar
    // is passed to the group's score set: current 30 of max 100 gives 1 - 0.3 = 0.7f. A null
    // result makes reLoadGroupChatList do nothing.
    public Integer getScore(int current, int max) {
        Integer iScore = null;
        if (current == max) {
            iScore = 0;
        } else {
            DBSet dbSetSvrIdScore = GroupMessageStatistic.getInstance().getDBSetSvrIdScore(this.chatFlagInfo.getMgGroupInfo().getGroupId());
            iScore = dbSetSvrIdScore.getScore(true, 1.0f - ((float) current / max));
        }
        return iScore;
    }

    // Takes the anchor row near the middle of the last recorded visible window: index
    // firstVisibleItem + visibleItemCount/2 - 1. For example, first 20 and count 8 give index 23.
    // On a worker thread it sets the score, then asks for a range around the anchor, with 10 and
    // 10 as the range arguments.
    private void reLoadGroupChatList(final Integer iScore, final int changeTimes) {

        if (iScore == null)
            return;

        // Holds a cast to GroupMessageLogic; the progress bar that calls this is wired only in
        // group mode.
        final VisibleItem visibleItem = ((GroupMessageLogic) aMessageLogic).getLastVisibleItem();
        final ChatMsg chatMsg = visibleItem == null ? null : (ChatMsg) adapter.getItem(
                visibleItem.firstVisibleItem + visibleItem.visibleItemCount / 2 - 1);
        // 开始加载记录:
        new Thread(new Runnable() {
            @Override
            public void run() {

                aMessageLogic.setScore(iScore);

                if (visibleItem != null) {
                    final List<ChatMsg> chatMsgList = aMessageLogic.getRangeList(chatMsg, 10, 10);
                    // If the bar moved again while the query ran, the change counter differs and
                    // this result is dropped, so only the latest position fills the list.
                    if (chatTopProgressControl.getChangeTimes() == changeTimes) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Holds the class lock, the same lock the table_name accessors
                                // use, while the adapter contents are replaced.
                                synchronized (GroupChatActivity.class) {
                                    // 选择 chatMsgList的比较近的项:
                                    int nSelection = 0;
                                    // Picks the row whose dbid is nearest the anchor's. For anchor
                                    // dbid 50 and dbids 40, 48 and 53 the differences are 10, 2
                                    // and 3, so index 1 is chosen; ties keep the earlier index.
                                    if (chatMsg != null && chatMsgList.size() > 0) {
                                        long nMin = Math.abs(chatMsg.getDbid() - chatMsgList.get(0).getDbid());
                                        for (int ii = 1; ii < chatMsgList.size(); ++ii) {
                                            if (nMin > Math.abs(chatMsg.getDbid() - chatMsgList.get(ii).getDbid())) {
                                                nMin = Math.abs(chatMsg.getDbid() - chatMsgList.get(ii).getDbid());
                                                nSelection = ii;
                                            }
                                        }
                                    }
                                    adapter.clear();
                                    adapter.addAll(chatMsgList);
                                    if (chatMsg != null) {

                                        final int fnSelection = nSelection;
                                        // The listener is set before notify so setSelection runs
                                        // after the list has laid out the new rows; selecting
                                        // earlier would use the old row count.
                                        listView.setDataChangedListener(new ReFlashListView.DataChangedListener() {

                                            @Override
                                            public void onSuccess() {
                                                // 滚动到那个位置:
                                                listView.setSelection(fnSelection);
                                            }
                                        });
                                        adapter.notifyDataSetChanged();
                                    } else {

                                        listView.setDataChangedListener(new ReFlashListView.DataChangedListener() {

                                            @Override
                                            public void onSuccess() {
                                                //滚动到底部
                                                listView.setSelection(listView.getCount() - 1);
                                            }
                                        });

                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });

                    }
                }
            }
        }).start();
    }

    // Called from list scrolling in group mode. It skips a window identical to the last one
    // recorded, otherwise stores the new window, which reLoadGroupChatList later uses as its
    // anchor.
    @Override
    public void recordeItem(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.mChatPattern == ChatPattern.GROUP_CHAT) {
            if (((GroupMessageLogic) aMessageLogic).getLastVisibleItem() == null) {
                ((GroupMessageLogic) aMessageLogic).setLastVisibleItem(new VisibleItem(firstVisibleItem, visibleItemCount, totalItemCount));
            } else {
                if (firstVisibleItem == ((GroupMessageLogic) aMessageLogic).getLastVisibleItem().firstVisibleItem
                        && visibleItemCount == ((GroupMessageLogic) aMessageLogic).getLastVisibleItem().visibleItemCount
                        && totalItemCount == ((GroupMessageLogic) aMessageLogic).getLastVisibleItem().totalItemCount) {
                    return;
                } else {
                    ((GroupMessageLogic) aMessageLogic).setLastVisibleItem(new VisibleItem(firstVisibleItem, visibleItemCount, totalItemCount));
                }
            }
            // Only rows with a server message id and a numeric sender id are recorded. A
            // non-numeric sender makes Integer.valueOf throw, and the empty catch skips that row.
            // The list is handed on even when empty.
            ArrayList<VCData> vcDataList = new ArrayList<>();
            for (int ii = firstVisibleItem; ii < firstVisibleItem + visibleItemCount; ++ii) {
                ChatMsg chatMsg = (ChatMsg) adapter.getItem(ii);
                if (chatMsg != null) {
                    if (!TextUtils.isEmpty(chatMsg.getServerMsgId())) {
                        try {
                            int fromuserid = Integer.valueOf(chatMsg.getFromUserId());
                            LogSelf.i("fromuserid:" + fromuserid);

                            vcDataList.add(new VCData(chatMsg.getMsgId(), chatMsg.getType(), chatMsg.getServerMsgId()));
                        }catch (NumberFormatException e){
                        }
                    }
                }
            }
            ((GroupMessageLogic) aMessageLogic).putRecordInfo(vcDataList);
        }

    }

    // Fetches the star-map member list asynchronously. A non-negative code means success: name and
    // avatar are taken only when non-empty, and the member ids are packed into an MPCGUidAry
    // message with time 0 and an empty msgid. That message and the returned table fields are then
    // stored on the star-map info.
    private void initMPGCUser() {
        StarmapInfo starmapInfo = this.chatFlagInfo.getStarmapInfo();
        if (starmapInfo != null) {
            this.cardName = starmapInfo.getName();
            this.cardHeadUrl = starmapInfo.getAvatarurl();
            AGetMPGCUserListCallback.getMPGCUserList(this.ct, starmapInfo.getTablename(), starmapInfo.getTableid(), new AGetMPGCUserListCallback() {
                @Override
                public void callback() {
                    if (getCode() >= 0) {
                        if (!TextUtils.isEmpty(getName())) {
                            cardName = getName();
                        }
                        if (!TextUtils.isEmpty(getAvatarurl())) {
                            cardHeadUrl = getAvatarurl();
                        }

                        MPCGroup.MPCGUidAry.Builder mpcgUidAryBuild = MPCGroup.MPCGUidAry.newBuilder();
                        mpcgUidAryBuild.setTablename(getTablename());
                        mpcgUidAryBuild.setTime(0);
                        mpcgUidAryBuild.setMsgid("");
                        for (int ii = 0; ii < getUidAry().size(); ++ii) {
                            mpcgUidAryBuild.addMpcguids(getUidAry().get(ii));
                        }

                        chatFlagInfo.getStarmapInfo().setMpcgUidAry(mpcgUidAryBuild.build());

                        LogSelf.i("getMPGCUserList:" + this.toString());

                        chatFlagInfo.getStarmapInfo().setTableid(getTableid());
                        chatFlagInfo.getStarmapInfo().setTablename(getTablename());
                        chatFlagInfo.getStarmapInfo().setName(getName());
                        chatFlagInfo.getStarmapInfo().setAvatarurl(getAvatarurl());

                        // A local alias for the table id, when set, replaces the fetched name in
                        // the title. The update is posted to the UI thread because the callback's
                        // thread is not known here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String name = DBUserTableName.getMPGroupAlias(chatFlagInfo.getStarmapInfo().getTableid());
                                if (TextUtils.isEmpty(name)) {
                                    tvTitleName.setText(cardName);
                                } else {
                                    tvTitleName.setText(name);
                                }
                            }
                        });
                        // Sends the one-time hidden message with the user's own id only after the
                        // member list is known, then clears the flag so a later refetch does not
                        // repeat it.
                        if (iamin) {
                            aMessageLogic.sendHideMsg(String.valueOf(ZYXApplication.getId()));
                            iamin = false;
                        }
                    }
                }
            });
        }
    }


    // Sets title data, side list visibility and mode-specific startup for the current
    // chatFlagInfo. It casts aMessageLogic per mode, so it must follow initMessageLogic, and it
    // uses listView, so it must also follow initListView.
    private void initUserInfo() {
        this.mChatPattern = this.chatFlagInfo.getmChatPattern();
        switch (this.mChatPattern) {
            case COMMON_CHAT: {
                FriendInfo friendInfo = this.chatFlagInfo.getFriendInfo();
                IdNameUrlCache.getInstance().putUidIdNameUrl(friendInfo.getId(), new IdNameUrl(friendInfo.getId(), friendInfo.getFriendName(), friendInfo.getImageUrl()));
                this.flSideslipList.setVisibility(View.GONE);
                this.cardName = this.chatFlagInfo.getFriendInfo().getFriendName();
                this.cardHeadUrl = this.chatFlagInfo.getFriendInfo().getImageUrl();
            }
            break;
            case GROUP_CHAT: {
                // Group mode shows the sliding member list, animates it out, routes list touches
                // through this activity so the swipe detector sees them, starts read statistics
                // when group info exists, and fetches the member list.
                this.flSideslipList.setVisibility(View.VISIBLE);
                this.flSideslipList.startAnimOut(this.flSideslipList);
                this.detector = new GestureDetectorCompat(this, new MyGestureListener(this.flSideslipList));
                this.listView.setOnTouchListener(this);
                GroupInfo groupInfo = this.chatFlagInfo.getMgGroupInfo();
                if (groupInfo != null) {
                    this.cardName = groupInfo.getName();
                    this.cardHeadUrl = groupInfo.getAvatarUrl();
                    ((GroupMessageLogic) aMessageLogic).statisticStart();
                }

                getGroupMembersLists(this.mChatPattern);
            }
            break;
            case STAR_MAP_CHAT: {
                this.flSideslipList.setVisibility(View.GONE);
            }
            break;
            case MICRO_LIVE: {
                this.flSideslipList.setVisibility(View.GONE);
                MicroLiveInfo microLiveInfo = this.chatFlagInfo.getMicroLiveInfo();
                if (microLiveInfo != null) {
                    this.cardName = microLiveInfo.getName();
                    this.cardHeadUrl = microLiveInfo.getAvatarUrl();
                }
                ((MicroLiveMessageLogic) this.aMessageLogic).setEnumMLiveMethod(EnumMLiveMethod.ENML_METHOD_OPEN).sendHideMsg(String.valueOf(ZYXApplication.getId()));
                ((MicroLiveMessageLogic) this.aMessageLogic).setEnumMLiveMethod(EnumMLiveMethod.ENML_METHOD_LIVE);
            }
            break;
            case GROUP_SEND_MESSAGE: {
                this.flSideslipList.setVisibility(View.GONE);
                this.cardName = this.chatFlagInfo.getNiceName();
                this.cardHeadUrl = GlobalData.mCurrentUserInfo.getUserHead();
            }
            break;
            default:
                break;
        }

        // An empty name leaves the title as it was. On the main thread the title is set at once;
        // on any other thread the update is posted with runOnUiThread.
        if (!TextUtils.isEmpty(this.cardName)) {
            if (isOnMainThread()) {
                this.tvTitleName.setText(this.cardName);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTitleName.setText(cardName);
                    }
                });
            }
        }
    }

    // Wires the input toolbox. Each send path first calls resetMicroPattern so non-VIP micro-live
    // viewers switch to the discussion view before the message goes out.
    public void initMessageInputBox() {
        this.messageInputToolBoxControl = new MessageInputToolBoxControl(this);
        this.messageInputToolBoxControl.initUI(new OnOperationListener() {
            @Override
            public void send(String content) {
                resetMicroPattern();
                // Text holding both face markers is sent as picture-text; anything else is sent as
                // plain text.
                if (content.contains("<#face#>") && content.contains("<##face#>")) {
                    aMessageLogic.sendPicText(content);
                } else {
                    aMessageLogic.sendText(content);
                }
            }

            @Override
            public void selectedFace(String content) {
                if (chatFlagInfo != null) {
                    resetMicroPattern();
                    aMessageLogic.sendExpression(content);
                }
            }

            @Override
            public void selectedFuncation(int index) {
                // Function index 0 opens the album for videos, 1 for pictures, 2 the
                // recommend-friends screen and 3 the collection screen. Index 3 does not call
                // resetMicroPattern.
                switch (index) {
                    case 0:
                        resetMicroPattern();
                        Intent intent = new Intent(ct, PhotoAlbumActivity.class);
                        intent.setAction(ACTION_FLAG);
                        intent.putExtra("is_video", true);
                        startActivityForIntent(intent);
                        break;
                    case 1:
                        resetMicroPattern();
                        Intent intent1 = new Intent(ct, PhotoAlbumActivity.class);
                        intent1.setAction(ACTION_FLAG);
                        intent1.putExtra("is_video", false);
                        startActivityForIntent(intent1);
                        break;
                    case 2:
                        resetMicroPattern();
                        startActivityForIntent(new Intent(ct, RecommendFriendsActivity.class));
                        break;
                    case 3:
                        startActivityForIntent(new Intent(ct, CollectionActivity.class));
                        break;

                }
            }

            // Dims the chat window to 0.9 alpha while the switch popup is open; the dismiss
            // listener in initListDirPopupWindw restores 1.
            @Override
            public void openPopupWindow(View view) {
                mListChatActivitySwitchPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
                mListChatActivitySwitchPopupWindow.showAsDropDown(view, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.9f;
                getWindow().setAttributes(lp);
            }

            @Override
            public void updateChatList() {
                listView.setSelection(listView.getCount() - 1);
            }
        });
    }

    // Appends one incoming message and keeps the view at the bottom only if the user is already
    // near it. With 50 rows the list jumps to the last row only when the last visible position is
    // above 44, so someone reading older history is not pulled down.
    private void AddMessage(ChatMsg chatMsg) {
        adapter.add(chatMsg);
        listView.setDataChangedListener(new ReFlashListView.DataChangedListener() {

            @Override
            public void onSuccess() {
                //滚动到底部
                if (listView.getLastVisiblePosition() > (listView.getCount() - 6)) {
                    listView.setSelection(listView.getCount() - 1);
                }
            }
        });

        adapter.notifyDataSetChanged();
    }

    // Posting to the handler defers the swap until the current UI event is done. The adapter is
    // refilled from whichever cached micro-live list matches the current method and then scrolled
    // to its end.
    private void loadMicroData() {
        if (adapter != null) {
            myHandlerRefresh.post(new Runnable() {
                @Override
                public void run() {
                    adapter.clear();
                    if (EnumMLiveMethod.ENML_METHOD_LIVE == ((MicroLiveMessageLogic) aMessageLogic).getEnumMLiveMethod()) {
                        adapter.addAll(((MicroLiveMessageLogic) aMessageLogic).getLeftMicroDatas());
                    } else if (EnumMLiveMethod.ENML_METHOD_DISCUSS == ((MicroLiveMessageLogic) aMessageLogic).getEnumMLiveMethod()) {
                        adapter.addAll(((MicroLiveMessageLogic) aMessageLogic).getRightMicroDatas());
                    }
                    adapter.notifyDataSetChanged();
                    listView.setSelection(listView.getCount() - 1);
                }
            });

        }
    }

    // Shows the back and add icons, routes title clicks to this activity's click handling, and
    // fills the title for the current mode.
    @Override
    protected void initTitle() {
        this.ivTitleMainBack.setVisibility(View.VISIBLE);
        this.viewTitleSplitStart.setVisibility(View.VISIBLE);
        this.ivTitleAdd.setVisibility(View.VISIBLE);
        this.ivTitleMainBack.setOnClickListener(this);
        this.ivTitleAdd.setOnClickListener(this);
        this.tvTitleRight.setOnClickListener(this);
        initTitleInfo();
    }

    private void initTitleInfo() {
        this.tvTitleName.setText(this.cardName);
        this.tvTitleRight.setVisibility(View.GONE);
        // GROUP_SEND_MESSAGE hides the add icon and shows the right-hand text button, whose click
        // in processClick clears the list and the stored group-send data. Its title comes from the
        // group send info.
        switch (this.mChatPattern) {
            case COMMON_CHAT:
                this.ivTitleAdd.setVisibility(View.VISIBLE);
                this.ivTitleAdd.setImageResource(R.drawable.person_private_chat);
                break;
            case GROUP_CHAT:
                this.tvTitleName.setText(this.cardName);
                this.ivTitleAdd.setVisibility(View.VISIBLE);
                this.ivTitleAdd.setImageResource(R.drawable.gca_group_head);
                break;
            case STAR_MAP_CHAT:
                this.ivTitleAdd.setVisibility(View.VISIBLE);
                this.ivTitleAdd.setImageResource(R.drawable.gca_group_head);
                break;
            case MICRO_LIVE:
                this.ivTitleAdd.setVisibility(View.VISIBLE);
                this.ivTitleAdd.setImageResource(R.drawable.gca_group_head);
                break;
            case GROUP_SEND_MESSAGE:
                this.ivTitleAdd.setVisibility(View.GONE);
                this.tvTitleRight.setVisibility(View.VISIBLE);
                this.tvTitleRight.setText("清空数据");
                this.tvTitleName.setText(this.chatFlagInfo.getGroupSendInfo().getName());
                break;
        }
    }

    // In micro-live live view the first page comes from the logic's getMLChatList instead of the
    // local database; the discussion view loads nothing here.
    @Override
    protected void initData() {
        if (this.mChatPattern == ChatPattern.MICRO_LIVE) {
            if (EnumMLiveMethod.ENML_METHOD_LIVE == ((MicroLiveMessageLogic) aMessageLogic).getEnumMLiveMethod()) {
                ((MicroLiveMessageLogic) aMessageLogic).getMLChatList();
            }
        } else {
            loadDatabaseData();
        }
    }

    // Uses the oldest loaded message as anchor, or null when the list is empty. It then asks for
    // up to 10 earlier messages on a worker thread and puts them at the head of the adapter.
    private void loadDatabaseData() {
        final ChatMsg chatMsg = adapter.isEmpty() ? null : (ChatMsg) adapter.getItem(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ChatMsg> listMsg = aMessageLogic.getSubPriorList(chatMsg, 0, 10);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A page shorter than 10 means the start of history was reached, so
                        // pull-down paging is switched off.
                        if (listMsg.size() < 10) {
                            listView.setFinish(true);
                        }
                        adapter.addAll(0, listMsg);
                        // On later pages the view is kept on the row that was at the top before
                        // the insert. With 10 new rows the selection goes to position 11, placed
                        // 40 dp below the top.
                        if (isFirst.get() > 0) {
                            listView.setDataChangedListener(new ReFlashListView.DataChangedListener() {

                                @Override
                                public void onSuccess() {
                                    // 设置列表显示头部:
                                    listView.setSelectionFromTop(listMsg.size() + 1, CommonUtils.dip2px(ct, 40));
                                }
                            });

                            listView.reflashComplete();
                            adapter.notifyDataSetInvalidated();
                        } else {
                            //第一次加载，向下移动
                            isFirst.set(1);
                            /**将ListView移动到底部**/
                            listView.setDataChangedListener(new ReFlashListView.DataChangedListener() {

                                @Override
                                public void onSuccess() {
                                    //滚动到底部
                                    listView.setSelection(listView.getCount() - 1);
                                }
                            });

                            adapter.notifyDataSetChanged();
                        }
                    }
                });

            }
        }).start();
    }

    // Pressing back in micro-live mode sends a hidden CLOSE message before the base class handles
    // the click.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_main_back:
                if (this.mChatPattern == ChatPattern.MICRO_LIVE) {
                    ((MicroLiveMessageLogic) aMessageLogic).setEnumMLiveMethod(EnumMLiveMethod.ENML_METHOD_CLOSE).sendHideMsg(String.valueOf(ZYXApplication.getId()));
                }
                break;
        }
        super.onClick(v);
    }

    // The add icon opens the settings screen for the mode. Group mode also finishes this activity
    // after opening the group page. The right-hand title clears the list and calls destory on a
    // new GroupSendMessageLogic built from the current group-send info.
    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_add:
                switch (this.mChatPattern) {
                    case COMMON_CHAT: {
                        Intent intent = new Intent(this.ct, ChatPersonalSettingActivity.class);
                        intent.setAction(ACTIVITY_ACTION);
                        intent.putExtra("friend_info", this.chatFlagInfo);
                        startActivityForIntent(intent);
                    }
                    break;
                    case GROUP_CHAT: {
                        GroupInfo groupInfo = this.chatFlagInfo.getMgGroupInfo();
                        Intent intent = new Intent(this.ct, GroupPageAcitivity.class);
                        intent.setAction(ACTIVITY_ACTION);
                        intent.putExtra("group_info", groupInfo);
                        startActivityForIntent(intent);
                        finish();
                    }
                    break;
                    case STAR_MAP_CHAT: {
                        Intent intent = new Intent(this.ct, MPCGConfigActivity.class);
                        intent.putExtra("ChatFlagInfo", this.chatFlagInfo);
                        startActivityForIntent(intent);
                    }
                    break;
                    case MICRO_LIVE: {
                        Intent intent = new Intent(this.ct, MicroBroadcastConfigActivity.class);
                        intent.putExtra("micro_info", this.chatFlagInfo);
                        startActivityForIntent(intent);
                    }
                    break;
                }
                break;
            case R.id.tv_title_right:
                clearListData();
                GroupSendMessageLogic groupSendMessageLogic = new GroupSendMessageLogic(this.chatFlagInfo.getGroupSendInfo());
                groupSendMessageLogic.destory();
                break;

        }
    }

    // Empties the adapter and selects the row count after the clear.
    private void clearListData() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount());
    }

    //ListView的初始化
    private void initListView() {
        listView = (ReFlashListView) findViewById(R.id.messageListview);
        //加下拉刷新数据的监听器
        listView.setInterface(this);
        listView.setOnTouchListener(this);
        adapter = new MessageAdapter(this, this.myHandlerRefresh);
        adapter.setmImagePreviewInterface(this);
        adapter.setmChatItemViewInterface(this);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setSelection(adapter.getCount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (resultCode) {
                default:
                    break;
            }
        }
    }

    //    回调函数处理
    @Override
    public void OnClickUserHeadView(View v, int uid) {
        if (uid > 0) {
            if (this.mChatPattern == ChatPattern.COMMON_CHAT || this.mChatPattern == ChatPattern.STAR_MAP_CHAT || this.mChatPattern == ChatPattern.MICRO_LIVE || this.mChatPattern == ChatPattern.GROUP_CHAT
                    || this.mChatPattern == ChatPattern.GROUP_SEND_MESSAGE) {
                Intent intentOther = new Intent(this.ct, PersonalHomePageActivity.class);
                intentOther.putExtra("id", uid);
                startActivityForIntent(intentOther);
            } else if (this.mChatPattern == ChatPattern.GROUP_CHAT || this.mChatPattern == ChatPattern.GROUP_SEND_MESSAGE) {
                showPopupWindowUser(v, uid);
            }
        }
    }

    // Message type 7 is a business card and type 10 is a shared dynamic; other types are ignored.
    // Any exception while reading the card or parsing the dynamic is printed and the tap does
    // nothing.
    @Override
    public void OnClickChatItemView(View v, ChatMsg message, int msgType) {

        if (message.getType() == 7) {
            try {
                BusinessCardInfo obj = message.getBusinessCardInfo();
                switch (obj.getType()) {
                    case 1:
                        // A user card for the current user is ignored. For any other user the
                        // server resolves the card id to a user id, and the profile opens only if
                        // the reply JSON has a userid field.
                        if (obj.getId() != GlobalData.mCurrentUserInfo.getId()) {
                            String json_str = FactoryBean.getSendJsonData("获取用户UserId", "{\"id\": " + obj.getId() + "}");
                            loadData(json_str, com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/Userprofile/getuserid", new MyCustomCallBack() {
                                @Override
                                public void onSuccess(String result) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.has("userid")) {
                                            Intent intentOther = new Intent(ct, PersonalInformationExhibitionActivity.class);
                                            intentOther.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
                                            intentOther.putExtra("user_id", jsonObject.getString("userid"));
                                            startActivityForIntent(intentOther);
                                        }
                                    } catch (Exception e) {

                                    }
                                }
                            });
                        }
                        break;
                    case 2:
                        // In group mode a card for the group already open is ignored; any other
                        // group card opens the recommend page for that group id.
                        if (mChatPattern != ChatPattern.GROUP_CHAT || obj.getId() != this.chatFlagInfo.getGroupId()) {
                            Intent intentOther = new Intent(ct, RecommendGroupPageAcitivity.class);
                            intentOther.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
                            intentOther.putExtra("group_id", obj.getId());
                            startActivityForIntent(intentOther);
                        }
                        break;
                    case 3:
                        Intent intentOther = new Intent(ct, StarMapChatActivity.class);
                        intentOther.setAction(QRCodeScanResultUtil.ACTIVITY_FLAG);
                        intentOther.putExtra("group_id", obj.getId());
                        startActivityForIntent(intentOther);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (message.getType() == 10) {
            try {
                DynamicInfo dynamicInfo = message.getDynamicInfo();

                DynamicServerDataMsgContentArray dyMsg = GsonTools.changeGsonToBean(dynamicInfo.getDynamicContent(), DynamicServerDataMsgContentArray.class);

                Intent intent = null;
                // Dynamic type 2 opens community details and type 3 dynamic details; other types
                // open nothing.
                if (2 == dynamicInfo.getDynamicType()) {
                    intent = new Intent(ct, CommunityDetailsActivity.class);
                } else if (3 == dynamicInfo.getDynamicType()) {
                    intent = new Intent(ct, DynamicDetailsActivity.class);
                }

                if (intent != null) {
                    intent.putExtra("user_info", dyMsg.getUser());
                    intent.putExtra("item_details", dyMsg);
                    startActivityForIntent(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Shows the long-press menu for the message and current mode; the chosen item comes back in
    // onOptionMenuClick.
    @Override
    public void OnLongClickChatItemView(View v, ChatMsg message, int msgType) {
        popupMenuViewControl.popMenuView(v,message,chatFlagInfo.getmChatPattern());
    }

    //处理长按消息气泡的回调
    @Override
    public boolean onOptionMenuClick(int position, OptionMenu menu) {
        if (menu.getTitle().equals("查看")) {
            if (popupMenuViewControl.getImageInfoShow() != null) {
                int nType = popupMenuViewControl.getImageInfoShow().message.getType();
                // Types 3 and 4 are the ones openPictureOrVideoView can show, as image and video.
                if (nType == 3 || nType == 4) {
                    if (this.aMessageLogic instanceof GroupMessageLogic) {
                        GroupMessageLogic groupMessageLogic = ((GroupMessageLogic) this.aMessageLogic);
                        groupMessageLogic.clickReadMsg(popupMenuViewControl.getImageInfoShow().message);
                    }
                    previewImage(popupMenuViewControl.getImageInfoShow().message, nType);
                }
            }
        } else if (menu.getTitle().equals("复制")) {
            if (popupMenuViewControl.getImageInfoShow() != null) {
                ClipboardUtils.setText(ct, popupMenuViewControl.getImageInfoShow().message.getContent());
                Toast.makeText(this, "复制成功!", Toast.LENGTH_SHORT).show();
                if (this.aMessageLogic instanceof GroupMessageLogic) {
                    GroupMessageLogic groupMessageLogic = ((GroupMessageLogic) this.aMessageLogic);
                    groupMessageLogic.clickReadMsg(popupMenuViewControl.getImageInfoShow().message);
                }
            }

        } else if (menu.getTitle().equals("收藏")) {
            if (popupMenuViewControl.getImageInfoShow() == null) {
                return true;
            }
            new Content();
            popupMenuViewControl.getImageInfoShow().message.getType();
            Toast.makeText(this, "收藏类型:"+popupMenuViewControl.getImageInfoShow().message.getType(), Toast.LENGTH_SHORT).show();
        } else if (menu.getTitle().equals("删除")) {
            if (popupMenuViewControl.getImageInfoShow() != null) {
                if (this.aMessageLogic instanceof GroupMessageLogic) {
                    GroupMessageLogic groupMessageLogic = ((GroupMessageLogic) this.aMessageLogic);
                    groupMessageLogic.deleteMsg(popupMenuViewControl.getImageInfoShow().message);
                }
                // Deleting removes the row from the database through the logic and then from the
                // adapter, in every mode.
                deleteMsg(popupMenuViewControl.getImageInfoShow().message.getMsgId());
            }
        } else if (menu.getTitle().equals("转发")) {
            if (popupMenuViewControl.getImageInfoShow() != null) {
                if (this.aMessageLogic instanceof GroupMessageLogic) {
                    GroupMessageLogic groupMessageLogic = ((GroupMessageLogic) this.aMessageLogic);
                    groupMessageLogic.forwardMsg(popupMenuViewControl.getImageInfoShow().message);
                }
                forwardMsg(popupMenuViewControl.getImageInfoShow().message);
            }

        } else if (menu.getTitle().equals("点赞")) {
            if (popupMenuViewControl.getImageInfoShow() != null) {
                if (this.aMessageLogic instanceof GroupMessageLogic) {
                    GroupMessageLogic groupMessageLogic = ((GroupMessageLogic) this.aMessageLogic);
                    groupMessageLogic.likeMsg(popupMenuViewControl.getImageInfoShow().message);
                }
            }
        } else if (menu.getTitle().equals("撤回")){
            if (popupMenuViewControl.getImageInfoShow() != null) {
                // The withdraw request is sent first, and the message is then removed locally the
                // same way as a delete.
                aMessageLogic.sendWithdrawMsg(popupMenuViewControl.getImageInfoShow().message.getMsgId());
                deleteMsg(popupMenuViewControl.getImageInfoShow().message.getMsgId());
            }
        }
        return true;
    }

    // Opens the forward screen with the message under request code 1.
    private void forwardMsg(ChatMsg chatMsg) {
        Intent intent = new Intent(this.ct, ForwardAcitity.class);
        intent.setAction(ACTIVITY_ACTION);
        intent.putExtra("ChatMsg", chatMsg);
        startActivityForResult(intent, 1);
    }

    // Deletes from storage first and then from the adapter, so the row cannot be reloaded from the
    // database after it disappears.
    private void deleteMsg(String msgid) {
        this.aMessageLogic.deleteDBMessage(msgid);
        adapter.deleteMsg(msgid);
        adapter.notifyDataSetChanged();
    }

    // Prefers the local file when its path is non-empty and the file exists; otherwise it uses the
    // remote path only if that path starts with http. With neither, nothing opens.
    @Override
    public void previewImage(ChatMsg message, int msgType) {
        if (message != null) {
            String path = message.getChatFilePath().getLocal_file_Path();
            if (!TextUtils.isEmpty(path) && CommonUtils.filesExists(path)) {
                openPictureOrVideoView(msgType, path);
            } else {
                path = message.getChatFilePath().getRemote_file_Path();
                if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
                    openPictureOrVideoView(msgType, path);
                }
            }
        }
    }

    // 3 opens the image previewer and 4 the video player; other types are ignored.
    private void openPictureOrVideoView(int msgType, String path) {
        switch (msgType) {
            case 3:
                if (previewImageControl != null) {
                    previewImageControl.previewImage(path);
                }
                break;
            case 4:
                if (videoControl != null) {
                    videoControl.initUI(path);
                }
                break;
        }
    }

    /**
     * 切换群聊窗口
     */
    private void initListDirPopupWindw() {
        // The popup is full width and 70% of the screen height, and it is given the groupListDatas
        // reference itself, so entries that initSwitchList adds later still appear.
        if (this.groupListDatas == null) {
            this.groupListDatas = new ArrayList<ChatFlagInfo>();
        }
        mListChatActivitySwitchPopupWindow = new ListChatActivitySwitchPopupWindow(WindowManager.LayoutParams.MATCH_PARENT, (int) (ZYXApplication.screenHeight * 0.7),
                groupListDatas, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));

        mListChatActivitySwitchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mListChatActivitySwitchPopupWindow.setOnContactListSelected(GroupChatActivity.this);
    }


    // Switches only when the chosen entry's mode differs or, for group and micro-live entries, its
    // group id differs. Before switching, group statistics for the current logic are stopped.
    // Message 2 then rebuilds the screen on the UI thread. The popup is dismissed in every case.
    @Override
    public void selected(ChatFlagInfo selectChatFlagInfo) {
        switch (selectChatFlagInfo.getmChatPattern()) {
            case GROUP_CHAT: {
                Boolean bSwitch = false;
                if (selectChatFlagInfo.getmChatPattern() != this.chatFlagInfo.getmChatPattern()) {
                    bSwitch = true;
                } else if (selectChatFlagInfo.getMgGroupInfo().getGroupId() != this.chatFlagInfo.getMgGroupInfo().getGroupId()) {
                    bSwitch = true;
                }
                if (bSwitch) {
                    if (this.aMessageLogic instanceof GroupMessageLogic) {
                        GroupMessageLogic groupMessageLogic = ((GroupMessageLogic) this.aMessageLogic);
                        groupMessageLogic.statisticStop();
                    }
                    this.chatFlagInfo = selectChatFlagInfo;
                    this.myHandlerRefresh.sendEmptyMessage(2);
                }
            }
            break;
            case MICRO_LIVE:
                Boolean bSwitch = false;
                if (selectChatFlagInfo.getmChatPattern() != this.chatFlagInfo.getmChatPattern()) {
                    bSwitch = true;
                } else if (selectChatFlagInfo.getMgGroupInfo().getGroupId() != this.chatFlagInfo.getMgGroupInfo().getGroupId()) {
                    bSwitch = true;
                }
                if (bSwitch) {
                    if (this.aMessageLogic instanceof GroupMessageLogic) {
                        GroupMessageLogic groupMessageLogic = ((GroupMessageLogic) this.aMessageLogic);
                        groupMessageLogic.statisticStop();
                    }
                    this.chatFlagInfo = selectChatFlagInfo;
                    this.myHandlerRefresh.sendEmptyMessage(2);
                }
                break;
            case GROUP_SEND_MESSAGE:
                // A group-send entry is taken only when the current mode differs, so picking it
                // again while it is open does nothing.
                if (selectChatFlagInfo.getmChatPattern() != this.chatFlagInfo.getmChatPattern()) {
                    if (this.aMessageLogic instanceof GroupMessageLogic) {
                        GroupMessageLogic groupMessageLogic = ((GroupMessageLogic) this.aMessageLogic);
                        groupMessageLogic.statisticStop();
                    }
                    this.chatFlagInfo = selectChatFlagInfo;
                    this.myHandlerRefresh.sendEmptyMessage(2);
                }
                break;

        }

        mListChatActivitySwitchPopupWindow.dismiss();
    }

    // Touches the list does not consume reach here, and in group mode they also feed pinch and
    // double-tap detection.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.gestureControl != null) {
            this.gestureControl.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    // Any touch on the list hides the input toolbox and feeds both gesture detectors. Returning
    // false lets the list still scroll and handle clicks.
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (this.messageInputToolBoxControl != null) {
            this.messageInputToolBoxControl.hide();
        }

        if (this.detector != null) {
            this.detector.onTouchEvent(event);
        }

        if (this.gestureControl != null) {
            this.gestureControl.onTouchEvent(event);
        }
        return false;
    }

    // Pull-down at the top loads older history. The micro-live discussion view has no older pages,
    // so paging is just marked finished.
    @Override
    public void onReflash() {
        if (this.mChatPattern == ChatPattern.MICRO_LIVE) {
            if (EnumMLiveMethod.ENML_METHOD_LIVE == ((MicroLiveMessageLogic) aMessageLogic).getEnumMLiveMethod()) {
                ((MicroLiveMessageLogic) aMessageLogic).getMLChatList();
            } else {
                listView.setFinish(true);
            }
        } else {
            loadDatabaseData();
        }
    }

    // Group mode only. This loads up to 10 messages after the last row shown, which is needed
    // after reLoadGroupChatList has shown a window from the middle of the history. A null or empty
    // result changes nothing.
    @Override
    public void onDwonReflash() {

        if (this.mChatPattern == ChatPattern.GROUP_CHAT) {
            ChatMsg lastMsg = null;
            if (!adapter.isEmpty()) {
                lastMsg = (ChatMsg) adapter.getItem(adapter.getCount() - 1);
            }
            final ChatMsg chatMsg = lastMsg;
            // 开始加载记录:
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final List<ChatMsg> listMsg = aMessageLogic.getSubNextList(chatMsg, 0, 10);
                    if (listMsg != null) {
                        if (listMsg.size() != 0) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    adapter.addAll(listMsg);
                                    listView.setDataChangedListener(new ReFlashListView.DataChangedListener() {

                                        @Override
                                        public void onSuccess() {
                                            //滚动到底部
                                            listView.setSelection(listView.getCount() - 1);
                                        }
                                    });

                                    adapter.notifyDataSetChanged();
                                }
                            });

                        }
                    }
                }
            }).start();
        }

    }

    @Override
    public void refreshChatList() {
        if (this.listView != null) {
            this.listView.setSelection(this.listView.getCount() - 1);
        }
    }

    @Override
    public void playVoice(ChatMsg message, View view) {
        if (audioControl != null) {
            audioControl.playVoice(message, view);
        }
    }

    // Voice playback in MediaManager is paused while the screen is hidden and resumed when it
    // returns.
    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    // Mode cleanup comes first: friend chats reset the unread count to 0, micro-live sends a
    // hidden CLOSE, and group chats stop statistics. The receiver and shared playback follow. The
    // static table name and helper reference are cleared only after super.onDestroy.
    @Override
    protected void onDestroy() {
        if (mChatPattern == ChatPattern.COMMON_CHAT)
            NewTablesLogic.getInstance().setMsgCount(0, chatFlagInfo.getFriendInfo().getId(), "friend", 0);
        else if (mChatPattern == ChatPattern.MICRO_LIVE) {
            ((MicroLiveMessageLogic) aMessageLogic).setEnumMLiveMethod(EnumMLiveMethod.ENML_METHOD_CLOSE).sendHideMsg(String.valueOf(ZYXApplication.getId()));
        } else if (mChatPattern == ChatPattern.GROUP_CHAT) {
            ((GroupMessageLogic) aMessageLogic).statisticStop();
        }
        unregisterReceiver(broadcastReceiver);
        MediaManager.release();
        EventBus.getDefault().unregister(this);
        if (videoControl != null) {
            videoControl.stopPlayback();
        }

        super.onDestroy();
        GroupChatActivity.setTable_name(null);
        GroupActivityHelp.setGroupChatActivity(null);
    }

    //获取这个群的群成员列表
    private void getGroupMembersLists(final ChatPattern mChatPattern) {
        if (mChatPattern == ChatPattern.GROUP_CHAT) {
            String json_str = FactoryBean.getSendJsonData("", "{\"groupid\":" + this.chatFlagInfo.getMgGroupInfo().getGroupId() + "}");
            loadData(json_str, com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/Group/users", new MyCustomCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        List<GroupMemberMsg> members = GsonTools.resetGsonStrToGroupMembersList(result, GroupMemberMsg.class);
                        if (members != null) {
                            final String nickNameSmall = "超级管理员";
                            final List<GroupMemberInfo> memberInfos = new ArrayList<GroupMemberInfo>();
                            final List<GroupMemberInfo> memberShowInfos = new ArrayList<GroupMemberInfo>();
                            for (GroupMemberMsg groupMemberMsg : members) {
                                Boolean isSupAdmin = false;
                                if (groupMemberMsg.getName().equals(nickNameSmall)) {
                                    isSupAdmin = true;
                                }

                                List<GroupMemberInfo> users = groupMemberMsg.getUsers();
                                if (users != null) {
                                    for (GroupMemberInfo groupMemberInfo : users) {
                                        memberInfos.add(groupMemberInfo);
                                        if (isSupAdmin) {
                                            chatTopProgressControl.setGroupMemberInfo(groupMemberInfo);
                                        }
                                        if (memberShowInfos.size() < 10) {
                                            memberShowInfos.add(groupMemberInfo);
                                        }
                                    }
                                }
                            }

                            for (GroupMemberInfo groupMemberInfo : memberInfos) {
                                IdNameUrlCache.getInstance().putUidIdNameUrl(groupMemberInfo.getId(), new IdNameUrl(groupMemberInfo.getId(), groupMemberInfo.getNickname(), groupMemberInfo.getAvatar_small()));
                            }

                            flSideslipList.setMemberInfos(memberShowInfos);

                        }

                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    // Runs only when the chat has group or micro-live info, and only once per activity. It loads
    // the switch list asynchronously and puts a group-send entry at the front that has every
    // loaded conversation as its children.
    private void initSwitchList() {
        if (this.chatFlagInfo.getMgGroupInfo() == null && this.chatFlagInfo.getMicroLiveInfo() == null) {
            return;
        }
        if (this.groupListDatas != null) {
            return;
        }
        this.groupListDatas = new ArrayList<>();

        this.chatFlagInfo.getmChatPattern();

        ChatViewSwitchListUtil chatViewSwitchListUtil = new ChatViewSwitchListUtil(this.ct);
        chatViewSwitchListUtil.loadData(this.chatFlagInfo, new MyCustomCallBackList<ChatFlagInfo>() {
            @Override
            public void onSuccess(List<ChatFlagInfo> resultList) {
                if (chatFlagInfo != null) {
                    ArrayList<GroupInfo> groupInfoAry = new ArrayList<GroupInfo>();
                    ArrayList<Integer> groupidAry = new ArrayList<Integer>();
                    for (ChatFlagInfo cfinfo : resultList) {
                        groupInfoAry.add(cfinfo.getMgGroupInfo());
                        groupidAry.add(cfinfo.getMgGroupInfo().getGroupId());
                    }
                    GroupSendInfo groupSendInfo = new GroupSendInfo();
                    groupSendInfo.setName("群发消息");
                    // The sender id for the group-send entry is set only if getGroupMembersLists
                    // has already found a member for the progress control; otherwise it stays
                    // unset.
                    GroupMemberInfo groupMemberInfo = chatTopProgressControl.getGroupMemberInfo();
                    if (groupMemberInfo != null) {
                        groupSendInfo.setWhofanid(groupMemberInfo.getId());
                    }
                    groupSendInfo.setParantGroupid(0);
                    groupSendInfo.setGroupInfoAry(groupInfoAry);

                    ChatFlagInfo chatFlagInfoFirst = new ChatFlagInfo(ChatPattern.GROUP_SEND_MESSAGE, groupSendInfo);

                    if (resultList.size() > 0) {
                        groupListDatas.addAll(resultList);
                        chatFlagInfoFirst.setGroupChild(resultList);
                    }

                    // Each add(0, ...) goes in front, so in micro-live mode with results A and B
                    // the final order is the group-send entry, the current micro-live entry, A and
                    // B.
                    if (mChatPattern == ChatPattern.MICRO_LIVE) {
                        groupListDatas.add(0, chatFlagInfo);
                    }

                    groupListDatas.add(0, chatFlagInfoFirst);
                }
            }
        });
    }

    @Override
    public boolean isRegister() {
        // Returns true only in micro-live and group modes.
        return mChatPattern == ChatPattern.MICRO_LIVE || mChatPattern == ChatPattern.GROUP_CHAT;
    }

    // Runs on an EventBus background thread and skips all work until the micro-live left list
    // exists. A message with order id 1 is the earliest one, so paging ends there. The message is
    // put in order into the cached left list before the UI update is posted.
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onMessageEvent(final MsgMicroLive msgMicroLive) {
        if (((MicroLiveMessageLogic) this.aMessageLogic).getLeftMicroDatas() != null) {
            final ChatMsg chatMsg = ConvLocalServerMsg.MsgMicroLive2Message(msgMicroLive);
            if (chatMsg != null) {
                if (chatMsg.getOrderMsgId() == 1) {
                    ((MicroLiveMessageLogic) this.aMessageLogic).setNoMoreData(true);
                    listView.setFinish(((MicroLiveMessageLogic) this.aMessageLogic).isNoMoreData());
                }
                ((MicroLiveMessageLogic) this.aMessageLogic).orderInsertLeftMessage(chatMsg);
            }

            // On the UI thread this records an entry keyed by one less than the first left
            // message's order id. In live view it inserts the message in order and keeps position
            // 6 at 40 dp from the top. A message that failed to convert only ends the refresh.
            myHandlerRefresh.post(new Runnable() {
                @Override
                public void run() {
                    if (chatMsg != null) {
                        if (aMessageLogic instanceof MicroLiveMessageLogic) {
                            ((MicroLiveMessageLogic) aMessageLogic).addDataToMap(String.format(Locale.CHINA, "m_%d", ((MicroLiveMessageLogic) aMessageLogic).getLeftMicroDatas().get(0).getOrderMsgId() - 1), "-5");
                        }

                        if (EnumMLiveMethod.ENML_METHOD_LIVE == ((MicroLiveMessageLogic) aMessageLogic).getEnumMLiveMethod()) {
                            listView.reflashComplete();
                            adapter.orderInsertMessage(chatMsg);
                            adapter.notifyDataSetInvalidated();
                            listView.setSelectionFromTop(6, CommonUtils.dip2px(ct, 40));
                        }

                    } else {
                        listView.reflashComplete();
                    }
                }
            });


        }
    }


    // In micro-live mode, unless the discussion view is already open, users missing from the VIP
    // set under key mlId_whoId are moved to the discussion view before sending. For mlId 7 and
    // whoId 12 the key is 7_12. VIPs stay in the live view.
    private void resetMicroPattern() {
        if (chatFlagInfo.getmChatPattern() == ChatPattern.MICRO_LIVE) {
            if (EnumMLiveMethod.ENML_METHOD_DISCUSS != ((MicroLiveMessageLogic) this.aMessageLogic).getEnumMLiveMethod()) {
                HashSet<Integer> ids = GlobalData.microliveVipMap.get(String.valueOf(chatFlagInfo.getMicroLiveInfo().getMlId() + "_" + chatFlagInfo.getMicroLiveInfo().getWhoId()));
                if (ids == null || !ids.contains(ZYXApplication.getId())) {
                    adapter.clear();
                    listView.setFinish(true);
                    ((MicroLiveMessageLogic) this.aMessageLogic).setEnumMLiveMethod(EnumMLiveMethod.ENML_METHOD_DISCUSS);
                    chatTopLRTitileControl.setLRTitle(false);
                }
            }
        }
    }

    // Intents whose boolean extra named after the current table name is true carry events for this
    // conversation: clear, send-state update, withdraw or a new message, checked in that order.
    // All other intents are content to send, either a business card or picked media.
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getBooleanExtra(aMessageLogic.getDBTableName(), false)) {

                boolean clear_chat_data = intent.getBooleanExtra("clear_chat_data", false);
                if (clear_chat_data) {
                    if (!adapter.isEmpty()) {
                        adapter.clear();
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }

                boolean is_newrefresh = intent.getBooleanExtra("is_newrefresh", false);
                if (is_newrefresh) {

                    // Updates the send state and server id of a row found by local id; the state
                    // defaults to 1 when the extra is missing.
                    int msgState = intent.getIntExtra("msg_state", 1);
                    String msg_id = intent.getStringExtra("msg_id");
                    String msg_svrid = intent.getStringExtra("msg_svrid");

                    if (!TextUtils.isEmpty(msg_id)) {

                        adapter.setStateSvrId(msg_id, msgState, msg_svrid);
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }

                boolean is_withdrawMsg = intent.getBooleanExtra("is_withdrawMsg",false);
                if (is_withdrawMsg){
                    String msg_id = intent.getStringExtra("msg_id");
                    if (!TextUtils.isEmpty(msg_id)) {
                        adapter.deleteMsg(msg_id);
                        adapter.notifyDataSetChanged();
                    }
                    return;
                }

                // New messages come as serialized head and body bytes, decoded with the message
                // class for the current mode. Type 12 messages are not shown; in star-map mode a
                // type 12 whose content is another user's id makes the member list reload.
                if (chatFlagInfo.getmChatPattern() == ChatPattern.COMMON_CHAT) {
                    RpcMsgPkgBytes rpcMsgPkgBytes = (RpcMsgPkgBytes) intent.getSerializableExtra("MsgToFriend");
                    MsgToFriend msgToFriend = new MsgToFriend();
                    msgToFriend.setHead(rpcMsgPkgBytes.getHeaddata());
                    msgToFriend.setBody(rpcMsgPkgBytes.getBodydata());

                    if (msgToFriend != null) {
                        ChatMsg chatMsg = ConvLocalServerMsg.MsgToFriend2Message(msgToFriend);
                        if(chatMsg.getType() != 12){
                            AddMessage(chatMsg);
                        }
                    }
                } else if (chatFlagInfo.getmChatPattern() == ChatPattern.GROUP_CHAT) {
                    RpcMsgPkgBytes rpcMsgPkgBytes = (RpcMsgPkgBytes) intent.getSerializableExtra("MsgToGroup");
                    MsgToGroup msgToGroup = new MsgToGroup();
                    msgToGroup.setHead(rpcMsgPkgBytes.getHeaddata());
                    msgToGroup.setBody(rpcMsgPkgBytes.getBodydata());

                    if (msgToGroup != null) {
                        ChatMsg chatMsg = ConvLocalServerMsg.MsgToGroup2Message(msgToGroup);
                        if(chatMsg.getType() != 12){
                            AddMessage(chatMsg);
                        }
                    }

                } else if (chatFlagInfo.getmChatPattern() == ChatPattern.STAR_MAP_CHAT) {

                    // A rename in star-map mode only updates the title and stops there.
                    String modifyName = intent.getStringExtra("modifyName");
                    if (!TextUtils.isEmpty(modifyName)) {
                        cardName = modifyName;
                        tvTitleName.setText(cardName);
                        return;
                    }

                    RpcMsgPkgBytes rpcMsgPkgBytes = (RpcMsgPkgBytes) intent.getSerializableExtra("MsgToStarmap");
                    MsgToStarmap msgToStarmap = new MsgToStarmap();
                    msgToStarmap.setHead(rpcMsgPkgBytes.getHeaddata());
                    msgToStarmap.setBody(rpcMsgPkgBytes.getBodydata());

                    if (msgToStarmap != null) {
                        ChatMsg chatMsg = ConvLocalServerMsg.MsgToStarmap2Message(msgToStarmap);
                        if (chatMsg.getType() == 12) {
                            if (ZYXApplication.getId() != Integer.valueOf(chatMsg.getContent())) {
                                initMPGCUser();
                            }
                        } else {
                            AddMessage(chatMsg);
                        }
                    }


                } else if (chatFlagInfo.getmChatPattern() == ChatPattern.MICRO_LIVE) {
                    RpcMsgPkgBytes rpcMsgPkgBytes = (RpcMsgPkgBytes) intent.getSerializableExtra("MsgMicroLive");
                    MsgMicroLive msgMicroLive = new MsgMicroLive();
                    msgMicroLive.setHead(rpcMsgPkgBytes.getHeaddata());
                    msgMicroLive.setBody(rpcMsgPkgBytes.getBodydata());

                    if (msgMicroLive != null) {
                        ChatMsg chatMsg = ConvLocalServerMsg.MsgMicroLive2Message(msgMicroLive);
                        if(chatMsg.getType() != 12){
                            // 讨论的消息进互动列表, 其余进直播列表; 只有正看着的那一边显示出来
                            MicroLiveMessageLogic microLogic = (MicroLiveMessageLogic) aMessageLogic;
                            boolean discuss = msgMicroLive.getMlMethod() == EnumMLiveMethod.ENML_METHOD_DISCUSS.getCode();
                            if (discuss == (EnumMLiveMethod.ENML_METHOD_DISCUSS == microLogic.getEnumMLiveMethod())) {
                                AddMessage(chatMsg);
                                microLogic.AddMessage(chatMsg);
                            } else {
                                (discuss ? microLogic.getRightMicroDatas() : microLogic.getLeftMicroDatas()).add(chatMsg);
                            }
                        }
                    }

                } else if (chatFlagInfo.getmChatPattern() == ChatPattern.GROUP_SEND_MESSAGE) {
                    // The group-send message arrives as a serialized MsgGroupSend object instead
                    // of raw head and body bytes.
                    MsgGroupSend msgGroupSend = (MsgGroupSend) intent.getSerializableExtra("MsgGroupSend");
                    if (msgGroupSend != null) {
                        ChatMsg chatMsg = ConvLocalServerMsg.MsgGroupSend2Message(msgGroupSend);
                        if(chatMsg.getType() != 12) {
                            AddMessage(chatMsg);
                        }
                    }

                }

                return;
            }

            // Reached when the intent is not an event for this conversation's table. A business
            // card is sent at once; otherwise non-empty picked paths are sent as a video or image
            // batch.
            BusinessCardInfo businessCardInfo = (BusinessCardInfo) intent.getSerializableExtra("Chat_BusinessCardInfo");

            if (businessCardInfo != null) {
                aMessageLogic.sendBussinessCard(businessCardInfo);
            } else {
                TransmitData mTransmitData = (TransmitData) intent.getSerializableExtra("transmitData");
                if (mTransmitData != null) {
                    List<String> mSelectedImages = mTransmitData.getPaths();
                    boolean isVideo = mTransmitData.isVideo();
                    if (mSelectedImages != null && mSelectedImages.size() > 0) {
                        // Scrolls to the bottom before sending so the new outgoing rows are in
                        // view.
                        listView.setSelection(listView.getCount() - 1);
                        if (isVideo) {
                            aMessageLogic.sendVideoArray(mSelectedImages);
                        } else {
                            aMessageLogic.sendImageArray(mSelectedImages);
                        }
                    }
                }
            }
        }
    };

    // Shows a focusable popup centred on the tapped view, loaded with the current user's own
    // avatar from ZYXApplication.head_url. The window is dimmed to 0.9. Any touch restores alpha 1
    // and returns false, so the popup still handles the touch.
    private void showPopupWindowUser(View tagView, int uid) {
        View contentView = LayoutInflater.from(this.ct).inflate(R.layout.pop_user_chat_dialog, null);
        PopupWindow popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ImageView imageViewHead = (ImageView) contentView.findViewById(R.id.iv_user_image_head);
        CommonUtils.imageLoadPicture(ct, imageViewHead, ZYXApplication.head_url, R.drawable.default_head);

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WindowManager.LayoutParams lp = ((BaseCompatActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseCompatActivity) ct).getWindow().setAttributes(lp);
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_bg));
        WindowManager.LayoutParams lp = ((BaseCompatActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f;
        ((BaseCompatActivity) ct).getWindow().setAttributes(lp);

        popupWindow.showAtLocation(tagView, Gravity.CENTER, 0, 0);
    }


    // Fills a TopCustombar anchored to rlayoutTSanckBar with the user dialog layout, loads the
    // current user's avatar into it and shows the bar.
    private void showMicroInfo() {
        TopCustombar<View> topCustombar = TopCustombar.make(this.rlayoutTSanckBar, R.layout.pop_user_chat_dialog);
        View v = topCustombar.getTV();
        ImageView imageViewHead = (ImageView) v.findViewById(R.id.iv_user_image_head);
        CommonUtils.imageLoadPicture(ct, imageViewHead, ZYXApplication.head_url, R.drawable.default_head);
        v.setVisibility(View.VISIBLE);

        topCustombar.showView();
    }

}
