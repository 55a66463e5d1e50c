/*
 * Shows a pull-to-refresh list of community posts for the screen that hosts it, loading them from
 * whichever of three server endpoints setUrlData chose. initData creates the shared row list and
 * adapter, builds the more-options popup and fires the first request; pull-down gestures and
 * StarmapArticle events fire refresh requests that carry the last refresh time. Each response is
 * parsed into DynamicServerDataMsgContentArray rows, merged with the list by momentsid so the new
 * batch comes first, and the adapter is refreshed. Adapter callbacks handle avatar, like, more,
 * share and item clicks; likes are posted to the server before the matching row changes, and the
 * detail screen returns counts through onActivityResult.
 */
package com.dorroro.xyx.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.ForwardAcitity;
import com.dorroro.xyx.activity.StarMapActivity;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.community.CommunityDetailsActivity;
import com.dorroro.xyx.activity.eventbusmsg.StarmapArticle;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterCommunityList;
import com.dorroro.xyx.adapter.listview.MyAdapterDynamicList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.StarGroupArticleAuthor;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.db.message.DynamicInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.VideoCommunity;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.CustomListPopupwindow;
import com.dorroro.xyx.utils.CustomListPopupwindowSplitLine;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.HtmlUtil;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshBase;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshListView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the adapter's row callback (DynamicListMore) and the popup's item listener
 * (IListPopupWindow), so row actions and popup choices all come back into this fragment.
 */
