/*
 * Shows one user's community articles in a pull-to-refresh list on a profile page. Pages are
 * loaded from the URL given to setUrlData, and each new page is merged with the entries already
 * shown. Every fetched page is parsed into DynamicServerDataMsgContentArray items held in mDatas.
 * The adapter renders mDatas, and likes, results returned from the detail screen, and the refresh
 * time all update that list in place. The host PersonalHomePageActivity supplies the user id and
 * gets a handler message when the list is dragged from its top while its intro panel is visible.
 * setUrlData must run before initData, because an empty URL makes every load a no-op.
 */
package com.dorroro.xyx.fragment.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.ForwardAcitity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.community.CommunityDetailsActivity;
import com.dorroro.xyx.activity.eventbusmsg.PersonArticle;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterDynamicList;
import com.dorroro.xyx.application.ZYXApplication;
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
 * 个人主页的社区文章列表fragment
 */

public class CommunityFragment extends BaseFragment implements MyAdapterDynamicList.DynamicListMore,
        CustomListPopupwindow.IListPopupWindow {

    private PullToRefreshListView lvStarMapChannelList;
    private CustomListPopupwindowSplitLine mCustomListPopupwindow;
    private MyAdapterDynamicList myAdapterDynamicList;
    /**
     * Backing list shared with the adapter; it is only cleared and refilled in place, so the
     * adapter keeps its reference across refreshes.
     */
    private List<DynamicServerDataMsgContentArray> mDatas;
    private String urlData = "";
    private String userId;
    private View footerView;
    /**
     * First non-null author found while parsing, handed to the adapter through setUser in
     * resetRightAdapter.
     */
    private NewThingsListMsgSenduser user;

    /**
     * Set once the first row sits flush at the top; cleared only when a touch drag starts from
     * that state.
     */
    private boolean isTop;

    /**
     * Starts at -1 and becomes the article id of the last entry after each merged page.
     */
    private int momentsid = -1;
    /**
     * Time sent as last_time on pull-down refresh; stays empty until a second successful response,
     * so "no" is sent until then.
     */
    private String lastRefreshTime = "";
    /**
     * Time string currently shown as the list's last-updated label.
     */
    private String text = "";

    @Override
    protected boolean isRegister() {
        return true;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.star_map_chat_community_fragment, null, false);
        // With any other host, userId stays null and the request body carries the text null as
        // userid.
        if (ct instanceof PersonalHomePageActivity)
            userId = ((PersonalHomePageActivity) ct).getUserId_2();

        // Placeholder footer that stays visible while the list has no entries.
        footerView = LayoutInflater.from(ct).inflate(R.layout.listview_default_empty_footer, null);
        lvStarMapChannelList = (PullToRefreshListView) view.findViewById(R.id.lv_smcc_fragment);
        // Only pull-down refresh is used; loading older pages by pulling up is switched off.
        lvStarMapChannelList.setPullLoadEnabled(false);
        lvStarMapChannelList.setPullRefreshEnabled(true);
        lvStarMapChannelList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 第一个可见条目的索引

                if (firstVisibleItem == 0) { //判断滑动条在最上面

                    // getChildAt(0) is the first attached row, so a top of 0 means the list is
                    // scrolled fully up rather than just showing item 0.
                    View firstVisibleItemView = lvStarMapChannelList.getChildAt(0);
                    if (firstVisibleItemView != null
                            && firstVisibleItemView.getTop() == 0) {
                        isTop = true;
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 触摸滚动并且已经在最上面的时候

                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL && isTop) {
                    isTop = false;

                    // The host's handler gets message 0 only while its intro layout is visible;
                    // other hosts are ignored.
                    if (ct instanceof PersonalHomePageActivity && ((PersonalHomePageActivity) ct).getLlIntroduce().getVisibility() == View.VISIBLE)
                        ((PersonalHomePageActivity) ct).getHandler().sendEmptyMessage(0);
                }
            }

        });
        return view;
    }


    private void setLastUpdateTime() {
        //拿当前的时间
        text = DateCommonUtil.getStringDate();
        // Updates both the text field and the list's label, so the next onSuccess can copy the
        // previous label into lastRefreshTime.
        lvStarMapChannelList.setLastUpdatedLabel(text);
    }

    public CommunityFragment setUrlData(String url) {
        urlData = url;
        return this;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Kept across view recreation, so a rebuilt view shows the entries already loaded.
        if (mDatas == null)
            mDatas = new ArrayList<>();

        resetRightAdapter();
        initListDirPopupWindw();

        // The first load asks with gettop true and no last time; later pulls call this with
        // isRefresh true.
        getCommunityListData(false);

        // 设置底部状态为没有更多数据
        lvStarMapChannelList.setHasMoreData(false);
        lvStarMapChannelList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCommunityListData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * 刷新数据
     */
    @SuppressLint("InflateParams")
    private void resetRightAdapter() {
        if (myAdapterDynamicList == null) {
            // Runs on the first call after each view creation; onDestroyView nulls the adapter, so
            // the new ListView gets its own.
            myAdapterDynamicList = new MyAdapterDynamicList(ct, mDatas, R.layout.item_dynamic_fragment);
            myAdapterDynamicList.setDynamicListMore(this);
            // The footer is added before setAdapter, which older ListView versions require, and is
            // not selectable.
            lvStarMapChannelList.getRefreshableView().addFooterView(footerView, null, false);
            lvStarMapChannelList.getRefreshableView().setAdapter(myAdapterDynamicList);
            myAdapterDynamicList.setUser(user);
        } else {
            myAdapterDynamicList.setUser(user);
            myAdapterDynamicList.notifyDataSetChanged();
        }

        // Removing a footer that is no longer attached is harmless, so this can run on every
        // refresh.
        if (mDatas.size() > 0)
            lvStarMapChannelList.getRefreshableView().removeFooterView(footerView);
    }

    private void onLoaded() {
        // Both pull states are reset, so one helper serves success, error and the offline path.
        lvStarMapChannelList.onPullDownRefreshComplete();
        lvStarMapChannelList.onPullUpRefreshComplete();
    }

    private void getCommunityListData(final boolean isRefresh) {
        // With no URL set, nothing is posted and the pull-down spinner is never reset.
        if (!TextUtils.isEmpty(urlData)) {
            AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson("获取个人社区文章列表", "---");

            String para;
            // Refresh sends gettop false with the stored time or "no"; the initial load always
            // sends "no" with gettop true.
            if (isRefresh) {
                if (TextUtils.isEmpty(lastRefreshTime))
                    para = "{\"last_time\": \"no\",\"userid\": \"" + userId + "\",\"gettop\": false}";
                else
                    para = "{\"last_time\": \"" + lastRefreshTime + "\",\"userid\": \"" + userId + "\",\"gettop\": false}";
            } else
                para = "{\"last_time\": \"no\",\"userid\": \"" + userId + "\",\"gettop\": true}";

            // The quoted placeholder in the Gson text is replaced by raw object text, so the
            // parameters travel as a nested JSON object rather than a quoted string.
            String gsonStr = GsonTools.createGsonString(addFriendsJson).replace("\"---\"", para);

            Map<String, Object> map = new HashMap<>();
            map.put("param", gsonStr);

            // Without a network connection nothing is posted; only the pull state is reset.
            if (CommonUtils.isNetworkAvailable(ct) != 0)
                Xutil.Post(urlData, map, new MyCallBack<String>(ct) {
                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);

                        // Copies the previous label time before setLastUpdateTime replaces it.
                        // After successes at T1 and T2, for example, the next refresh sends T1
                        // rather than T2.
                        lastRefreshTime = text;
                        setLastUpdateTime();
                        if (!TextUtils.isEmpty(result)) {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);


                            // Any non-zero code leaves the list untouched, but onLoaded below
                            // still stops the spinner.
                            if (addFriendsJson.getCode() == 0) {
                                parseCommunityDate(addFriendsJson, isRefresh);
                            }
                        }
                        onLoaded();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                        onLoaded();
                    }
                });
            else
                onLoaded();
        }
    }


    /**
     * 解析社区数据
     */
    private void parseCommunityDate(AddFriendsJson addFriendsJson, boolean isRefresh) {
        // Any exception, such as a missing key in one item, abandons the whole page before mDatas
        // is changed, because the catch is empty.
        try {
            ReleaseNewThingsJsonData data = addFriendsJson.getData();
            // The msg object is re-serialised with Gson and re-read with org.json so its two
            // possible layouts can be probed with has().
            JSONObject jsonObject1 = new JSONObject(GsonTools.createGsonString(data.getMsg()));
            List<DynamicServerDataMsgContentArray> array = null;
            if (jsonObject1 != null) {
                // First layout: {"bbs":{"list":[...]}}, where each item carries its own user and
                // category_id.
                if (jsonObject1.has("bbs") && jsonObject1.getJSONObject("bbs").has("list")) {
                    JSONArray listContent = jsonObject1.getJSONObject("bbs").getJSONArray("list");
                    if (listContent != null && listContent.length() > 0) {
                        array = new ArrayList<>(listContent.length());

                        for (int i = 0; i < listContent.length(); i++) {
                            JSONObject obj = (JSONObject) listContent.get(i);
                            int category_id = obj.getInt("category_id");

                            NewThingsListMsgSenduser itemuser = null;
                            if (obj.has("user")) {
                                JSONObject userJSONObject = obj.getJSONObject("user");
                                itemuser = new NewThingsListMsgSenduser();
                                itemuser.setNickname(userJSONObject.getString("nickname"));
                                itemuser.setUserid(userJSONObject.getString("userid"));
                                itemuser.setId(userJSONObject.getInt("id"));

                                itemuser.setAvatar_small(userJSONObject.getString("avatar_small"));
                            }

                            // The first item with a user sets the shared user; items without one
                            // leave it null for a later item to fill.
                            if (user == null) {
                                user = itemuser;
                            }

                            DynamicServerDataMsgContentArray msgContentArray = new DynamicServerDataMsgContentArray();
                            msgContentArray.setUser(itemuser);

                            // Only items whose status is 1 become list entries; others are read up
                            // to here and then dropped.
                            if (obj.getInt("status") == 1) {
                                msgContentArray.setCategory_id(category_id);
                                msgContentArray.setComment(obj.getInt("commcount"));
                                msgContentArray.setDescribe(obj.getString("title"));
                                msgContentArray.setIslike(obj.getBoolean("islike"));
                                msgContentArray.setLikes(obj.getInt("likes"));
                                msgContentArray.setMomentsid(obj.getInt("article_id"));
                                msgContentArray.setPublishtime(obj.getString("create_time"));
                                // Every parsed article is marked shareable.
                                msgContentArray.setShare(true);
                                msgContentArray.setReads(obj.getInt("click"));

                                NewThingsListMsgContentResource mMsgContentResource = new NewThingsListMsgContentResource();
                                String content = obj.getString("content");
                                // The content field is itself a JSON string and is decoded a
                                // second time into VideoCommunity.
                                VideoCommunity videoCommunity = GsonTools.changeGsonToBean(content, VideoCommunity.class);

                                // Resource type is 2 for a video, with its cover image and URL,
                                // and 1 for an article, with images taken from the HTML.
                                mMsgContentResource.setType(videoCommunity.isVideo() ? 2 : 1);
                                if (videoCommunity.isVideo()) {
                                    mMsgContentResource.setImage(videoCommunity.getImage());
                                    mMsgContentResource.setVideo(videoCommunity.getVideo());
                                } else {
                                    // The image list is indexed from 0 in document order; a body
                                    // with two img tags yields entries (0, first src) and (1,
                                    // second src).
                                    List<String> imgSrc = HtmlUtil.getImgSrc(videoCommunity.getDesc());

                                    msgContentArray.setArticleContent(videoCommunity.getDesc());
                                    List<NTLMsgContentResourceImages> images = new ArrayList<>(imgSrc.size());
                                    for (int j = 0; j < imgSrc.size(); j++) {
                                        images.add(new NTLMsgContentResourceImages(j, imgSrc.get(j)));
                                    }
                                    mMsgContentResource.setImages(images);
                                }
                                msgContentArray.setResource(mMsgContentResource);
                                msgContentArray.setStarcomment(null);

                                array.add(msgContentArray);
                            }
                        }
                    }
                } else if (jsonObject1.has("list")) {
                    // Declared outside the loop, so an item without bbs reuses the previous item's
                    // category_id, or 0 before any item has one.
                    int category_id = 0;
                    JSONArray listContent = jsonObject1.getJSONArray("list");
                    if (listContent != null && listContent.length() > 0) {
                        array = new ArrayList<>(listContent.length());

                        for (int i = 0; i < listContent.length(); i++) {
                            NewThingsListMsgSenduser itemuser = null;
                            JSONObject obj = (JSONObject) listContent.get(i);
                            if (obj.has("bbs")) {
                                JSONObject bbs = obj.getJSONObject("bbs");
                                category_id = bbs.getInt("category_id");
                                if (bbs.has("user")) {
                                    JSONObject userJSONObject = bbs.getJSONObject("user");
                                    itemuser = new NewThingsListMsgSenduser();
                                    itemuser.setNickname(userJSONObject.getString("nickname"));
                                    itemuser.setUserid(userJSONObject.getString("userid"));
                                    itemuser.setId(userJSONObject.getInt("id"));

                                    itemuser.setAvatar_small(userJSONObject.getString("avatar_small"));
                                }
                            }

                            if (user == null) {
                                user = itemuser;
                            }

                            DynamicServerDataMsgContentArray msgContentArray = new DynamicServerDataMsgContentArray();
                            msgContentArray.setUser(itemuser);

                            if (obj.getInt("status") == 1) {
                                msgContentArray.setCategory_id(category_id);
                                msgContentArray.setComment(obj.getInt("commcount"));
                                msgContentArray.setDescribe(obj.getString("title"));
                                msgContentArray.setIslike(obj.getBoolean("islike"));
                                msgContentArray.setLikes(obj.getInt("likes"));
                                msgContentArray.setMomentsid(obj.getInt("article_id"));
                                msgContentArray.setPublishtime(obj.getString("create_time"));
                                msgContentArray.setShare(true);
                                msgContentArray.setReads(obj.getInt("click"));

                                NewThingsListMsgContentResource mMsgContentResource = new NewThingsListMsgContentResource();
                                String content = obj.getString("content");
                                VideoCommunity videoCommunity = GsonTools.changeGsonToBean(content, VideoCommunity.class);

                                mMsgContentResource.setType(videoCommunity.isVideo() ? 2 : 1);
                                if (videoCommunity.isVideo()) {
                                    mMsgContentResource.setImage(videoCommunity.getImage());
                                    mMsgContentResource.setVideo(videoCommunity.getVideo());
                                } else {
                                    List<String> imgSrc = HtmlUtil.getImgSrc(videoCommunity.getDesc());

                                    msgContentArray.setArticleContent(videoCommunity.getDesc());
                                    List<NTLMsgContentResourceImages> images = new ArrayList<>(imgSrc.size());
                                    for (int j = 0; j < imgSrc.size(); j++) {
                                        images.add(new NTLMsgContentResourceImages(j, imgSrc.get(j)));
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

                if (array != null && array.size() > 0) {
                    // getNewDatas drops from mDatas every entry the page re-sends and appends the
                    // leftovers to the page. Example: shown ids [5, 4, 3] and fetched ids [6, 5,
                    // 4] leave [3] in mDatas and make the page [6, 5, 4, 3]. The re-sent articles
                    // therefore take the freshly parsed objects.
                    getNewDatas(mDatas, array);
                    // The merged page already holds every old entry that was not re-sent, so
                    // clearing first leaves exactly the merged list. With the example
                    // above, mDatas becomes [6, 5, 4, 3].
                    mDatas.clear();
                    mDatas.addAll(array);
                    resetRightAdapter();
                    momentsid = array.get(array.size() - 1).getMomentsid();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns mNewDatas after appending to it, and mutates mOldDatas by removing matches; the
     * caller relies on both side effects. Ids are compared with ==, so the ids must be ints.
     */
    private List<DynamicServerDataMsgContentArray> getNewDatas(
            List<DynamicServerDataMsgContentArray> mOldDatas,
            List<DynamicServerDataMsgContentArray> mNewDatas) {
        // With nothing shown yet, the new page is returned unchanged.
        if (mOldDatas.size() != 0) {
            List<DynamicServerDataMsgContentArray> temp = new ArrayList<>(mNewDatas.size());
            for (int j = 0; j < mNewDatas.size(); j++) {
                for (int i = 0; i < mOldDatas.size(); i++) {
                    if (mNewDatas.get(j).getMomentsid() == mOldDatas.get(i).getMomentsid()) {
                        temp.add(mOldDatas.get(i));
                        // Only the first old entry with a matching id is collected for each new
                        // entry.
                        break;
                    }
                }
            }
            for (int i = 0; i < temp.size(); i++) {
                mOldDatas.remove(temp.get(i));
            }
            if (mOldDatas.size() != 0) {
                mNewDatas.addAll(mOldDatas);
            }
        }
        return mNewDatas;
    }


    /***
     * 点击头像
     */
    @Override
    public void OnClickHead(View v, DynamicServerDataMsgContentArray bean) {
        // Tapping the author of an article by the profile's own user does nothing, which avoids
        // opening the same profile again.
        if (bean.getUser() != null && !bean.getUser().getUserid().equals(userId)) {
            //跳转到个人主页
            Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
            intentOther.putExtra("user_id", bean.getUser().getUserid());
            // The started profile receives the author's id under the extra key user_id.
            startActivityForIntent(intentOther);
        }
    }

    @Override
    public void showMore(View v, DynamicServerDataMsgContentArray bean) {
        mCustomListPopupwindow.setAnimationStyle(R.style.popuWindowsAnimCenter);
        mCustomListPopupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        // Dims the host window while the popup is open; the dismiss listener in
        // initListDirPopupWindw restores it to full opacity.
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
    }

    /**
     * 点赞
     */
    @Override
    public void fabulous(DynamicServerDataMsgContentArray bean, int position) {
        if (bean != null) {
            // 调后台点赞接口
            final TransferDataUtil mTransferDataUtil = new TransferDataUtil();
            mTransferDataUtil.setFlag("fabulous");
            // The current like state picks the endpoint: a liked article sends an unlike,
            // otherwise a like.
            if (bean.isIslike())
                mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_ARTICLE_CANCEL_FABULOUS);
            else
                mTransferDataUtil.setUrl(ConstantAdresses.COMMUNITY_ARTICLE_FABULOUS);
            mTransferDataUtil.setPacketId(bean.getMomentsid());
            // isCan records whether this request is an unlike, so the response handler knows which
            // way to adjust the count.
            mTransferDataUtil.setCan(bean.isIslike());
            sendDataToService(mTransferDataUtil);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 belongs to the detail screen opened by onItemclick; other codes,
            // including the share screen's 1, are ignored.
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    int category_id = data.getIntExtra("category_id", 0);
                    int momentsId = data.getIntExtra("momentsId", 0);
                    int readTimes = data.getIntExtra("readTimes", 0);
                    Boolean isLike = data.getBooleanExtra("isLike", false);
                    int comments = data.getIntExtra("comments", 0);
                    refreshItemState(category_id, momentsId, readTimes, isLike, comments);
                    LogSelf.i("momentsId:" + momentsId);
                    LogSelf.i("readTimes:" + readTimes);
                    LogSelf.i("isLike:" + isLike);
                    LogSelf.i("comments:" + comments);
                }
                break;
        }
    }

    //返回时刷新当前item项
    private void refreshItemState(int category_id, int momentsId, int readTimes, Boolean isLike, int comments) {
        if (mDatas != null) {
            Boolean bChange = false;
            for (int i = 0; i < mDatas.size(); i++) {
                DynamicServerDataMsgContentArray dsdmsg = mDatas.get(i);
                // An entry must match both category and article id; only the first match is
                // updated.
                if (dsdmsg.getCategory_id() == category_id && dsdmsg.getMomentsid() == momentsId) {
                    // Likes move by one only when the like state changed on the detail screen.
                    // Example: 7 likes with islike false and isLike true returned gives 8. Reads
                    // and comments are overwritten as reported.
                    if (dsdmsg.isIslike() != isLike) {
                        if (isLike)
                            dsdmsg.setLikes(dsdmsg.getLikes() + 1);
                        else
                            dsdmsg.setLikes(dsdmsg.getLikes() - 1);

                        dsdmsg.setIslike(isLike);
                    }
                    dsdmsg.setReads(readTimes);
                    dsdmsg.setComment(comments);
                    bChange = true;
                    break;
                }
            }
            if (bChange)
                myAdapterDynamicList.notifyDataSetChanged();
        }
    }


    /**
     * 点击item事件 进入个个人社区，跳转到详情页
     */
    @Override
    public void onItemclick(DynamicServerDataMsgContentArray bean, int position, NewThingsListMsgSenduser user) {
        Intent intent = new Intent(ct, CommunityDetailsActivity.class);
        intent.putExtra("user_info", user);
        intent.putExtra("item_details", bean);
        // The detail screen's result comes back to onActivityResult under request code 2.
        startActivityForResult(intent, 2);
    }

    // **************************************
    // 发消息到后台
    // **************************************

    /**
     * 根据数据来源以及类型进行处理跟后台交互的功能
     */
    private void sendDataToService(TransferDataUtil mUtil) {
        String flag = mUtil.getFlag();
        String gsonStr = null;
        // The else belongs to the inner isCan test; any flag other than fabulous leaves gsonStr
        // null, so nothing is posted.
        if (flag.equals("fabulous"))
            if (mUtil.isCan())
                gsonStr = FactoryBean.getSendJsonData("取消点赞", "{ \"article_id\":" + mUtil.getPacketId() + " }");
            else
                gsonStr = FactoryBean.getSendJsonData("点赞", "{ \"article_id\":" + mUtil.getPacketId() + " }");

        if (!TextUtils.isEmpty(gsonStr)) {
            Map<String, Object> map = new HashMap<>();
            map.put("param", gsonStr);

            // Unlike the list load, an offline like request ends silently with no feedback.
            if (CommonUtils.isNetworkAvailable(ct) != 0)
                Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);

                        if (!TextUtils.isEmpty(result)) {
                            AddFriendsJson addFriendsJson = null;
                            try {
                                addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);

                            // A non-zero code only shows a toast; the local count and like state
                            // change only after a code 0 reply.
                            if (addFriendsJson.getCode() != 0)
                                    ToastManager.toast(ct, R.string.data_exception, 1000);
                            else if (flag.equals("fabulous"))
                                    parseFabulousData(mUtil);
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
     * 解析点赞数据
     */
    private void parseFabulousData(TransferDataUtil mUtil) {
        // Updates only the first entry whose article id equals the one sent, then rebinds the
        // list.
        int packetId = mUtil.getPacketId();
        for (DynamicServerDataMsgContentArray element : mDatas) {
            int likecount = element.getLikes();

            if (element.getMomentsid() != packetId)
                continue;

            if (mUtil.isCan()) {
                // An unlike never takes the count below 0. Example: 3 becomes 2, and 0 stays 0.
                likecount = likecount == 0 ? 0 : --likecount;
                element.setLikes(likecount);
            } else {
                element.setLikes(++likecount);
            }
            // A successful unlike leaves islike false, and a like leaves it true.
            element.setIslike(!mUtil.isCan());
            resetRightAdapter();
            break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the adapter lets the next initData build one for the new ListView and re-add
        // the footer.
        myAdapterDynamicList = null;
    }

    /**
     * 初始化更多操作的Popupwindow
     */
    private void initListDirPopupWindw() {
        // The popup is two thirds of the screen width; on a 1080-pixel-wide screen that is 720
        // pixels.
        mCustomListPopupwindow = new CustomListPopupwindowSplitLine(LayoutInflater.from(ct).inflate(R.layout.ly_newthings_activity_popuwindow, null), ZYXApplication.screenWidth * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true, "com.dorroro.xyx.activity.NewThingsActivity");
        mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });
        mCustomListPopupwindow.setMyIListDialog(this);
    }

    @Override
    public void onPopupwindowItemCallback(String[] strs, int position) {
        String item = strs[position];
        if (item.equals("特别关注")) {

        } else if (item.equals("不看他的动态")) {

        } else if (item.equals("举报")) {

        } else if (item.equals("收藏")) {

        }
        // Every choice shows its own label as a toast and closes the popup.
        ToastManager.toast(ct, item, 1000);
        mCustomListPopupwindow.dismiss();

    }

    @Override
    public void onShare(DynamicServerDataMsgContentArray dyData, int position) {
        if (ct instanceof PersonalHomePageActivity) {
            JSONObject jsonDyObject = null;
            try {
                jsonDyObject = new JSONObject();
                jsonDyObject.put("category_id", dyData.getCategory_id());
                jsonDyObject.put("describe", dyData.getDescribe());
                jsonDyObject.put("comment", dyData.getComment());
                // A forwarded copy always starts unliked, is marked shareable and gets range mode
                // 3, whatever the original state.
                jsonDyObject.put("islike", false);
                jsonDyObject.put("likes", dyData.getLikes());
                jsonDyObject.put("momentsid", dyData.getMomentsid());
                jsonDyObject.put("publishtime", dyData.getPublishtime());
                jsonDyObject.put("reads", dyData.getReads());

                jsonDyObject.put("share", true);
                jsonDyObject.put("range", new JSONObject("{\"mode\":3}"));
                if (dyData.getUser() != null)
                    jsonDyObject.put("user", new JSONObject(GsonTools.createGsonString(dyData.getUser())));


                // Author and resource are written as nested objects through Gson, not as strings.
                jsonDyObject.put("resource", new JSONObject(GsonTools.createGsonString(dyData.getResource())));
            } catch (JSONException e) {
            }

            // 转发到动态的chatMsg
            final DynamicInfo dynamicInfo = new DynamicInfo();
            // The forwarded item is built with content format 2 and dynamic type 2 and wrapped in
            // a ChatMsg for the forward screen.
            dynamicInfo.setDynamicId(0);// id赋值为0，从后台返回的数据没有id字段
            dynamicInfo.setCreateTime(DateCommonUtil.getCurrentSystemTime());
            // If building the JSON threw midway, the fields put so far are still forwarded.
            dynamicInfo.setDynamicContent(jsonDyObject.toString());
            dynamicInfo.setContentFormat(2);
            dynamicInfo.setDynamicType(2);
            ChatMsg chatMsg = new ChatMsg(dynamicInfo);
            Intent intent = new Intent(ct, ForwardAcitity.class);
            intent.setAction(CommunityStarMapFragment.ACTIVITY_ACTION);
            intent.putExtra("ChatMsg", chatMsg);
            // Request code 1 is not handled in onActivityResult.
            startActivityForResult(intent, 1);
        }
    }


    /**
     * Delivered on the main thread, because the refresh touches the list view and its adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonArticle personArticle) {
        LogSelf.i("CommunityFragment" + personArticle);
        // Any PersonArticle event reloads through the pull-down path, so the newest articles merge
        // in with the existing list.
        getCommunityListData(true);

    }

}
