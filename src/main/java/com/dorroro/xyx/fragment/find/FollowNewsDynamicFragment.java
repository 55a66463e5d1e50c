/*
 * Shows a paged list of posts from followed users. Row keys are read from the local chat-info
 * database and sent to the server, and the parsed replies fill mDatas, which the list adapter
 * displays. Paging walks the stored rows from the highest id downward through lastIndex, and the
 * load-more footer asks for the next page after a one-second delay. NewThingsDatas events push
 * single new posts onto the top of the list. The adapter calls back here for head taps, likes,
 * shares, item taps, follow taps and the more-menu, and likes and detail-screen results update the
 * matching entry in mDatas by momentsid before the list is redrawn.
 */
package com.dorroro.xyx.fragment.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.DynamicDetailsActivity;
import com.dorroro.xyx.activity.FollowNewsDynamicActivity;
import com.dorroro.xyx.activity.ForwardAcitity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterDynamicList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.db.message.DynamicInfo;
import com.dorroro.xyx.bean.db.newthings.NewThingsDatas;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.ContactsJsonDataMsg;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.callback.OnClickCallback;
import com.dorroro.xyx.global.callback.OnSureCallback;
import com.dorroro.xyx.global.request.AddCancelFollow;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.CustomListPopupwindow;
import com.dorroro.xyx.utils.CustomListPopupwindowSplitLine;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.JsonParseUtil;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;

/**
 * 关注的Fragment
 */
public class FollowNewsDynamicFragment extends BaseFragment implements MyAdapterDynamicList.DynamicListMore, CustomListPopupwindow.IListPopupWindow, OnClickCallback<NewThingsListMsgSenduser>, OnSureCallback<NewThingsListMsgSenduser> {

