/*
 * Shows a feed of "new things" posts read page by page from the local chat database, lets the user
 * open, like and inspect posts, and starts photo or video capture for a new post. Rows whose
 * extend_param is "0" are read newest-first by id and appended to mDatas, and lastIndex is the
 * cursor for the next page. Rows that arrive later through the event bus are put at the top of the
 * list. Likes go to the server, and counts returned by the detail screen are written back into
 * both mDatas and the stored row. initData must create mDatas and the moment-id map before any
 * load or event touches them.
 */
package com.dorroro.xyx.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterNewThingsList;
import com.dorroro.xyx.app.permission.utils.PermissionsManager;
import com.dorroro.xyx.app.permission.utils.PermissionsResultAction;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.db.newthings.NewThingsDatas;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NewThingsListMsg;
import com.dorroro.xyx.bean.service.NewThingsListMsgContent;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.imageloader.PhotoAlbumActivity;
import com.dorroro.xyx.record.video.RecordVideoActivity;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.CustomCameraDialog;
import com.dorroro.xyx.utils.CustomListPopupwindow;
import com.dorroro.xyx.utils.CustomListPopupwindowSplitLine;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.Photograph;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * Description: 新鲜事
 */
@SuppressLint("InflateParams")
public class NewThingsActivity extends BaseActivity implements CustomCameraDialog.ICameraDialog, MyAdapterNewThingsList.INewThingsMore, CustomListPopupwindow.IListPopupWindow {
    /**
     * Used as the intent action when opening the detail screen, so that screen can tell the
     * request came from here.
     */
    public static final String ACTIVITY_FLAG = NewThingsActivity.class.getCanonicalName();
    /**
     * Page size for database reads. A full page of 6 rows shows only 5, and the sixth serves as a
     * look-ahead that proves older rows still exist.
     */
    private final static int LIMIT_COUNT = 6;
    private final int CAMERA_OK = 1;//照相
    private ListView lvNewsLists;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private List<NewThingsListMsg> mDatas;
    private MyAdapterNewThingsList mMyAdapterNewsList;
    private Photograph mpPhotograph;
    private CustomListPopupwindowSplitLine mCustomListPopupwindow;
    private TransferDataUtil mTransferDataUtil;
    /**
     * Id of the oldest row shown so far, which later pages read below. The value -1 means nothing
     * is loaded yet, so the first query has no id bound.
     */
    private int lastIndex = -1;
    /**
     * Maps a post's moments id to the newThingId of the database row holding it. It is only filled
     * for rows whose stored JSON holds exactly one message, and changeSaveNewThingsDatas uses it
     * to find the row to rewrite.
     */
    private ConcurrentHashMap<Integer, String> momentdId2NewThingsIdmap;
    /**
     * Result of the last database page, reused when an event refreshes the load-more footer.
     */
    private boolean hasMore;

    @Override
    protected void initView() {
        setContentView(R.layout.newthings_activity);
        lvNewsLists = (ListView) findViewById(R.id.lv_newthings_lists);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        initTitleBar();
    }

    @Override
    protected boolean isRegister() {
        return true;
    }

