/*
 * Shows one user's time-axis feed: a header filled from the launching intent, and a list that
 * pages its posts in from the server. The paging cursor is momentsid, which starts at 0 and after
 * each non-empty page holds the momentsid of that page's last item, so each getTimeAxisInfo call
 * asks for the posts after the ones already shown. initData reads views that initView looks up, so
 * initView has to run first. initData then builds the adapter over newsListCounts, wires load-more
 * and row clicks, and requests the first page. Title buttons open other screens or a camera
 * dialog, and its picture option returns through onActivityResult to the release screen.
 */
package com.dorroro.xyx.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterTimeAxisList;
import com.dorroro.xyx.app.permission.utils.PermissionsManager;
import com.dorroro.xyx.app.permission.utils.PermissionsResultAction;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.adapter.PictureInfo;
import com.dorroro.xyx.bean.common.TransmitData;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.TimeAxisServerDataMsg;
import com.dorroro.xyx.bean.service.TimeAxisServerDataMsgArray;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.record.video.RecordVideoActivity;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.CustomCameraDialog;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.Photograph;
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

import org.json.JSONObject;

/**
 * 个人沟通---时光轴
 *
 */
public class TimeAxisActivity extends BaseActivity implements CustomCameraDialog.ICameraDialog {

    private ImageView ivHead;

    private LoadMoreListViewContainer loadMoreListViewContainer;

    private ListView mListView;
    /**
     * Rows from every loaded page are appended here and never cleared; the adapter holds this same
     * list.
     */
    private List<TimeAxisServerDataMsgArray> newsListCounts = null;
    /**
     * Built once in initData, so calling notifyDataSetChanged after addAll is enough to show new
     * rows.
     */
    private MyAdapterTimeAxisList mMyAdapterTimeAxisList = null;

    /**
     * 相机类
     */
    private Photograph mpPhotograph;
    /**
     * Only this request code is handled in onActivityResult; other results are ignored.
     */
    private final int CAMERA_OK = 1;
    /**
     * 时光轴id
     */
    private int momentsid;
    /**
     * 用户id
     */
    private String userId;


    private File file;


    public TimeAxisActivity() {

    }