    /**
     * Rows fetched per database page; getDataFromDatabase turns one fewer into server requests
     * when the page comes back full.
     */
    private static final int LIMIT_COUNT = 6;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView lvStarMapChannelList;
    private MyAdapterDynamicList myAdapterDynamicList;
    /**
     * Backing list handed to the adapter when it is built, so items added here show after the next
     * redraw; it survives view rebuilds because initData creates it only when it is null.
     */
    private List<DynamicServerDataMsgContentArray> mDatas;
    private CustomListPopupwindowSplitLine mCustomListPopupwindow;
    private boolean isTop;
    /**
     * -1 means no page has been read yet, so the next query starts at the newest row; otherwise it
     * is the id that the next page must stay below.
     */
    private int lastIndex = -1;
    /**
     * True only when the last database page came back full (six rows); resetRightAdapter passes it
     * to the footer so further load-more calls are allowed.
     */
    private boolean hasMore;
    /**
     * Created on the first follow tap and reused on later taps, with only its user swapped.
     */
    private AddCancelFollow mAddCancelFollow;
    private NewThingsListMsgSenduser user;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated without a parent; the container wraps the list and supplies the load-more
        // footer configured in initData.
        View view = inflater.inflate(R.layout.starmap_channel_list_fragment, null, false);
        loadMoreListViewContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_list_view_container);
        lvStarMapChannelList = (ListView) view.findViewById(R.id.lv_star_map_channel__list);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (mDatas == null) {
            mDatas = Collections.synchronizedList(new ArrayList<DynamicServerDataMsgContentArray>());
        }
        // The popup is built before the adapter is attached, so showMore always has a window to
        // display.
        initListDirPopupWindw();
        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.useDefaultHeader();
        // Each load-more request waits one second, then reads the page below lastIndex; the server
        // reply adds the rows and finishes the footer through resetRightAdapter, not this handler.
        loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                loadMoreListViewContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getDataFromDatabase(lastIndex, LIMIT_COUNT);
                    }
                }, 1000);
            }
        });
        // The adapter is attached before the first read so replies have a list to refresh.
        // lastIndex is not reset here, so if initData runs again it continues below the last page
        // read instead of starting over.
        resetRightAdapter();
        getDataFromDatabase(lastIndex, LIMIT_COUNT);
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Builds the adapter once and wires this fragment as its more-menu, follow and profile
     * callback; later calls only redraw. Either way the footer is told whether the list is empty
     * and whether more pages exist, so every path that adds rows ends here.
     */
    private void resetRightAdapter() {
        if (myAdapterDynamicList == null) {
            myAdapterDynamicList = new MyAdapterDynamicList(ct, mDatas, R.layout.item_dynamic_fragment, true);
            myAdapterDynamicList.setDynamicListMore(this);
            myAdapterDynamicList.setmOnClickCallback(this);
            myAdapterDynamicList.setmOnSureCallback(this);
            lvStarMapChannelList.setAdapter(myAdapterDynamicList);
            myAdapterDynamicList.setUser(user);
        } else {
            myAdapterDynamicList.setUser(user);
            myAdapterDynamicList.notifyDataSetChanged();
        }
        loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), hasMore);
    }


    /**
     * 获取动态列表数据
     */
    private void getDynamicListData(String gsonStr, final boolean isPush) {
        // Posts the request through loadData, and onSuccess expects content.array to hold one
        // object per post. A reply without content or array, or any failure outside the
        // per-element loop, is dropped silently by the outer catch.
        loadData(FactoryBean.getSendJsonData("获取关注动态列表", gsonStr), ConstantAdresses.GET_FOLLOW_DYNAMIC_MOMENTS_LIST, new MyCustomCallBack() {
            @Override
            public void onSuccess(String result) {
                // All fields read with get* are required. If any one is missing or has the wrong
                // type in one element, only that element is skipped. "user" and
                // "resource" are optional.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("content")) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        if (content.has("array")) {
                            JSONArray array = content.getJSONArray("array");
                            List<DynamicServerDataMsgContentArray> mArrays = new ArrayList<>(array.length());
                            DynamicServerDataMsgContentArray dynamic;
                            JSONObject obj;
                            String resource;
                            for (int i = 0; i < array.length(); i++) {
                                try {
                                    dynamic = new DynamicServerDataMsgContentArray();
                                    obj = (JSONObject) array.get(i);
                                    dynamic.setDescribe(obj.getString("describe"));
                                    dynamic.setComment(obj.getInt("comment"));
                                    dynamic.setIslike(obj.getBoolean("islike"));
                                    dynamic.setLikes(obj.getInt("likes"));
                                    dynamic.setMomentsid(obj.getInt("momentsid"));
                                    dynamic.setPublishtime(obj.getString("publishtime"));
                                    dynamic.setReads(obj.getInt("reads"));
                                    dynamic.setShare(obj.getBoolean("share"));
                                    if (obj.has("user")) {
                                        // The converter is given the whole element, not only its
                                        // user field.
                                        dynamic.setUser(JsonParseUtil.changeJsonToUser(obj));
                                    }
                                    if (obj.has("resource")) {
                                        resource = obj.getString("resource");
                                        dynamic.setResource(GsonTools.changeGsonToBean(resource, NewThingsListMsgContentResource.class));
                                    }
                                    mArrays.add(dynamic);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // An empty reply leaves the list and the footer untouched. If elements
                            // came back but none could be read, the footer is still finished.
                            if (mArrays.size() > 0) {
                                // Pushed posts go to the top; paged database posts are appended
                                // below those already shown.
                                if (isPush) {
                                    mDatas.addAll(0, mArrays);
                                } else {
                                    mDatas.addAll(mArrays);
                                }
                                resetRightAdapter();
                            } else if (array.length() > 0) {
                                resetRightAdapter();
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void OnClickHead(View v, DynamicServerDataMsgContentArray bean) {
        // Opens the poster's profile only when the post carries a user with a non-empty id;
        // otherwise the tap does nothing.
        if (bean.getUser() != null && !TextUtils.isEmpty(bean.getUser().getUserid())){
            Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
            intentOther.putExtra("user_id", bean.getUser().getUserid());
            startActivityForIntent(intentOther);
        }
    }

    @Override
    public void showMore(View v, final DynamicServerDataMsgContentArray bean) {
        // The popup is shown centred and the host window is dimmed to 0.9 alpha; the dismiss
        // listener from initListDirPopupWindw restores 1.0. The host must be a BaseActivity, or
        // the casts throw.
        mCustomListPopupwindow.setAnimationStyle(R.style.popuWindowsAnimCenter);
        mCustomListPopupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
    }

    @Override
    public void fabulous(DynamicServerDataMsgContentArray bean, int position) {
        // The current islike state picks both the endpoint and the can flag. A liked post sends
        // the cancel request with can true, and an unliked one sends the like request with can
        // false. parseFabulousData later reads can to decide how the count changes.
        if (bean != null) {
            TransferDataUtil mTransferDataUtil = new TransferDataUtil();
            mTransferDataUtil.setFlag("fabulous");
            if (bean.isIslike()) {
                mTransferDataUtil.setUrl(ConstantAdresses.NEW_THINGS_CANCEL_FABULOUS);
            } else {
                mTransferDataUtil.setUrl(ConstantAdresses.NEW_THINGS_FABULOUS_FUNCTION);
            }
            mTransferDataUtil.setPacketId(bean.getMomentsid());
            mTransferDataUtil.setCan(bean.isIslike());
            sendDataToService(mTransferDataUtil);
        }
    }

    @Override
    public void onItemclick(DynamicServerDataMsgContentArray bean, int position, NewThingsListMsgSenduser user) {
        // Request code 2 sends the detail screen's result to case 2 of onActivityResult, which
        // copies its counts into this entry.
        Intent intent = new Intent(ct, DynamicDetailsActivity.class);
        intent.putExtra("user_info", bean.getUser());
        intent.putExtra("item_details", bean);
        startActivityForResult(intent,2);
    }

    /**
     * 向服务器发送 点赞 或者是 取消点赞 请求
     *
     * @param mUtil
     */
    private void sendDataToService(TransferDataUtil mUtil) {
        // Only the fabulous flag fills the head and body. Its body is a JSON object holding the
        // momentsid: packet id 57 gives {"momentsid":57}. That object is parsed into a generic
        // object, wrapped, and serialized into the single param form field.
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        String flag = mUtil.getFlag();
        if (flag.equals("fabulous")) {
            if (mUtil.isCan()) {
                releaseNewThingsJsonData.setHead(new Head("取消点赞"));
            } else {
                releaseNewThingsJsonData.setHead(new Head("点赞"));
            }
            Object obj = GsonTools.changeGsonToBean("{ \"momentsid\":" + mUtil.getPacketId() + " }", Object.class);
            releaseNewThingsJsonData.setMsg(obj);
        }
        addFriendsJson.setData(releaseNewThingsJsonData);
        String createGsonStr = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);

        // Nothing is sent, and nothing is shown, when isNetworkAvailable reports 0.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            // Only code 0 updates local state; other codes show a data-error
                            // toast, and parse exceptions are ignored, so the list changes only
                            // after the server confirms.
                            if (addFriendsJson.getCode() == 0) {
                                if (flag.equals("fabulous")) {
                                    parseFabulousData(mUtil);
                                }
                            } else {
                                ToastManager.toast(ct, R.string.data_exception, 1000);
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
     * 点赞 or 取消点赞
     *
     * @param mUtil
     */
    private void parseFabulousData(TransferDataUtil mUtil) {
        // Finds the first entry whose momentsid equals the packet id and flips its like state.
        // With can true (the post was liked) the count drops by one but not below zero, so 3
        // becomes 2 and 0 stays 0; with can false it rises by one. islike ends as the opposite of
        // can. If no entry matches, nothing changes and nothing is redrawn.
        int likecount;
        int packetId = mUtil.getPacketId();
        for (DynamicServerDataMsgContentArray mDataMsg : mDatas) {
            likecount = mDataMsg.getLikes();
            if (mDataMsg.getMomentsid() == packetId) {
                if (mUtil.isCan()) {
                    likecount = likecount == 0 ? 0 : likecount - 1;
                    mDataMsg.setLikes(likecount);
                } else {
                    likecount += 1;
                    mDataMsg.setLikes(likecount);
                }
                mDataMsg.setIslike(!mUtil.isCan());
                resetRightAdapter();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the adapter cleared, resetRightAdapter builds and attaches a new one for the next
        // view while mDatas keeps its entries. refreshItemState and the follow callback use this
        // field directly, so they rely on it being set again.
        myAdapterDynamicList = null;
    }

    /*---------------------分割线以下是初始化POP按钮弹窗---------------------------*/

    private void initListDirPopupWindw() {
        // The popup is two thirds of the screen width and as tall as its content.
        mCustomListPopupwindow = new CustomListPopupwindowSplitLine(LayoutInflater.from(ct).inflate(
                R.layout.ly_newthings_activity_popuwindow,
                null), ZYXApplication.screenWidth * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true, "com.dorroro.xyx.activity.NewThingsActivity");
        mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1.0f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });
        // Item taps in the popup come back to onPopupwindowItemCallback.
        mCustomListPopupwindow.setMyIListDialog(this);
    }

    @Override
    public void onPopupwindowItemCallback(String[] strs, int position) {
        // The tapped label is looked up by position. Every item currently only toasts its label
        // and closes the popup, and closing it restores the window alpha through the dismiss
        // listener.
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
     * 处理从转发界面回来的数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 1 is the forward screen started by onShare and only logs sendMode, which defaults
        // to 1; code 2 is the detail screen started by onItemclick. Both read from data, so they
        // need the returned intent to be present.
        switch(requestCode) {
            case 1: {
                if (resultCode == 1) {
                    int sendMode = data.getIntExtra("sendMode", 1);
                    LogSelf.i("sendMode:" + sendMode);
                }
                break;
            }
            case 2: {       //此处是从动态详情回来后 更新刷新动态条目的状态
                if (resultCode == Activity.RESULT_OK) {
                    // Missing extras default to 0 or false, and a momentsId of 0 then matches only
                    // an entry whose momentsid is 0.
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
            }
        }
    }

    private void refreshItemState(int momentsId, int readTimes, Boolean isLike, int comments) {
        if(mDatas != null) {
            Boolean bChange = false;
            DynamicServerDataMsgContentArray dmsgContent = null;
            // Updates only the first entry with the given momentsid. The like count moves by one
            // only when the like state changed: 5 likes, not liked, and a returned isLike of true
            // gives 6. Reads and comments are overwritten with the detail screen's numbers.
            for(int i=0; i<mDatas.size(); ++i) {
                dmsgContent = mDatas.get(i);
                if(dmsgContent.getMomentsid() == momentsId) {
                    if(dmsgContent.isIslike() != isLike) {
                        if(isLike)
                            dmsgContent.setLikes(dmsgContent.getLikes() + 1);
                        else
                            dmsgContent.setLikes(dmsgContent.getLikes() - 1);
                        dmsgContent.setIslike(isLike);
                    }
                    dmsgContent.setReads(readTimes);
                    dmsgContent.setComment(comments);
                    bChange = true;
                    break;
                }
            }
            // Only notifyDataSetChanged runs here, so the footer state is left as it was.
            if(bChange)
                myAdapterDynamicList.notifyDataSetChanged();
        }
    }

    /**
     * 点击转发后，直接从动态中转发出去
     *
     * @param dyData
     * @param position
     */
    @Override
    public void onShare(DynamicServerDataMsgContentArray dyData, int position) {
        // Forwarding runs only when the host activity is FollowNewsDynamicActivity; otherwise the
        // tap does nothing.
        if (ct instanceof FollowNewsDynamicActivity) {
            JSONObject jsonDyObject = null;
            try {
                // Copies the post in the element shape that getDynamicListData reads, but with
                // islike false, share true and a range object added. A JSONException stops the
                // filling at that point, and the partly built object is still forwarded; other
                // throwables propagate.
                jsonDyObject = new JSONObject();
                jsonDyObject.put("describe",dyData.getDescribe());
                jsonDyObject.put("comment",dyData.getComment());
                jsonDyObject.put("islike",false);
                jsonDyObject.put("likes",dyData.getLikes());
                jsonDyObject.put("momentsid",dyData.getMomentsid());
                jsonDyObject.put("publishtime",dyData.getPublishtime());
                jsonDyObject.put("reads",dyData.getReads());
                jsonDyObject.put("share",true);
                jsonDyObject.put("range",new JSONObject("{\"mode\":3}"));
                if (dyData.getUser() != null)
                    jsonDyObject.put("user",new JSONObject(GsonTools.createGsonString(dyData.getUser())));
                jsonDyObject.put("resource",new JSONObject(GsonTools.createGsonString(dyData.getResource())));
            }catch (JSONException e) {
            }catch (Throwable e) {
                throw e;
            }

            // The dynamic id is 0 and the creation time is the current system time; the JSON text
            // becomes the message content handed to the forward screen.
            DynamicInfo dynamicInfo = new DynamicInfo();
            dynamicInfo.setDynamicId(0);
            dynamicInfo.setCreateTime(DateCommonUtil.getCurrentSystemTime());
            dynamicInfo.setDynamicContent(jsonDyObject.toString());
            dynamicInfo.setContentFormat(2);
            dynamicInfo.setDynamicType(3);

            ChatMsg chatMsg = new ChatMsg(dynamicInfo);

            Intent intent = new Intent(ct, ForwardAcitity.class);
            intent.setAction(FollowNewsDynamicActivity.ACTIVITY_ACTION);
            intent.putExtra("ChatMsg", chatMsg);
            // Request code 1 sends the forward screen's result to case 1 of onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 接收到推送
     */
    @Subscribe
    public void onEventMainThread(NewThingsDatas event) {
        // Only events whose extend param is "1", the value the database query also filters on, are
        // handled. A new-thing id such as 12_34 must split into exactly two parts and becomes the
        // key user_12|momentid_34 in a one-item list. It is fetched with isPush true, so the post
        // goes to the top.
        String extendParam = event.getExtendParam();
        if (extendParam.equals("1")) {
            String newThingId = event.getNewThingId();
            if (!TextUtils.isEmpty(newThingId)) {
                String[] split = newThingId.split("_");
                if (split != null && split.length == 2) {
                    getDynamicListData("{\"list\": [\"user_" + split[0] + "|momentid_" + split[1] + "\"]}", true);
                }
            }
        }
    }

    @Override
    protected boolean isRegister() {
        return true;
    }

    /**
     * 从数据库中获取数据
     */
    private void getDataFromDatabase(int index, int limit) {
        // Reads up to limit rows whose extend param is "1", ordered by id descending. The first
        // page starts from the top, and later pages take only rows with an id below index.
        DbManager manager = DbHelper.getChatInfoDatabase(null);
        try {
            List<NewThingsDatas> all;
            if (index == -1) {
                all = manager.selector(NewThingsDatas.class)
                        .where("extend_param", "=", "1")
                        .orderBy("id", true).limit(limit).findAll();
            } else {
                all = manager.selector(NewThingsDatas.class)
                        .where("id", "<", index)
                        .and("extend_param", "=", "1")
                        .orderBy("id", true).limit(limit).findAll();
            }
            if (all != null && all.size() > 0) {
                ArrayList<String> msgIds = new ArrayList<>();
                int size;
                // The query asks for LIMIT_COUNT rows but only the first five are turned into
                // requests when six come back; the sixth row is a look-ahead that proves an older
                // page exists. lastIndex then takes the fifth row's id, so the sixth row is read
                // again as the first row of the next page.
                if (all.size() == LIMIT_COUNT) {
                    size = all.size() - 1;
                    lastIndex = all.get(all.size() - 2).getId();
                } else {
                    size = all.size();
                    lastIndex = all.get(all.size() - 1).getId();
                }
                String[] split;
                // Rows whose new-thing id is empty, or is not two parts joined by an underscore,
                // are skipped, so the request can hold fewer keys than rows, or none at all.
                for (int i = 0; i < size; i++) {
                    String newThingId = all.get(i).getNewThingId();
                    if (!TextUtils.isEmpty(newThingId)) {
                        split = newThingId.split("_");
                        if (split != null && split.length == 2) {
                            msgIds.add("user_" + split[0] + "|momentid_" + split[1]);
                        }
                    }
                }
                getDynamicListData(GsonTools.createGsonString(new ContactsJsonDataMsg(msgIds)), false);
                // hasMore is true only for a full page of six rows; fewer rows mean the oldest
                // matching row has been read. An empty result sets it false and sends no request,
                // so the footer is not updated from here.
                hasMore = all.size() - LIMIT_COUNT >= 0;
            } else {
                hasMore = false;
            }
        } catch (Exception e) {
            // A failing query is only printed, and lastIndex and hasMore keep their previous
            // values.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(NewThingsListMsgSenduser releaseUserInfo) {
        // The follow request object is built once, with a callback that redraws the list on
        // success; later taps reuse it and set the new user before each request.
        if (mAddCancelFollow == null) {
            mAddCancelFollow = new AddCancelFollow(ct).setUser(releaseUserInfo);
            mAddCancelFollow.setMyCallBack(new com.dorroro.xyx.global.callback.MyCallBack() {
                @Override
                public void onSuccess(Object result) {
                    //刷新页面
                    myAdapterDynamicList.notifyDataSetChanged();
                }
            });
        } else {
            mAddCancelFollow.setUser(releaseUserInfo);
        }
        mAddCancelFollow.requestServerData();
    }

    @Override
    public void callbackResult(NewThingsListMsgSenduser userInfo) {
        // Opens the profile of the user handed back by the adapter's confirm callback, passing the
        // user id as given.
        Intent intentOther = new Intent(ct, PersonalHomePageActivity.class);
        intentOther.putExtra("user_id", userInfo.getUserid());
        startActivityForIntent(intentOther);
    }

}