    @Subscribe
    public void onEventMainThread(final NewThingsDatas event) {
        // The list and adapter must only change on the UI thread, so the work is posted there
        // whatever thread delivered the event.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only rows marked "0" belong in this feed, the same filter the database queries
                // use.
                if (event.getExtendParam().equals("0")) {
                    List<NewThingsListMsg> newThingsListMsgList = GsonTools.changeGsonToListAnther(event.getNewThingsContent(), NewThingsListMsg.class);
                    // Inserted at index 0 so the newest post appears on top. lastIndex is left
                    // alone because it tracks the oldest row, not the newest.
                    mDatas.addAll(0, newThingsListMsgList);
                    // Only a row holding a single message can be tied to one moments id, so
                    // multi-message rows are never mapped and never rewritten.
                    if (1 == newThingsListMsgList.size()) {
                        momentdId2NewThingsIdmap.put(newThingsListMsgList.get(0).getContent().getMomentsid(),
                                event.getNewThingId());
                    }
                    resetNewThingsAdapter();
                    // Passes the stored hasMore so that adding items at the top does not change
                    // whether paging continues.
                    loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), hasMore);
                }
            }
        });

    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleSearch.setVisibility(View.VISIBLE);
        ivTitleAdd.setVisibility(View.VISIBLE);
        ivTitleSearch.setImageResource(R.drawable.newthings_time_axis);
        ivTitleAdd.setImageResource(R.drawable.camera_main);
        tvTitleName.setText(R.string.new_things);
        ivTitleMainBack.setOnClickListener(this);
        ivTitleSearch.setOnClickListener(this);
        ivTitleAdd.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mDatas = new ArrayList<>();
        momentdId2NewThingsIdmap = new ConcurrentHashMap<>();
        // Paging starts by itself when the list is scrolled to the end, with no tap on the footer
        // needed.
        loadMoreListViewContainer.setAutoLoadMore(true);

        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Each load-more request waits 1000 ms before querying the next page below
                // lastIndex.
                loadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromDatabase(lastIndex, LIMIT_COUNT);
                    }
                }, 1000);
            }
        });
        // The adapter is bound to the same mDatas instance before the first load, so later loads
        // only need notifyDataSetChanged.
        resetNewThingsAdapter();

        mTransferDataUtil = new TransferDataUtil();
        mTransferDataUtil.setFlag("get");
        mTransferDataUtil.setUrl(ConstantAdresses.GET_NEW_THINGS_LIST);
        // The first page runs with lastIndex still -1, which selects the unbounded query.
        getDataFromDatabase(lastIndex, LIMIT_COUNT);
        initListDirPopupWindw();
    }

    /**
     * Runs a synchronous query ordered by id descending. It appends the parsed messages to mDatas,
     * moves lastIndex and reports to the footer whether more pages exist.
     */
    private void getDataFromDatabase(int index, int limitCount) {
        DbManager db = DbHelper.getChatInfoDatabase(null);
        List<NewThingsDatas> findAll;
        try {
            if (index == -1) {
                findAll = db.selector(NewThingsDatas.class).where("extend_param", "=", "0").orderBy("id", true).limit(limitCount).findAll();
            } else {
                // Rows strictly older than the cursor. The cursor row itself was the look-ahead
                // row of the last page, so it comes back here as the first row.
                findAll = db.selector(NewThingsDatas.class).where("id", "<", index).and("extend_param", "=", "0").orderBy("id", true).limit(limitCount).findAll();
            }
            if (findAll != null && findAll.size() > 0) {
                // Full page, so one more page exists. For example, ids 20..15 come back: 20..16
                // are shown, lastIndex becomes 16, and the next query (id < 16) starts again at
                // 15.
                if (findAll.size() == LIMIT_COUNT) {
                    for (int i = 0; i < findAll.size() - 1; i++) {
                        List<NewThingsListMsg> newThingsListMsgList = GsonTools.changeGsonToListAnther(findAll.get(i).getNewThingsContent(), NewThingsListMsg.class);
                        mDatas.addAll(newThingsListMsgList);
                        if (1 == newThingsListMsgList.size()) {
                            momentdId2NewThingsIdmap.put(newThingsListMsgList.get(0).getContent().getMomentsid(), findAll.get(i).getNewThingId());
                        }
                    }
                    // Points at the last shown row (the second-to-last fetched), not at the
                    // look-ahead row, so no row is skipped or shown twice.
                    lastIndex = findAll.get(findAll.size() - 2).getId();
                } else {
                    // A short page is the end of the data, so every returned row is shown.
                    for (int i = 0; i < findAll.size(); i++) {
                        List<NewThingsListMsg> newThingsListMsgList = GsonTools.changeGsonToListAnther(findAll.get(i).getNewThingsContent(), NewThingsListMsg.class);
                        mDatas.addAll(newThingsListMsgList);
                        if (1 == newThingsListMsgList.size()) {
                            momentdId2NewThingsIdmap.put(newThingsListMsgList.get(0).getContent().getMomentsid(), findAll.get(i).getNewThingId());
                        }
                    }
                    lastIndex = findAll.get(findAll.size() - 1).getId();
                }

                resetNewThingsAdapter();
                // True only when the page was full (size 6). A short page stops paging.
                hasMore = findAll.size() - LIMIT_COUNT >= 0 ? true : false;
                loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), findAll.size() - LIMIT_COUNT >= 0 ? true : false);
            } else {
                // An empty result ends paging. The first argument lets the footer tell "no posts
                // at all" apart from "no more posts".
                hasMore = false;
                loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), false);
            }
        } catch (Exception e) {
            // On a query or parse failure the error is only printed. lastIndex, hasMore and the
            // footer state stay as they were.
            e.printStackTrace();
        }
    }

    /**
     * Creates and binds the adapter once, with this activity as its item callback. After that,
     * changes to mDatas are only announced.
     */
    private void resetNewThingsAdapter() {
        if (mMyAdapterNewsList == null) {
            mMyAdapterNewsList = new MyAdapterNewThingsList(ct, mDatas, R.layout.item_follow_news_fragment);
            lvNewsLists.setAdapter(mMyAdapterNewsList);
            mMyAdapterNewsList.setMiNewThingsMore(this);
        } else {
            mMyAdapterNewsList.notifyDataSetChanged();
        }
    }

    /**
     * 初始化列表目录的popupWindow
     */
    private void initListDirPopupWindw() {
        // The popup is two thirds of the screen width (1080 px gives 720) and wraps its content
        // height.
        mCustomListPopupwindow = new CustomListPopupwindowSplitLine(LayoutInflater.from(ct).inflate(R.layout.ly_newthings_activity_popuwindow, null), ZYXApplication.screenWidth * 2 / 3, LayoutParams.WRAP_CONTENT, true, "com.dorroro.xyx.activity.NewThingsActivity");
        // 监听popupwindow消失事件，恢复window背景
        mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Brings back full window opacity, undoing the 0.9 dim that showMore applies while
                // the popup is visible.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mCustomListPopupwindow.setMyIListDialog(this);
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_add:
                // Before API 23 permissions are granted at install, so the camera dialog opens at
                // once. Later versions first ask for vibrate and camera, and a refusal shows the
                // help dialog.
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    CustomCameraDialog mCustomCameraDialog = new CustomCameraDialog(ct);
                    mCustomCameraDialog.setMyICameraDialog(this).show();
                } else {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                                    Manifest.permission.VIBRATE,
                                    Manifest.permission.CAMERA
                            },
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    CustomCameraDialog mCustomCameraDialog = new CustomCameraDialog(ct);
                                    mCustomCameraDialog.setMyICameraDialog(NewThingsActivity.this).show();
                                }

                                @Override
                                public void onDenied(String permission) {
                                    showPermissionsHelpDialog();
                                }
                            });
                }
                break;
            // The search icon is redrawn as a time-axis image in initTitle. It opens
            // TimeAxisActivity for the signed-in user, passing id, nickname, avatar and signature.
            case R.id.iv_title_search:
                Intent intent = new Intent(ct, TimeAxisActivity.class);
                intent.putExtra("user_id", ZYXApplication.useId);
                intent.putExtra("nickname", ZYXApplication.nickName);
                intent.putExtra("avatar_url", ZYXApplication.head_url);
                intent.putExtra("signature_content", ZYXApplication.signature_content);
                startActivityForIntent(intent);
                break;
        }
    }


    /**
     * Turns the shared three-option camera dialog into a two-option one (picture or short video)
     * by hiding the third option and the line before it.
     */
    @Override
    public void selectPictureOrVideo(final CustomCameraDialog mCustomCameraDialog, TextView tvFirst, TextView tvSecond, TextView
            tvThird, View viewSplitSecond) {
        tvThird.setVisibility(View.GONE);
        viewSplitSecond.setVisibility(View.GONE);
        tvFirst.setText(R.string.picture);
        tvSecond.setText(R.string.small_video);
        tvFirst.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    Intent intent = new Intent(ct, PhotoAlbumActivity.class);
                    // The action tells PhotoAlbumActivity the picked pictures are meant for a new
                    // post.
                    intent.setAction("RELEASE_NEWTHINGS_FLAG");
                    startActivityForIntent(intent);
                } else {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(NewThingsActivity.this,
                            new String[]{
                                    Manifest.permission.VIBRATE,
                                    Manifest.permission.CAMERA
                            },
                            new PermissionsResultAction() {
                                @Override
                                public void onGranted() {
                                    Intent intent = new Intent(ct, PhotoAlbumActivity.class);
                                    intent.setAction("RELEASE_NEWTHINGS_FLAG");
                                    startActivityForIntent(intent);
                                }

                                @Override
                                public void onDenied(String permission) {
                                    showPermissionsHelpDialog();
                                }
                            });
                }

                // The dialog is closed straight after the permission request starts, without
                // waiting for its result.
                if (mCustomCameraDialog != null) {
                    mCustomCameraDialog.dismiss();
                }
            }
        });
        tvSecond.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Video recording opens directly, with no permission request in this path.
                startActivity(RecordVideoActivity.class);
                if (mCustomCameraDialog != null) {
                    mCustomCameraDialog.dismiss();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1: if a captured photo file exists, its rotation is corrected and
            // saved, then its path is passed to ReleaseNewThingsActivity.
            case CAMERA_OK:
                File file = mpPhotograph.getFile();
                if (file != null && file.exists()) {
                    CommonUtils.adjustAngleAndSave(file.toString());
                    Intent intent = new Intent(ct, ReleaseNewThingsActivity.class);
                    intent.setAction("com.dorroro.xyx.activity.MainActivity");
                    intent.putExtra("filename", file.toString());
                    startActivityForIntent(intent);
                }
                break;
            // Request code 2 comes from onItemclick. Missing extras fall back to 0 or false, and
            // moments id 0 usually matches no post.
            case 2:
                if (resultCode == RESULT_OK) {
                    int momentsId = data.getIntExtra("momentsId", 0);
                    int readTimes = data.getIntExtra("readTimes", 0);
                    Boolean isLike = data.getBooleanExtra("isLike", false);
                    int comments = data.getIntExtra("comments", 0);
                    refreshItemState(momentsId, readTimes, isLike, comments);
                    LogSelf.i("momentsId:" + momentsId);
                    LogSelf.i("readTimes:" + readTimes);
                    LogSelf.i("isLike:" + isLike);
                    LogSelf.i("comments:" + comments);
                }
                break;
        }
    }

    /**
     * 修改保存的信息
     */
    private void changeSaveNewThingsDatas(NewThingsListMsg newThingsListMsg) {
        // Rewrites the stored row for a post so it reflects the new counts. Nothing happens for
        // posts without a mapped row id.
        if (newThingsListMsg != null) {
            String newThingsId = momentdId2NewThingsIdmap.get(newThingsListMsg.getContent().getMomentsid());
            if (!TextUtils.isEmpty(newThingsId)) {
                DbManager db = DbHelper.getChatInfoDatabase(null);
                try {
                    // The message is wrapped in "[...]" so the stored content stays a one-element
                    // JSON array, the same shape the loaders parse with changeGsonToListAnther.
                    db.update(NewThingsDatas.class, WhereBuilder.b("newthings_id", "=", newThingsId), new KeyValue("newthings_content", "[" + GsonTools.createGsonString(newThingsListMsg) + "]"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 刷新某条新鲜事的显示状态
     */
    private void refreshItemState(int momentsId, int readTimes, Boolean isLike, int comments) {
        if (mDatas != null) {
            Boolean bChange = false;
            for (int i = 0; i < mDatas.size(); i++) {
                NewThingsListMsg newThingsListMsg = mDatas.get(i);
                if (newThingsListMsg.getContent().getMomentsid() == momentsId) {
                    // The like count moves only when the like state actually flips. For example, 4
                    // likes, not liked before, isLike true gives 5, while a repeated true leaves
                    // 4.
                    if (newThingsListMsg.isIslike() != isLike) {
                        if (isLike) {
                            newThingsListMsg.setLikecount(newThingsListMsg.getLikecount() + 1);
                        } else {
                            newThingsListMsg.setLikecount(newThingsListMsg.getLikecount() - 1);
                        }
                        newThingsListMsg.setIslike(isLike);
                    }

                    // Visit and comment counts are replaced outright with the detail screen's
                    // values, not added to.
                    newThingsListMsg.setVisitnum(readTimes);
                    newThingsListMsg.setCommentcount(comments);
                    bChange = true;
                    changeSaveNewThingsDatas(newThingsListMsg);
                    break;
                }
            }
            if (bChange) {
                mMyAdapterNewsList.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void OnClickHead(View v, NewThingsListMsg bean) {
        // Posts without a sender have no profile to open, so the click is ignored.
        if (bean.getSenduser() != null) {
            Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
            intentOther.putExtra("user_id", bean.getSenduser().getUserid());
            startActivityForIntent(intentOther);
        }
    }

    @Override
    public void showMore(View v, NewThingsListMsg bean) {
        // The same popup instance is shown centred for every post, and the window is dimmed to 0.9
        // until onDismiss restores it.
        mCustomListPopupwindow.setAnimationStyle(R.style.popuWindowsAnimCenter);
        mCustomListPopupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.9f;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onPopupwindowItemCallback(String[] strs, int position) {
        // Whichever item is picked, its label is shown in a toast for 1000 ms and the popup is
        // closed.
        String item = strs[position];
        if (item.equals("特别关注")) {

        } else if (item.equals("不看他的动态")) {

        } else if (item.equals("举报")) {

        } else if (item.equals("收藏")) {

        }
        ToastManager.toast(ct, item, 1000);
        mCustomListPopupwindow.dismiss();
    }

    /**
     * 向服务器发送数据
     */
    private void sendDataToService(TransferDataUtil mUtil) {
        // Builds the request envelope: an AddFriendsJson whose data holds a header label and a msg
        // body chosen by the flag, serialized to JSON and posted as form field "param".
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        // Kept final so the async callback dispatches on the flag as it was when the request was
        // sent.
        final String flag = mUtil.getFlag();
        if (flag.equals("get")) {
            releaseNewThingsJsonData.setHead(new Head("获取新鲜事列表"));
            Object dataObj = new Object();
            releaseNewThingsJsonData.setMsg(dataObj);
        } else if (flag.equals("fabulous")) {// 点赞
            // isCan holds the like state before the click. True means the post was already liked,
            // so this is an unlike request.
            if (mUtil.isCan()) {
                releaseNewThingsJsonData.setHead(new Head("取消点赞"));
            } else {
                releaseNewThingsJsonData.setHead(new Head("点赞"));
            }
            // The body is a JSON object holding just the moments id, e.g. { "momentsid":42 }.
            Object obj = GsonTools.changeGsonToBean("{ \"momentsid\":" + mUtil.getPacketId() + " }", Object.class);
            releaseNewThingsJsonData.setMsg(obj);
        }
        addFriendsJson.setData(releaseNewThingsJsonData);
        String createGsonStr = GsonTools.createGsonString(addFriendsJson);

        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);
        // The request is only sent when the network check returns non-zero. Otherwise nothing is
        // sent and no message is shown.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            // A non-zero code in the response means the server failed, and a
                            // data-error toast is shown. Parse failures show the same toast.
                            if (addFriendsJson.getCode() != 0) {// 服务器异常
                                ToastManager.toast(ct, R.string.data_exception, 1000);
                            } else {
                                if (flag.equals("get")) {
                                    parseNewThingsData(addFriendsJson);
                                } else if (flag.equals("fabulous")) {
                                    parseFabulousData(mUtil);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastManager.toast(ct, R.string.data_exception, 1000);
                        }
                    }
                }

                /**
                 * 解析点赞数据
                 *
                 * @param mUtil
                 */
                private void parseFabulousData(TransferDataUtil mUtil) {
                    // Applies a confirmed like or unlike to the first post in mDatas with the sent
                    // moments id.
                    int packetId = mUtil.getPacketId();
                    for (NewThingsListMsg element : mDatas) {
                        NewThingsListMsgContent content = element.getContent();
                        int likecount = element.getLikecount();
                        if (content.getMomentsid() == packetId) {
                            if (mUtil.isCan()) {
                                // An unlike never takes the count below zero. For example, 3
                                // becomes 2, but 0 stays 0.
                                if (likecount == 0) {
                                    likecount = 0;
                                } else {
                                    likecount -= 1;
                                }
                                element.setLikecount(likecount);
                            } else {
                                likecount += 1;
                                element.setLikecount(likecount);
                            }
                            // The new state is the reverse of the state before the request (liked
                            // becomes not liked, and the reverse).
                            element.setIslike(!mUtil.isCan());
                            resetNewThingsAdapter();
                            break;
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors are left to the base callback, so the local like state is not
                    // changed.
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    /**
     * 解析从服务器获得的新鲜事列表数据
     *
     * @param addFriendsJson
     */
    private void parseNewThingsData(AddFriendsJson addFriendsJson) {
        // A non-empty server list replaces every item on screen. An empty or missing list leaves
        // the current items in place.
        ReleaseNewThingsJsonData data = addFriendsJson.getData();
        if (data != null) {
            List<NewThingsListMsg> newThings = GsonTools.resetGsonToNewThingsList(data.getMsg(), NewThingsListMsg.class);
            if (newThings != null && newThings.size() > 0) {
                mDatas.clear();
                mDatas.addAll(newThings);
                resetNewThingsAdapter();
            }
        }
    }

    @Override
    public void fabulous(NewThingsListMsg bean, int position) {
        // Posts without content have no moments id and are ignored. Each click builds a fresh
        // request state, replacing the field's previous value.
        NewThingsListMsgContent content = bean.getContent();
        if (content != null) {
            mTransferDataUtil = new TransferDataUtil();
            mTransferDataUtil.setFlag("fabulous");
            // The URL is picked from the current state: already liked goes to the cancel endpoint,
            // otherwise to the like endpoint.
            if (bean.isIslike()) {
                mTransferDataUtil.setUrl(ConstantAdresses.NEW_THINGS_CANCEL_FABULOUS);
            } else {
                mTransferDataUtil.setUrl(ConstantAdresses.NEW_THINGS_FABULOUS_FUNCTION);
            }
            mTransferDataUtil.setPacketId(content.getMomentsid());
            mTransferDataUtil.setCan(bean.isIslike());
            // 向服务器发送数据
            sendDataToService(mTransferDataUtil);
        }
    }

    @Override
    public void onItemclick(NewThingsListMsg bean, int position) {
        Intent intent = new Intent(ct, NewThingsDetailsActivity.class);
        intent.setAction(ACTIVITY_FLAG);
        intent.putExtra("new_things", bean);
        startActivityForResult(intent, 2);
    }


}
