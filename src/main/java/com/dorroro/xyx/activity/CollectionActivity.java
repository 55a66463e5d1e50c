/*
 * Shows the user's collected moments and articles in a list that is fetched from the
 * collection-list endpoint when the screen initializes. getDynamicListData turns each server
 * record into a DynamicServerDataMsgContentArray, puts the batch at the front of mDatas and calls
 * resetRightAdapter. resetRightAdapter builds the adapter on its first call and after that only
 * refreshes it. The adapter reports row events back through the DynamicListMore callbacks: a head
 * tap opens a profile, an item tap opens a detail screen, the like button posts a like or unlike
 * request, and the share slot removes the item from the collection. mDatas is the one list that
 * every update path changes, so it must exist before resetRightAdapter runs.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.community.CommunityDetailsActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterDynamicList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.VideoCommunity;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.CustomListPopupwindow;
import com.dorroro.xyx.utils.CustomListPopupwindowSplitLine;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.HtmlUtil;
import com.dorroro.xyx.utils.JsonParseUtil;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollectionActivity extends BaseActivity implements MyAdapterDynamicList.DynamicListMore, CustomListPopupwindow.IListPopupWindow{
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView lvStarMapChannelList;
    /**
     * Passed to loadMoreFinish as the has-more flag each time the adapter is refreshed.
     */
    private boolean hasMore;
    /**
     * Given to the adapter when the adapter is created. Every add or remove here is followed by
     * resetRightAdapter so that the list redraws.
     */
    private List<DynamicServerDataMsgContentArray> mDatas;//存储收藏列表的数据
    private MyAdapterDynamicList myAdapterDynamicList;
    /**
     * Handed to the adapter through setUser on both the create path and the refresh path of
     * resetRightAdapter.
     */
    private NewThingsListMsgSenduser user;
    /**
     * Built once in initListDirPopupWindw and reused by showMore for every row.
     */
    private CustomListPopupwindowSplitLine mCustomListPopupwindow;//更多"举报等"操作

    @Override
    protected void initView() {
        // The layout must be set before the two findViewById lookups, or they return nothing.
        setContentView(R.layout.collection_activity);
        loadMoreListViewContainer = findViewById(R.id.load_more_list_view_container);
        lvStarMapChannelList = findViewById(R.id.lv_star_map_channel__list);
        initTitleBar();
    }

    @Override
    protected void initTitle() {
        ivTitleMainBack.setVisibility(View.VISIBLE);
        viewTitleSplitStart.setVisibility(View.VISIBLE);
        ivTitleMainBack.setOnClickListener(this);
        tvTitleName.setText(R.string.collection);
    }

    @Override
    protected void initData() {
        // The guard keeps an existing list if initData runs again, so the adapter keeps the same
        // list it was built with.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        // The popup must exist before any row can call showMore.
        initListDirPopupWindw();
        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },1000);
            }
        });
        // The adapter is attached to the still-empty list before the request is sent, so the
        // screen shows an empty list until the success callback fills mDatas and refreshes it.
        resetRightAdapter();
        getDynamicListData();
    }

    @Override
    public void OnClickHead(View v, DynamicServerDataMsgContentArray bean) {
        // 跳转到他人主页
        if (!TextUtils.isEmpty(bean.getUser().getUserid())) {
            // Only rows whose sender has a non-empty user id navigate. The id is passed under the
            // "user_id" extra.
            Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
            intentOther.putExtra("user_id", bean.getUser().getUserid());
            startActivityForIntent(intentOther);
        }
    }

    @Override
    public void showMore(View v, DynamicServerDataMsgContentArray bean) {
        // The same popup is shown centred on the window whichever row was tapped; the bean is not
        // read. The window is dimmed to 0.9 alpha here, and the dismiss listener set in
        // initListDirPopupWindw restores it.
        mCustomListPopupwindow.setAnimationStyle(R.style.popuWindowsAnimCenter);
        mCustomListPopupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
    }

    @Override
    public void fabulous(DynamicServerDataMsgContentArray bean, int position) {
        // The current like state picks the request. If the item is already liked, the request uses
        // the cancel URL with can=true; otherwise it uses the like URL with can=false.
        // sendDataToService and parseFabulousData both read can, to choose the header text and the
        // direction of the count change. Example: islike=true and likes=5 send an unlike, and on
        // success likes becomes 4.
        if (bean != null) {
            //封装动态点赞数据
            TransferDataUtil mTransferDataUtil = new TransferDataUtil();
            mTransferDataUtil.setFlag("fabulous");
            if (bean.isIslike()) {
                mTransferDataUtil.setUrl(ConstantAdresses.NEW_THINGS_CANCEL_FABULOUS);
            }else{
                mTransferDataUtil.setUrl(ConstantAdresses.NEW_THINGS_FABULOUS_FUNCTION);
            }
            mTransferDataUtil.setPacketId(bean.getMomentsid());//获取动态的packetId
            mTransferDataUtil.setCan(bean.isIslike());
            sendDataToService(mTransferDataUtil);
        }
    }

    @Override
    public void onItemclick(DynamicServerDataMsgContentArray bean, int position,NewThingsListMsgSenduser user) {
        Intent intent;
        // Items without article content open the moment detail screen, and items with it open the
        // community detail screen. The parser sets article content only for non-video articles, so
        // moments and video articles both open DynamicDetailsActivity.
        if (bean.getArticleContent() == null) {
            intent = new Intent(ct,DynamicDetailsActivity.class);
        }else{
            intent = new Intent(ct, CommunityDetailsActivity.class);
        }
        intent.putExtra("user_info",bean.getUser());
        intent.putExtra("item_details",bean);
        startActivityForIntent(intent);
    }

    @Override
    public void onShare(DynamicServerDataMsgContentArray bean, int position) {
        // A non-null article content marks an article. The row's sender goes along because its id
        // is part of the cancel request body.
        if (bean.getArticleContent() == null) {
            cancelCollection(false,bean,bean.getUser());
        }else{
            cancelCollection(true,bean,bean.getUser());
        }
    }

    /**
     * 初始化Popupswindow
     */
    private void initListDirPopupWindw() {
        // The popup is two thirds of the screen width and wraps its content height; for example, a
        // 1080 px wide screen gives a 720 px popup.
        mCustomListPopupwindow = new CustomListPopupwindowSplitLine(LayoutInflater.from(ct).inflate(R.layout.ly_newthings_activity_popuwindow, null),
                ZYXApplication.screenWidth * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true,"com.dorroro.xyx.activity.NewThingsActivity");
        // Runs on every dismissal and resets the window to full opacity, undoing the 0.9 dim
        // applied in showMore.
        mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity)ct).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity)ct).getWindow().setAttributes(lp);
            }
        });
        // Taps on popup items come back to onPopupwindowItemCallback.
        mCustomListPopupwindow.setMyIListDialog(this);
    }

    @Override
    public void onPopupwindowItemCallback(String[] strs, int position) {
        // strs holds the popup's item labels and position is the tapped index, so position must be
        // a valid index into strs. Whichever label matches, the label is toasted for 1000 and the
        // popup is then closed.
        String item=strs[position];
        if (item.equals("特别关注")) {
            //特别关注
        }else if (item.equals("不看他的动态")){
            //不看他的动态
        }else if (item.equals("举报")){
            //举报
        }else if (item.equals("收藏")){
            //收藏
        }
        ToastManager.toast(ct, item, 1000);
        mCustomListPopupwindow.dismiss();
    }

    /**
     * 刷新右边适配器
     */
    private void resetRightAdapter() {
        // The first call creates the adapter over mDatas, registers this activity for row
        // callbacks and attaches the adapter to the list. Later calls only push the user and call
        // notifyDataSetChanged. setType(1) and loadMoreFinish run on both paths, and
        // loadMoreFinish is told whether the list is empty and whether more data exists.
        if (myAdapterDynamicList == null) {
            myAdapterDynamicList = new MyAdapterDynamicList(ct, mDatas, R.layout.item_dynamic_fragment);
            myAdapterDynamicList.setDynamicListMore(this);
            lvStarMapChannelList.setAdapter(myAdapterDynamicList);
            myAdapterDynamicList.setUser(user);
        } else {
            myAdapterDynamicList.setUser(user);
            myAdapterDynamicList.notifyDataSetChanged();
        }
        myAdapterDynamicList.setType(1);
        loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), hasMore);
    }

    @Override
    protected void processClick(View v) {
        // Of the views passed to processClick, only the title's add icon is matched here; it opens
        // the search screen.
        switch (v.getId()) {
            case R.id.iv_title_add:
                //搜索
                startActivity(SearchActivity.class);
                break;
        }
    }

    /**
     * 获取收藏列表
     */
    private void getDynamicListData() {
        // The request body sends create_time as "no". Each record of the response's collectionlist
        // array is mapped according to its type: 0 is a moment, 1 is an article, and 2 fills a
        // bean from optional fields. Records without a type or with any other type are skipped.
        loadData(FactoryBean.getSendJsonData("获取收藏列表", "{\"create_time\": \"no\"}"), ConstantAdresses.GET_COLLECTION_LIST, new MyCustomCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("collectionlist")){
                        JSONArray collectionlist = jsonObject.getJSONArray("collectionlist");
                        if (collectionlist != null && collectionlist.length() > 0){
                            // Presized to the array length, but only records that pass the type
                            // checks are added to it.
                            List<DynamicServerDataMsgContentArray> mArrays = new ArrayList<>(collectionlist.length());
                            String resource;
                            for (int i = 0; i < collectionlist.length(); i++){
                                JSONObject collection = collectionlist.getJSONObject(i);
                                if (collection.has("type")) {
                                    int type = collection.getInt("type");
                                    //收藏列表中的type,type=0代表新鲜事,type=1代表文章
                                    if (type == 0) {
                                        //新鲜事列表的数据
                                        DynamicServerDataMsgContentArray dynamic = new DynamicServerDataMsgContentArray();
                                        // The required keys here (describe, momentsid,
                                        // publishtime, collection_id) are read with getX, which
                                        // throws when a key is absent. A single malformed record
                                        // therefore ends the whole parse, and only the data-error
                                        // toast appears. Optional keys are checked with has()
                                        // first.
                                        JSONObject obj = collection.getJSONObject("moments");
                                        dynamic.setDescribe(obj.getString("describe"));
                                        dynamic.setMomentsid(obj.getInt("momentsid"));
                                        dynamic.setPublishtime(obj.getString("publishtime"));
                                        dynamic.setShare(true);//是收藏来的新鲜事，就表示为收藏的新鲜事
                                        // The sender is parsed from the whole collection record,
                                        // not from the inner moment object. The collection id is
                                        // stored in the comment field, which cancelCollection
                                        // later compares to find the row to delete.
                                        if (collection.has("senduser")){
                                            dynamic.setUser(JsonParseUtil.changeJsonToSendUser(collection));
                                        }
                                        //设置收藏id
                                        dynamic.setComment(collection.getInt("collection_id"));
                                        if (obj.has("resource")){
                                            resource = obj.getString("resource");
                                            // The resource value is a JSON string, which GsonTools
                                            // turns into the resource bean.
                                            dynamic.setResource(GsonTools.changeGsonToBean(resource, NewThingsListMsgContentResource.class));
                                        }
                                        mArrays.add(dynamic);
                                    }else if (type == 1) {
                                        //文章
                                        JSONObject obj = collection.getJSONObject("article");
                                        DynamicServerDataMsgContentArray dynamic = new DynamicServerDataMsgContentArray();
                                        // Articles are stored in the same bean as moments:
                                        // article_id goes into the momentsid field, title into
                                        // describe and the click count into reads. The like and
                                        // cancel code can therefore use getMomentsid for both
                                        // kinds.
                                        dynamic.setMomentsid(obj.getInt("article_id"));
                                        dynamic.setDescribe(obj.getString("title"));
                                        //设置收藏id
                                        dynamic.setComment(collection.getInt("collection_id"));
                                        dynamic.setLikes(obj.getInt("likes"));
                                        dynamic.setPublishtime(obj.getString("create_time"));
                                        dynamic.setReads(obj.getInt("click"));
                                        dynamic.setShare(true);
                                        // Kept because the article cancel request sends
                                        // category_id.
                                        dynamic.setCategory_id(obj.getInt("category_id"));
                                        //发表人
                                        if (collection.has("senduser")){
                                            dynamic.setUser(JsonParseUtil.changeJsonToSendUser(collection));
                                        }
                                        if (obj.has("content")) {
                                            NewThingsListMsgContentResource mMsgContentResource = new NewThingsListMsgContentResource();
                                            resource = obj.getString("content");
                                            // content is itself a JSON string, decoded into
                                            // VideoCommunity. The resource type is set to 2 for a
                                            // video and 1 for a text article.
                                            VideoCommunity videoCommunity = GsonTools.changeGsonToBean(resource, VideoCommunity.class);
                                            mMsgContentResource.setType(videoCommunity.isVideo() ? 2 : 1);
                                            if (videoCommunity.isVideo()) {
                                                //视频
                                                mMsgContentResource.setImage(videoCommunity.getImage());
                                                mMsgContentResource.setVideo(videoCommunity.getVideo());
                                            } else {
                                                //文章
                                                List<String> imgSrc = HtmlUtil.getImgSrc(videoCommunity.getDesc());
                                                dynamic.setArticleContent(videoCommunity.getDesc());
                                                List<NTLMsgContentResourceImages> images = new ArrayList<>(imgSrc.size());
                                                for (int j = 0; j < imgSrc.size(); j++) {
                                                    images.add(new NTLMsgContentResourceImages(j, imgSrc.get(j)));
                                                }
                                                mMsgContentResource.setImages(images);
                                            }
                                            dynamic.setResource(mMsgContentResource);
                                        }
                                        mArrays.add(dynamic);
                                    }else if (type == 2){
                                        // Unlike types 0 and 1, every field here is optional, and
                                        // the content object is kept as raw JSON instead of being
                                        // mapped to fields.
                                        DynamicServerDataMsgContentArray dynamic = new DynamicServerDataMsgContentArray();
                                        //收藏id
                                        if (collection.has("collection_id")) {
                                            dynamic.setCollection_id(collection.getInt("collection_id"));
                                        }
                                        if (collection.has("publishtime")) {
                                            dynamic.setPublishtime(collection.getString("publishtime"));
                                        }
                                        //发表人
                                        if (collection.has("senduser")){
                                            dynamic.setUser(JsonParseUtil.changeJsonToSendUser(collection));
                                        }
                                        if (collection.has("content")) {
                                            //获取内容
                                            dynamic.setJsonContentObject(collection.getJSONObject("content"));
                                        }
                                    }
                                }
                            }
                            // New records are inserted at the front of mDatas, ahead of any rows
                            // already there. The list is refreshed only when at least one record
                            // was mapped.
                            if (mArrays.size() > 0){
                                mDatas.addAll(0,mArrays);
                                resetRightAdapter();
                            }
                        }
                    }
                }catch (Exception e){
                    //解析异常
                    ToastManager.toast(ct, R.string.data_exception, 1000);
                }
            }
        });
    }

    /************************点赞操作****************************/
    private void sendDataToService(TransferDataUtil mUtil) {
        // Builds the request from a header text and a msg. The header is the unlike text when can
        // is true and the like text otherwise. The msg is parsed from a momentsid snippet into a
        // generic object; for example, packetId 42 gives {"momentsid":42}. The request is
        // serialised with GsonTools and posted as the single form field "param".
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        String flag = mUtil.getFlag();
        if (flag.equals("fabulous")) {
            if (mUtil.isCan()) {
                releaseNewThingsJsonData.setHead(new Head("取消点赞"));
            }else{
                releaseNewThingsJsonData.setHead(new Head("点赞"));
            }
            Object obj = GsonTools.changeGsonToBean("{ \"momentsid\":" + mUtil.getPacketId() + " }", Object.class);
            releaseNewThingsJsonData.setMsg(obj);
        }
        addFriendsJson.setData(releaseNewThingsJsonData);
        String createGsonStr = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);
        // When isNetworkAvailable returns 0, nothing is posted and the local like state is left as
        // it is.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            // A non-zero code in the reply shows the data-error toast. Only code 0
                            // updates the local like state, so counts change only after the server
                            // accepts the request.
                            if (addFriendsJson.getCode() != 0) {
                                ToastManager.toast(ct, R.string.data_exception, 1000);
                            } else if (flag.equals("fabulous")) {
                                parseFabulousData(mUtil);
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }

    /**
     * 点赞数据修改,需要显示数据
     */
    private void parseFabulousData(TransferDataUtil mUtil) {
        // Finds the first row whose momentsid equals the sent id and flips its like state. An
        // unlike lowers likes by one but never below 0, and a like raises it by one. islike
        // becomes the opposite of can. Example: likes 0 with can true stays 0, and likes 3 with
        // can false becomes 4.
        int packetId = mUtil.getPacketId();
        int likecount;
        for (DynamicServerDataMsgContentArray element : mDatas) {
            likecount = element.getLikes();
            if (element.getMomentsid() == packetId) {
                if (mUtil.isCan()){
                    element.setLikes((likecount == 0 ? likecount : likecount - 1));
                }else{
                    element.setLikes(++likecount);
                }
                element.setIslike(!mUtil.isCan());
                resetRightAdapter();
                break;
            }
        }
    }

    /***********************取消收藏操作*************************/

    /**
     * 取消收藏文章或是新鲜事
     * @param isArticle 是否是文章
     * @param item 当前点击项
     * @param senduser 动态的发表用户
     */
    private void cancelCollection(boolean isArticle,final DynamicServerDataMsgContentArray item, NewThingsListMsgSenduser senduser){
        // Nothing is sent when the row has no sender, because the sender's id is part of both
        // request bodies. Example moment body: {"whouserid": 7,"momentsid": 42}.
        if (senduser != null){
            String url;
            if (isArticle) {
                url = ConstantAdresses.CANCEL_COLLECTION_ARTICLE;
            }else{
                url = ConstantAdresses.CANCEL_NEWTHINGS_COLLECTION;
            }
            String jsonStr;
            if (isArticle) {
                jsonStr = "{\"whouserid\": " + senduser.getId() + ",\"category_id\": " + item.getCategory_id() + ",\"article_id\": " + item.getMomentsid() + "}";
            }else{
                jsonStr = "{\"whouserid\": " + senduser.getId() + ",\"momentsid\": " + item.getMomentsid() + "}";
            }
            // The header text and URL follow isArticle. On success the response body is not read:
            // the row is found by the collection id stored in its comment field, removed, and the
            // list redrawn. The loop stops at the first match.
            loadData(FactoryBean.getSendJsonData(isArticle ? "取消收藏文章" : "取消收藏新鲜事", jsonStr), url, new MyCustomCallBack() {
                @Override
                public void onSuccess(String result) {
                    if (mDatas.size() > 0){
                        for (int i = 0;i < mDatas.size();i++){
                            DynamicServerDataMsgContentArray element = mDatas.get(i);
                            if (element.getComment() == item.getComment()){
                                mDatas.remove(i);
                                resetRightAdapter();
                                break;
                            }
                        }
                    }
                }
            });
        }
    }
}