public class CommunityStarMapFragment extends BaseFragment implements
        MyAdapterDynamicList.DynamicListMore,
        CustomListPopupwindow.IListPopupWindow{

    /**
     * Used as the action of the forward intent built in onShare, marking this fragment as the
     * sender.
     */
    public static String ACTIVITY_ACTION = "com.dorroro.xyx.fragment.chat.CommunityStarMapFragment";

    private PullToRefreshListView lvStarMapChannelList;
    private View footerView;
    /**
     * Rows shown by the list. Created once in initData and afterwards changed only in place
     * (clear, addAll, element setters), so it survives the view being rebuilt.
     */
    private List<DynamicServerDataMsgContentArray> mDatas;
    private MyAdapterCommunityList myAdapterCommunityList;
    /**
     * Starts at -1 and is set to the momentsid of the last item of each non-empty parsed batch.
     */
    private int momentsid = -1;
    /**
     * Group id of a StarMapChatActivity host as text; stays null for any other host.
     */
    private String starmapId;


    private CustomListPopupwindowSplitLine mCustomListPopupwindow;

    /**
     * Endpoint for list requests; empty until setUrlData is called, and while empty no request is
     * made.
     */
    private String urlData = "";
    /**
     * Time sent as the cursor on refresh requests; empty before it is first filled, which the
     * request builders turn into "no" or the current time.
     */
    private String lastRefreshTime = "";
    /**
     * Time shown in the pull header's last-updated label, written by setLastUpdateTime.
     */
    private String text = "";

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.star_map_chat_community_fragment, null, false);
        // starmapId is read here, before initData builds any request, and only a
        // StarMapChatActivity host supplies it.
        if(ct instanceof StarMapChatActivity){
            starmapId = String.valueOf(((StarMapChatActivity)ct).getGroupId());
        }
        // Footer shown under the list while it is empty; resetRightAdapter adds it once and
        // removes it when rows arrive.
        footerView = LayoutInflater.from(ct).inflate(R.layout.listview_default_empty_footer, null);
        lvStarMapChannelList = (PullToRefreshListView) view.findViewById(R.id.lv_smcc_fragment);
        // Only pull-down refresh is used; setHasMoreData(false) in initData also keeps load-more
        // off.
        lvStarMapChannelList.setPullLoadEnabled(false);
        lvStarMapChannelList.setPullRefreshEnabled(true);

        lvStarMapChannelList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // isTop becomes true once the first row sits at index 0 with its top edge at the
                // list's top; it is not cleared here, only when a touch scroll starts.
                if (firstVisibleItem == 0) {
                    View firstVisibleItemView = lvStarMapChannelList.getChildAt(0);
                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                        isTop = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A finger drag that starts from the very top clears isTop and, if the host's
                // introduction layout is visible, sends message 0 to the host's handler; flings
                // and idle changes do nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && isTop) {
                    isTop = false;
                    if(ct instanceof StarMapChatActivity){
                        if(((StarMapChatActivity) ct).getLlIntroduce().getVisibility() == View.VISIBLE){
                            ((StarMapChatActivity) ct).getHandler().sendEmptyMessage(0);
                        }
                    }

                }
            }
        });


        return view;
    }

    /**
     * Stamps the current time into text and the header label; on success it runs after
     * lastRefreshTime has already copied the previous text.
     */
    private void setLastUpdateTime() {
        text = DateCommonUtil.getStringDate();
        lvStarMapChannelList.setLastUpdatedLabel(text);
    }

    /**
     * Shared by the two scroll callbacks: onScroll sets it and onScrollStateChanged consumes it.
     */
    private boolean isTop;

    /**
     * Returns this so the call can be chained where the fragment is created; it must come before
     * initData, since the first load reads urlData.
     */
    public CommunityStarMapFragment setUrlData(String url){
        this.urlData = url;
        return this;
    }
    @Override
    protected void initData(Bundle savedInstanceState) {

        // Kept if already present, so rows survive a destroyed and recreated view.
        if(mDatas == null){
            mDatas = new ArrayList<>();
        }
        // Order matters: the adapter must exist before a response can update it, and the popup
        // must exist before any showMore click.
        resetRightAdapter();
        initListDirPopupWindw();
        // The first load passes false, which sends "no" as the time (and gettop true for the
        // star-map endpoint).
        getCommunityListData(false);
        lvStarMapChannelList.setHasMoreData(false);

        lvStarMapChannelList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //获取社区数据
                getCommunityListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    /**
     * Ends both pull indicators; called on success, on error and when there is no network.
     */
    private void onLoaded() {
        lvStarMapChannelList.onPullDownRefreshComplete();
        lvStarMapChannelList.onPullUpRefreshComplete();
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * 刷新列表数据
     */
    private void resetRightAdapter() {
        // On the first call the adapter is created over mDatas and the footer is added before
        // setAdapter, as ListView on older Android releases requires; later calls only notify the
        // adapter.
        if (myAdapterCommunityList == null) {
            myAdapterCommunityList = new MyAdapterCommunityList(ct,
                    mDatas, R.layout.item_dynamic_fragment);
            myAdapterCommunityList.setDynamicListMore(this);
            lvStarMapChannelList.getRefreshableView().addFooterView(footerView, null, false);
            lvStarMapChannelList.getRefreshableView().setAdapter(myAdapterCommunityList);
        } else {
            myAdapterCommunityList.notifyDataSetChanged();
        }
        // Once any row exists the footer is removed; later calls find no footer to remove, and it
        // is never added back.
        if (mDatas.size() > 0) {
            lvStarMapChannelList.getRefreshableView().removeFooterView(footerView);
        }
    }

    /**
     * 从服务器获取数据
     * @param isRefresh 是否是刷新
     */
    private void getCommunityListData(final boolean isRefresh) {

        // With no endpoint set there is no request and onLoaded is not called.
        if(TextUtils.isEmpty(urlData)){
            return;
        }
        String gsonStr = null;
        // Each known endpoint gets its own body. The star-map article list sends last_time and
        // starmapid, written unquoted so a null starmapId becomes the literal null, and asks for
        // top items only on the initial load.
        if(urlData.equals(ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/bbs/Bbsarticle/getBbssrtilelistStarmap")){
            if(isRefresh){
                if(TextUtils.isEmpty(lastRefreshTime)){
                    gsonStr =  "{\"last_time\": \"no\",\"starmapid\": "+starmapId+",\"gettop\": false}";
                }else{
                    gsonStr =  "{\"last_time\": \""+lastRefreshTime+"\",\"starmapid\": "+starmapId+",\"gettop\": false}";
                }
            }else{
                gsonStr =  "{\"last_time\": \"no\",\"starmapid\": "+starmapId+",\"gettop\": true}";
            }
        }else if(urlData.equals(ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/starmap/Mwatch/getList")){
            if(isRefresh){
                if(TextUtils.isEmpty(lastRefreshTime)){
                    lastRefreshTime = DateCommonUtil.getStringDate();
                }
                gsonStr =  "{\"last_time\": \""+lastRefreshTime+"\"}";
            }else{
                gsonStr =  "{\"last_time\": \"no\"}";
            }
        }else if(urlData.equals(ConstantAdresses.POST_MY_TOPIC)){
            if(isRefresh){
                if(TextUtils.isEmpty(lastRefreshTime)){
                    lastRefreshTime = DateCommonUtil.getStringDate();
                }
                gsonStr =  "{\"create_time\": \""+lastRefreshTime+"\"}";
            }else{
                gsonStr =  "{\"create_time\": \"no\"}";
            }
        }

        // The body is wrapped by FactoryBean and posted as the single form field param; for a URL
        // matching none of the three branches gsonStr is still null here.
        String createGsonStr= FactoryBean.getSendJsonData("获取星团社区文章列表",gsonStr);

        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);

        // A zero from isNetworkAvailable means no network: nothing is sent and only the indicators
        // are closed.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(urlData, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    // lastRefreshTime takes the label time of the previous success before
                    // setLastUpdateTime writes the new one; after the first load text is still
                    // empty, so the next refresh sends an empty-cursor value ("no" or the current
                    // time).
                    lastRefreshTime = text;
                    setLastUpdateTime();
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // The list is parsed only for code 0.
                        if (addFriendsJson.getCode() == 0) {
                            parseCommunityDate(addFriendsJson,isRefresh);
                        }
                    }
                    // Runs whatever the code, so the header never stays spinning after a response.
                    onLoaded();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    onLoaded();
                }
            });
        } else {
            onLoaded();
        }
    }


    /**
     * 解析数据
     */
    private void parseCommunityDate(AddFriendsJson addFriendsJson, boolean isRefresh) {

        // Stays null unless a parser finds a non-empty list; a null or empty result leaves mDatas
        // untouched.
        List<DynamicServerDataMsgContentArray> array = null;
        // Any exception inside, such as a key missing from one item, abandons the whole batch
        // without any report.
        try {
            ReleaseNewThingsJsonData data = addFriendsJson.getData();
            // The msg payload is turned back into JSON text and read with org.json so the parsers
            // can probe optional keys with has().
            JSONObject jsonObject = new JSONObject(GsonTools.createGsonString(data.getMsg()));
            if (jsonObject != null) {
                // POST_MY_TOPIC responses keep list at the top level; every other endpoint nests
                // it under bbs.
                if(urlData.equals(ConstantAdresses.POST_MY_TOPIC)){

                    array = parsePostData(jsonObject, array);

                }else{
                    array = parseActicleData(jsonObject, array);
                }

                if (array != null && array.size() > 0) {
                    // Example: rows with momentsid 5, 4, 3 and a batch of 6, 5 become 6, 5, 4, 3,
                    // the batch's copy of 5 replacing the old one.
                    List<DynamicServerDataMsgContentArray> newDatas = getNewDatas(mDatas, array);
                    mDatas.clear();
                    mDatas.addAll(newDatas);
                    resetRightAdapter();
                    momentsid = array.get(array.size() - 1).getMomentsid();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds rows from the user's own topics. Each row gets the logged-in user from ZYXApplication
     * as author; the item JSON is not read for one.
     */
    private List<DynamicServerDataMsgContentArray> parsePostData(JSONObject jsonObject, List<DynamicServerDataMsgContentArray> array) throws JSONException {
        if(jsonObject.has("list")) {
            JSONArray list = jsonObject.getJSONArray("list");
            if (list != null && list.length() > 0) {
                array = new ArrayList<>(list.length());
                for (int i = 0; i < list.length(); i++) {
                    JSONObject obj = (JSONObject) list.get(i);
                    DynamicServerDataMsgContentArray msgContentArray = new DynamicServerDataMsgContentArray();
                    NewThingsListMsgSenduser user = new NewThingsListMsgSenduser();
                    user.setId(ZYXApplication.getId());
                    user.setNickname(ZYXApplication.nickName);
                    user.setUserid(ZYXApplication.useId);
                    user.setAvatar_small(ZYXApplication.head_url);
                    msgContentArray.setUser(user);

                    // Keys are read with getX, so one missing or mistyped key throws and ends
                    // parsing of the whole response.
                    msgContentArray.setMomentsid(obj.getInt("article_id"));
                    if(obj.has("bbs")){
                        // category_id comes from the nested bbs object when it is present;
                        // otherwise it is not set.
                        msgContentArray.setCategory_id(obj.getJSONObject("bbs").getInt("category_id"));
                    }

                    msgContentArray.setReads(obj.getInt("click"));
                    msgContentArray.setComment(obj.getInt("commcount"));
                    msgContentArray.setPublishtime(obj.getString("create_time"));
                    msgContentArray.setIslike(obj.getBoolean("islike"));

                    msgContentArray.setLikes(obj.getInt("likes"));
                    msgContentArray.setDescribe(obj.getString("title"));
                    msgContentArray.setShare(true);

                    NewThingsListMsgContentResource mMsgContentResource = new NewThingsListMsgContentResource();
                    String content = obj.getString("content");
                    // content is itself a JSON string. Video posts keep image and video and get
                    // type 2; others get type 1, keep desc as article content and turn each img
                    // src found in that HTML into an image indexed from 0, so two tags give
                    // indexes 0 and 1.
                    VideoCommunity videoCommunity = GsonTools.changeGsonToBean(content, VideoCommunity.class);

                    mMsgContentResource.setType(videoCommunity.isVideo()?2:1);

                    if(videoCommunity.isVideo()){
                        mMsgContentResource.setImage(videoCommunity.getImage());
                        mMsgContentResource.setVideo(videoCommunity.getVideo());
                    }else{
                        List<String> imgSrc = HtmlUtil.getImgSrc(videoCommunity.getDesc());
                        msgContentArray.setArticleContent(videoCommunity.getDesc());
                        List<NTLMsgContentResourceImages> images = new ArrayList<>(imgSrc.size());
                        for(int j = 0;j<imgSrc.size();j++){
                            images.add(new NTLMsgContentResourceImages(j,imgSrc.get(j)));
                        }
                        mMsgContentResource.setImages(images);
                    }
                    msgContentArray.setResource(mMsgContentResource);
                    msgContentArray.setStarcomment(null);
                    array.add(msgContentArray);
                }
            }
        }
        return array;
    }

    /**
     * Builds rows from bbs.list for every endpoint except POST_MY_TOPIC. The starmap and user
     * objects are optional and copied into the author fields; only items with status 1 become
     * rows, so the result may be empty yet non-null.
     */
    private List<DynamicServerDataMsgContentArray> parseActicleData(JSONObject jsonObject, List<DynamicServerDataMsgContentArray> array) throws JSONException {
        if(jsonObject.has("bbs")) {
            JSONObject bbs = jsonObject.getJSONObject("bbs");
            if(bbs.has("list")) {
                JSONArray list = bbs.getJSONArray("list");
                if (list != null && list.length() > 0) {
                    array = new ArrayList<>(list.length());
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject obj = (JSONObject) list.get(i);
                        DynamicServerDataMsgContentArray msgContentArray = new DynamicServerDataMsgContentArray();
                        if(obj.has("starmap")) {
                            JSONObject starmap = obj.getJSONObject("starmap");
                            StarGroupArticleAuthor articleAuthor = new StarGroupArticleAuthor();
                            articleAuthor.setAvatarurl(starmap.getString("avatarurl"));
                            articleAuthor.setName(starmap.getString("name"));
                            articleAuthor.setStarmapid(starmap.getInt("starmapid"));
                            articleAuthor.setStarmapnum(starmap.getString("starmapnum"));
                            msgContentArray.setArticleAuthor(articleAuthor);
                        }

                        if(obj.has("user")) {
                            JSONObject userJSONObject = obj.getJSONObject("user");
                            NewThingsListMsgSenduser user = new NewThingsListMsgSenduser();
                            user.setNickname(userJSONObject.getString("nickname"));
                            user.setUserid(userJSONObject.getString("userid"));
                            user.setId(userJSONObject.getInt("id"));
                            user.setAvatar_small(userJSONObject.getString("avatar_small"));
                            msgContentArray.setUser(user);
                        }
                        // Items whose status is not 1 are dropped after their author objects were
                        // built. Here the publish time is update_time and category_id is a
                        // top-level key.
                        if(obj.getInt("status") == 1){
                            msgContentArray.setMomentsid(obj.getInt("article_id"));
                            msgContentArray.setCategory_id(obj.getInt("category_id"));


                            msgContentArray.setReads(obj.getInt("click"));
                            msgContentArray.setComment(obj.getInt("commcount"));
                            msgContentArray.setPublishtime(obj.getString("update_time"));
                            msgContentArray.setIslike(obj.getBoolean("islike"));

                            msgContentArray.setLikes(obj.getInt("likes"));
                            msgContentArray.setDescribe(obj.getString("title"));
                            msgContentArray.setShare(true);

                            NewThingsListMsgContentResource mMsgContentResource = new NewThingsListMsgContentResource();
                            String content = obj.getString("content");
                            VideoCommunity videoCommunity = GsonTools.changeGsonToBean(content, VideoCommunity.class);

                            mMsgContentResource.setType(videoCommunity.isVideo()?2:1);

                            if(videoCommunity.isVideo()){
                                mMsgContentResource.setImage(videoCommunity.getImage());
                                mMsgContentResource.setVideo(videoCommunity.getVideo());
                            }else{
                                List<String> imgSrc = HtmlUtil.getImgSrc(videoCommunity.getDesc());
                                msgContentArray.setArticleContent(videoCommunity.getDesc());
                                List<NTLMsgContentResourceImages> images = new ArrayList<>(imgSrc.size());
                                for(int j = 0;j<imgSrc.size();j++){
                                    images.add(new NTLMsgContentResourceImages(j,imgSrc.get(j)));
                                }
                                mMsgContentResource.setImages(images);
                            }
                            msgContentArray.setResource(mMsgContentResource);
                            msgContentArray.setStarcomment(null);
                            array.add(msgContentArray);
                        }
                    }
                }
            }
        }
        return array;
    }

    /**
     * 从获取到的数据中删除重复的数据
     */
    private List<DynamicServerDataMsgContentArray> getNewDatas(List<DynamicServerDataMsgContentArray> mOldDatas
            , List<DynamicServerDataMsgContentArray> mNewDatas) {
        // With no rows yet the batch is returned as is.
        if (mOldDatas.size() == 0)
            return mNewDatas;
        // temp collects old rows whose momentsid reappears in the batch; the nested scan costs
        // batch size times list size.
        List<DynamicServerDataMsgContentArray> temp = new ArrayList<>(mNewDatas.size());
        for (int j = 0; j < mNewDatas.size(); j++) {
            for (int i = 0; i < mOldDatas.size(); i++) {
                if (mNewDatas.get(j).getMomentsid() == mOldDatas.get(i).getMomentsid()) {
                    temp.add(mOldDatas.get(i));
                    break;
                }
            }
        }

        // Removes those rows from mOldDatas, which is mDatas itself, so the caller's list is
        // changed before it clears it.
        for (int i = 0; i < temp.size(); i++) {
            mOldDatas.remove(temp.get(i));
        }

        // Remaining old rows follow the batch in their previous order; mNewDatas is modified and
        // returned.
        if (mOldDatas.size() != 0) {
            mNewDatas.addAll(mOldDatas);
        }
        return mNewDatas;
    }

    @Override
    public void OnClickHead(View v, DynamicServerDataMsgContentArray bean) {
        if(bean.getUser() != null && !TextUtils.isEmpty(bean.getUser().getUserid())){
            Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
            intentOther.putExtra("user_id", bean.getUser().getUserid());
            startActivityForIntent(intentOther);
        }
    }

    @Override
    public void showMore(View v, DynamicServerDataMsgContentArray bean) {
        //中心
        mCustomListPopupwindow.setAnimationStyle(R.style.popuWindowsAnimCenter);
        mCustomListPopupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
    }

    @Override
    public void fabulous(DynamicServerDataMsgContentArray bean,int position) {
        if (bean != null) {
            TransferDataUtil mTransferDataUtil = new TransferDataUtil();
            mTransferDataUtil.setFlag("fabulous");
            if(bean.isIslike()){
                mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_ARTICLE_CANCEL_FABULOUS);
            }else{
                mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_ARTICLE_FABULOUS);
            }
            mTransferDataUtil.setPacketId(bean.getMomentsid());
            mTransferDataUtil.setCan(bean.isIslike());
            sendDataToService(mTransferDataUtil);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2, used by onItemclick, is handled; -1 is Activity.RESULT_OK.
        switch (requestCode) {
            case 2:
                if (resultCode == -1) {
                    int category_id = data.getIntExtra("category_id",0);
                    int momentsId = data.getIntExtra("momentsId", 0);
                    int readTimes = data.getIntExtra("readTimes", 0);
                    Boolean isLike = data.getBooleanExtra("isLike", false);
                    int comments = data.getIntExtra("comments", 0);
                    this.refreshItemState(category_id,momentsId, readTimes, isLike, comments);

                    LogSelf.i("momentsId:" + momentsId);
                    LogSelf.i("readTimes:" + readTimes);
                    LogSelf.i("isLike:" + isLike);
                    LogSelf.i("comments:" + comments);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the row matching both category_id and momentsId and copies the detail screen's reads
     * and comments into it. The like count moves by one only if the like state changed: 7 likes,
     * not liked, with isLike true becomes 8, liked. The adapter is notified only when a row
     * matched.
     */
    private void refreshItemState(int category_id,int momentsId, int readTimes, Boolean isLike, int comments) {

        if(mDatas != null){
            Boolean bChange = false;
            for(int i = 0 ; i < mDatas.size() ; i++) {
                DynamicServerDataMsgContentArray dsdmsg = mDatas.get(i);
                if(dsdmsg.getCategory_id() != category_id || dsdmsg.getMomentsid() != momentsId)
                    continue;
                if(dsdmsg.isIslike() != isLike) {
                    if(isLike) {
                        dsdmsg.setLikes(dsdmsg.getLikes() + 1);
                    } else {
                        dsdmsg.setLikes(dsdmsg.getLikes() - 1);
                    }
                    dsdmsg.setIslike(isLike);
                }
                dsdmsg.setReads(readTimes);
                dsdmsg.setComment(comments);
                bChange = true;
                break;
            }

            if(bChange) {
                myAdapterCommunityList.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemclick(DynamicServerDataMsgContentArray bean, int position,NewThingsListMsgSenduser user) {
        Intent intent = new Intent(ct,CommunityDetailsActivity.class);
        intent.putExtra("user_info",user);
        intent.putExtra("item_details",bean);
        startActivityForResult(intent,2);
    }

    /**
     * 将数据发送给服务器，点赞的功能
     */
    private void sendDataToService(final TransferDataUtil mUtil) {

        final String flag = mUtil.getFlag();
        String createGsonStr = null;
        // Only the fabulous flag builds a body; any other flag leaves createGsonStr null and
        // nothing is sent.
        if (flag.equals("fabulous")){
            if(mUtil.isCan()){//取消点赞
                createGsonStr= FactoryBean.getSendJsonData("取消点赞","{ \"article_id\":"+mUtil.getPacketId()+" }");
            }else{//点赞
                createGsonStr= FactoryBean.getSendJsonData("点赞","{ \"article_id\":"+mUtil.getPacketId()+" }");
            }
        }

        if (!TextUtils.isEmpty(createGsonStr)) {
            Map<String, Object> map = new HashMap<>();
            map.put("param", createGsonStr);
            // With no network the action is skipped and the row is not changed.
            if (CommonUtils.isNetworkAvailable(ct)!= 0) {
                Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {
                    /**
                     * 请求成功处理数据的方法
                     */
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        if (!TextUtils.isEmpty(result)) {
                            // Parsing errors in the reply are swallowed, leaving the row as it
                            // was.
                            try {
                                AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                                if (addFriendsJson.getCode() != 0) {
                                    ToastManager.toast(ct, R.string.data_exception, 1000);
                                } else {
                                    if (flag.equals("fabulous")) {
                                        parseFabulousData(mUtil);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    /**
                     * 请求错误处理数据的方法
                     */
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        }
    }

    /**
     * 解析点赞后的处理动作
     */
    private void parseFabulousData(TransferDataUtil mUtil) {

        // Applies a confirmed change to the first row with that momentsid. An unlike (isCan true)
        // lowers the count but not below zero, so 0 stays 0; a like adds one. islike ends as the
        // opposite of isCan.
        int packetId = mUtil.getPacketId();
        for (DynamicServerDataMsgContentArray element : mDatas) {
            int likecount = element.getLikes();
            if (element.getMomentsid() == packetId) {
                if(mUtil.isCan()){//取消点赞
                    element.setLikes(likecount == 0?0:likecount-1);
                }else{//点赞
                    element.setLikes(likecount+1);
                }

                element.setIslike(mUtil.isCan()?false:true);
                // The adapter already exists here, so this only notifies it.
                resetRightAdapter();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter makes the next initData create one bound to the new list view,
        // while mDatas is kept.
        myAdapterCommunityList = null;
    }


    /**
     * 功能描述：初始化列表 PopupWindow
     */
    private void initListDirPopupWindw() {
        // Popup width is two thirds of the screen width; the layout and the class-name string are
        // passed as given to CustomListPopupwindowSplitLine.
        mCustomListPopupwindow = new CustomListPopupwindowSplitLine(LayoutInflater.from(ct).inflate(R.layout.ly_newthings_activity_popuwindow, null), ZYXApplication.screenWidth * 2 / 3, LinearLayout.LayoutParams.WRAP_CONTENT, true, "com.dorroro.xyx.activity.NewThingsActivity");
        mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full window alpha, undoing the dimming set in showMore.
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });
        // Registers this fragment so popup choices arrive in onPopupwindowItemCallback.
        mCustomListPopupwindow.setMyIListDialog(this);
    }

    @Override
    public void onPopupwindowItemCallback(String[] strs, int position) {

        // The label comparisons run no code of their own; for any label its text is toasted and
        // the popup dismissed.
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
    public void onShare(DynamicServerDataMsgContentArray dyData, int position) {
        // Only a StarMapActivity or StarMapChatActivity host can forward. The row is rebuilt as
        // JSON with islike forced to false, share true, a range object with mode 3 and the Gson
        // forms of user and resource, then wrapped in a DynamicInfo and a ChatMsg for
        // ForwardAcitity.
        if (ct instanceof StarMapActivity || ct instanceof StarMapChatActivity) {
            JSONObject jsonDyObject = null;
            // If a JSONException occurs, the object built so far is still forwarded.
            try {
                jsonDyObject = new JSONObject();
                jsonDyObject.put("category_id", dyData.getCategory_id());
                jsonDyObject.put("describe", dyData.getDescribe());
                jsonDyObject.put("comment", dyData.getComment());
                jsonDyObject.put("islike", false);
                jsonDyObject.put("likes", dyData.getLikes());
                jsonDyObject.put("momentsid",dyData.getMomentsid());
                jsonDyObject.put("publishtime",dyData.getPublishtime());
                jsonDyObject.put("reads",dyData.getReads());
                jsonDyObject.put("share", true);

                String modeStr = "{\"mode\":3}";
                JSONObject jsonObject = new JSONObject(modeStr);
                jsonDyObject.put("range", jsonObject);

                // The user key is written only when the row has a user.
                if (dyData.getUser() != null) {
                    String dynUserStr = GsonTools.createGsonString(dyData.getUser());
                    JSONObject jsonDynUserObject = new JSONObject(dynUserStr);
                    jsonDyObject.put("user", jsonDynUserObject);
                }

                String resourceStr = GsonTools.createGsonString(dyData.getResource());
                JSONObject jsonResourceObject = new JSONObject(resourceStr);
                jsonDyObject.put("resource", jsonResourceObject);
            } catch (JSONException e) {

            }
            // dynamicId 0, contentFormat 2 and dynamicType 2 are fixed for this forward;
            // createTime is the current system time.
            DynamicInfo dynamicInfo = new DynamicInfo();
            dynamicInfo.setDynamicId(0);
            dynamicInfo.setCreateTime(DateCommonUtil.getCurrentSystemTime());
            dynamicInfo.setDynamicContent(jsonDyObject.toString());
            dynamicInfo.setContentFormat(2);
            dynamicInfo.setDynamicType(2);
            ChatMsg chatMsg = new ChatMsg(dynamicInfo);
            Intent intent = new Intent(ct, ForwardAcitity.class);
            intent.setAction(ACTIVITY_ACTION);
            intent.putExtra("ChatMsg", chatMsg);
            // Request code 1 has no branch in onActivityResult, so the forward's result is not
            // used here.
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected boolean isRegister() {
        return true;
    }

    /**
     * Any StarmapArticle event, delivered on the main thread, triggers a refresh request with the
     * stored cursor; the event's contents are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StarmapArticle starmapArticle) {

        LogSelf.i("CommunityStarMapFragment:" + starmapArticle);
        getCommunityListData(true);
    }
}