    /**
     * Reads userId from the "user_id" extra, and every feed request sends it. The avatar, nickname
     * and signature extras are used only for the header.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.time_axis_activity);

        ivHead = (ImageView) findViewById(R.id.iv_timeaxis_activity_head);
        mListView = (ListView) findViewById(R.id.lv_tac_list);
        loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);



        // Clicks on the avatar come back to this activity and are handled by the
        // iv_timeaxis_activity_head case in processClick.
        ivHead.setOnClickListener(this);

        initTitleBar();

        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        CommonUtils.imageLoadPicture(ct, ivHead, intent.getStringExtra("avatar_url"), R.drawable.default_head);
        ((TextView) findViewById(R.id.tv_timeaxis_activity_nickname)).setText(intent.getStringExtra("nickname"));
        ((TextView) findViewById(R.id.tv_timeaxis_activity_signature)).setText(intent.getStringExtra("signature_content"));

    }





    /**
     * The three action slots keep their ids but get new images: the photograph slot shows the
     * new-things icon, search shows the comment icon and add shows the camera. processClick
     * switches on the ids, not on the images.
     */
    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);

        ivTitlePhotograph.setVisibility(View.VISIBLE);
        ivTitleSearch.setVisibility(View.VISIBLE);
        ivTitleAdd.setVisibility(View.VISIBLE);

        ivTitlePhotograph.setImageResource(R.drawable.time_axis_newthings);
        ivTitleSearch.setImageResource(R.drawable.time_axis_comment);
        ivTitleAdd.setImageResource(R.drawable.camera_main);

        ivTitlePhotograph.setOnClickListener(this);
        ivTitleSearch.setOnClickListener(this);
        ivTitleAdd.setOnClickListener(this);
        ivTitleMainBack.setOnClickListener(this);

        tvTitleName.setText(R.string.time_axis);
    }

    @Override
    protected void initData() {
        newsListCounts = new ArrayList<>();
        mMyAdapterTimeAxisList = new MyAdapterTimeAxisList(this, newsListCounts, R.layout.item_axis_activity);

        // Auto load-more makes the container call the handler below by itself when the list
        // reaches its end.
        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Waits one second and then requests the next page, using whatever momentsid the
                // last response left.
                loadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getTimeAxisInfo();
                    }
                }, 1000);
            }
        });
        mListView.setAdapter(mMyAdapterTimeAxisList);
        // Turns a timeline row into the bean the detail screen expects. user_info is filled from
        // GlobalData.mCurrentUserInfo, not from this screen's userId.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TimeAxisServerDataMsgArray item = (TimeAxisServerDataMsgArray) parent.getAdapter().getItem(position);
                // getItem may return null for a position with no row. In that case nothing opens.
                if (item != null) {
                    DynamicServerDataMsgContentArray bean = new DynamicServerDataMsgContentArray();
                    bean.setDescribe(item.getDescribe());
                    bean.setMomentsid(item.getMomentsid());
                    bean.setPublishtime(item.getPublishtime());
                    bean.setResource(item.getResource());

                    NewThingsListMsgSenduser user = new NewThingsListMsgSenduser();
                    user.setAvatar_small(GlobalData.mCurrentUserInfo.getUserHead());
                    user.setId(GlobalData.mCurrentUserInfo.getId());
                    user.setNickname(GlobalData.mCurrentUserInfo.getUserName());
                    user.setUserid(GlobalData.mCurrentUserInfo.getUserId());

                    Intent intent = new Intent(ct, DynamicDetailsActivity.class);
                    intent.putExtra("user_info", user);
                    intent.putExtra("item_details", bean);
                    startActivityForIntent(intent);


                }
            }
        });

        // First page: momentsid is still 0 here.
        getTimeAxisInfo();
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_photograph:
                //  新鲜事
                startActivity(NewThingsActivity.class);
                break;
            case R.id.iv_title_search:
                //  时光轴评论
                startActivity(TimeAxisCommentActivity.class);
                break;
            case R.id.iv_title_add:
                //  发布新鲜事相机
                if (Build.VERSION.SDK_INT < 23) {
                    new CustomCameraDialog(ct).setMyICameraDialog(this).show();
                } else {
                    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                            Manifest.permission.VIBRATE,
                            Manifest.permission.CAMERA,}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            new CustomCameraDialog(ct).setMyICameraDialog(TimeAxisActivity.this).show();
                        }

                        @Override
                        public void onDenied(String permission) {
                            // A denial shows the help dialog instead of the camera dialog.
                            showPermissionsHelpDialog();
                        }
                    });
                }
                break;
            case R.id.iv_timeaxis_activity_head:
                //返回个人界面
                Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
                // The home page gets ZYXApplication.useId, not the userId extra this screen was
                // opened with.
                intentOther.putExtra("user_id", ZYXApplication.useId);
                startActivityForIntent(intentOther);
                break;
        }
    }

    /**
     * CustomCameraDialog calls this to let the screen set up its rows. Here only two are used,
     * picture and short video, so the third row and its divider are hidden.
     */
    @Override
    public void selectPictureOrVideo(final CustomCameraDialog mCustomCameraDialog, TextView tvFirst, TextView tvSecond, TextView tvThird, View viewSplitSecond) {

        tvThird.setVisibility(View.GONE);
        viewSplitSecond.setVisibility(View.GONE);

        tvFirst.setText(R.string.picture);
        tvSecond.setText(R.string.small_video);

        tvFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Photograph is kept in mpPhotograph so that onActivityResult can read its
                // file later.
                mpPhotograph = new Photograph(ct, false);
                if (mCustomCameraDialog != null) {
                    mCustomCameraDialog.dismiss();
                }
            }
        });

        tvSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video path opens the recorder directly and does not come back through
                // onActivityResult here.
                startActivity(RecordVideoActivity.class);
                if (mCustomCameraDialog != null) {
                    mCustomCameraDialog.dismiss();
                }
            }
        });
    }

    /**
     * 系统相机拍照
     * CAMERA_OK
     * onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_OK:
                // A cancelled capture, or a result that arrives with no Photograph created, ends
                // here with nothing opened.
                if (resultCode != RESULT_OK || mpPhotograph == null) {
                    break;
                }
                File file = mpPhotograph.getFile();
                // Continues only when the photo file exists on disk.
                if (file != null && file.exists()) {
                    String path = file.toString();
                    // The image at this path goes through adjustAngleAndSave before the path is
                    // handed on.
                    CommonUtils.adjustAngleAndSave(path);

                    Intent intent = new Intent(ct, ReleaseNewThingsActivity.class);
                    intent.setAction("RELEASE_NEWTHINGS_FLAG");
                    // The release screen takes a list of paths plus a map keyed by those same
                    // paths. Here both hold just the one photo.
                    ArrayList<String> imagesPaths = new ArrayList<>();
                    imagesPaths.add(file.toString());
                    Map<String, PictureInfo> map = new HashMap<>();
                    for (String s : imagesPaths) {
                        map.put(s, new PictureInfo(true, s, true, ""));
                    }
                    TransmitData transmitData = new TransmitData();
                    transmitData.setPaths(imagesPaths);
                    transmitData.setPictureInfosMap(map);
                    // Marks the payload as pictures, not video.
                    transmitData.setVideo(false);
                    intent.putExtra("transmitData", transmitData);
                    startActivityForIntent(intent);
                }
                break;
        }
    }

    /**
     * 得到时光轴信息
     */
    private void getTimeAxisInfo() {
        // Builds the request envelope. The head names the command, msg carries userid and
        // momentsid, and the whole envelope is serialized to one string sent as the "param" form
        // field.
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        Head head = new Head("获取谁时光轴列表");
        releaseNewThingsJsonData.setHead(head);

        // Example: userId "42" and momentsid 21 give {"userid": "42","momentsid": 21}.
        // JSONObject.quote adds the quotes and escapes the id. A missing user_id extra becomes the
        // text null from String.valueOf.
        String str = "{\"userid\": " + JSONObject.quote(String.valueOf(userId)) + "," +
                "\"momentsid\": " + momentsid + "}";

        // Parsed into a generic Gson object, so msg is serialized as nested JSON and not as a
        // quoted string.
        Object object = GsonTools.changeGsonToBean(str, Object.class);
        releaseNewThingsJsonData.setMsg(object);

        addFriendsJson.setData(releaseNewThingsJsonData);
        String obToStr = GsonTools.createGsonString(addFriendsJson);

        Map<String, Object> params = new HashMap<>();
        params.put("param", obToStr);

        // When isNetworkAvailable returns 0 the method returns before posting, and loadMoreFinish
        // is not called for this attempt.
        if (CommonUtils.isNetworkAvailable(ct) == 0) {
            return;
        }
        Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/newsfeed/timeline/getListMS", params, new MyCallBack<String>(ct) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);

                if (!TextUtils.isEmpty(result)) {
                    AddFriendsJson msgObj;
                    msgObj = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                    // Any non-zero code leaves the list and the load-more state unchanged.
                    if (msgObj.getCode() == 0) {

                        try {
                            ReleaseNewThingsJsonData releaseNewThingsJsonDataObj = msgObj.getData();
                            TimeAxisServerDataMsg content;
                            content = GsonTools.resetObjectGsonToBean(releaseNewThingsJsonDataObj.getMsg(),
                                    TimeAxisServerDataMsg.class);

                            if (content != null) {
                                List<TimeAxisServerDataMsgArray> array = content.getArray();
                                if (array != null && array.size() > 0) {
                                    // Moves the cursor to the last item of this page. For example,
                                    // a page with momentsids 30, 25 and 21 makes the next request
                                    // send 21.
                                    momentsid = array.get(array.size() - 1).getMomentsid();
                                    //累计添加数据
                                    newsListCounts.addAll(array);
                                    mMyAdapterTimeAxisList.notifyDataSetChanged();
                                    // The list is non-empty and array.size() is above 0 here, so
                                    // this reports more pages may follow.
                                    loadMoreListViewContainer.loadMoreFinish(newsListCounts.isEmpty(), array.size() != 0);
                                } else {
                                    // An empty or missing array ends paging.
                                    loadMoreListViewContainer.loadMoreFinish(newsListCounts.isEmpty(), false);
                                }
                            }
                        } catch (Exception e) {
                            // A failure while reading the data reports hasMore true, so load-more
                            // can try the same cursor again.
                            loadMoreListViewContainer.loadMoreFinish(newsListCounts.isEmpty(), true);
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Network or server errors also keep hasMore true and leave momentsid unchanged,
                // so a retry asks for the same page.
                loadMoreListViewContainer.loadMoreFinish(newsListCounts.isEmpty(), true);
            }
        });
    }


}
