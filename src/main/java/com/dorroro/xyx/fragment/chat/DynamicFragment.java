/*
 * Fragment listing one user's moments, paged by momentsid with automatic load-more. initView reads
 * the owner's id from the host activity. initData binds the list and requests the first page. Each
 * successful page is appended to mDatas, and resetRightAdapter re-sorts it and moves the momentsid
 * cursor used by the next request. Likes are toggled on the server and then mirrored locally, and
 * changes made in the detail screen are merged back through onActivityResult. Share wraps an entry
 * as a ChatMsg for ForwardAcitity.
 */
package com.dorroro.xyx.fragment.chat;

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
import com.dorroro.xyx.activity.ForwardAcitity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterDynamicList;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.TransferDataUtil;
import com.dorroro.xyx.bean.db.message.DynamicInfo;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsg;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContent;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.CustomListPopupwindow;
import com.dorroro.xyx.utils.CustomListPopupwindowSplitLine;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFragment extends BaseFragment implements
        MyAdapterDynamicList.DynamicListMore, CustomListPopupwindow.IListPopupWindow{

    private MyAdapterDynamicList myAdapterDynamicList;
    /**
     * Backing list handed to the adapter. resetRightAdapter sorts it in place by momentsid, newest
     * first, so the adapter shows that order.
     */
    private List<DynamicServerDataMsgContentArray> mDatas;
    private LoadMoreListViewContainer loadMoreListViewContainer;
    private ListView lvStarMapChannelList;

    /**
     * Paging cursor. -1 means nothing has loaded yet and the request omits momentsid. Otherwise it
     * holds the smallest momentsid in mDatas.
     */
    private int momentsid = -1;

    /**
     * Whether the last page returned entries, passed to loadMoreFinish so the container knows if
     * it may load again.
     */
    private boolean hasMore;

    /**
     * Owner of the listed moments, set only when the host is PersonalHomePageActivity.
     */
    private String userId;
    /**
     * Author from the latest successful response, given to the adapter and to entries that lack
     * their own user.
     */
    private NewThingsListMsgSenduser user;

    private CustomListPopupwindowSplitLine mCustomListPopupwindow;

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(
                R.layout.starmap_channel_list_fragment, null, false);
        if (this.ct instanceof PersonalHomePageActivity){
            userId = ((PersonalHomePageActivity)ct).getUserId_2();
        }
        loadMoreListViewContainer = (LoadMoreListViewContainer) view
                .findViewById(R.id.load_more_list_view_container);
        lvStarMapChannelList = (ListView) view.findViewById(R.id.lv_star_map_channel__list);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // mDatas outlives the view. A recreated view reuses loaded entries, and its first request
        // continues from the current momentsid cursor.
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        initListDirPopupWindw();

        loadMoreListViewContainer.setAutoLoadMore(true);
        loadMoreListViewContainer.useDefaultHeader();
        loadMoreListViewContainer
                .setLoadMoreHandler(new LoadMoreHandler() {
                    @Override
                    public void onLoadMore(
                            LoadMoreContainer loadMoreContainer) {
                        // Waits one second before requesting the next page, which starts after the
                        // cursor left by the previous page.
                        loadMoreListViewContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDynamicListData();
                            }
                        }, 1000);
                    }

                });
        // Binds the adapter and reports the current empty state before the first response arrives.
        resetRightAdapter();
        getDynamicListData();
    }

    @Override
    protected void processClick(View v) {
    }

    /**
     * Sorts mDatas newest first, moves the cursor, binds or refreshes the adapter, then tells the
     * container loading is done. Example: ids 12, 30, 7 become 30, 12, 7, and momentsid becomes 7.
     */
    private void resetRightAdapter() {
        if (mDatas.size() > 0) {
            // 按 momentsid 降序排列，最后一条的 momentsid 用于加载下一页
            Collections.sort(mDatas, new Comparator<DynamicServerDataMsgContentArray>() {
                @Override
                public int compare(DynamicServerDataMsgContentArray lhs,
                                   DynamicServerDataMsgContentArray rhs) {
                    return lhs.getMomentsid() > rhs.getMomentsid() ? -1
                            : (lhs.getMomentsid() < rhs.getMomentsid() ? 1 : 0);
                }
            });
            // After the descending sort the last entry is the oldest, so its id is where the next
            // page starts.
            momentsid = mDatas.get(mDatas.size() -1).getMomentsid();
        }
        // The adapter is null on first bind and after onDestroyView. In that case a new one is
        // attached to the current ListView.
        if (myAdapterDynamicList == null) {
            myAdapterDynamicList = new MyAdapterDynamicList(ct, mDatas,
                    R.layout.item_dynamic_fragment);
            myAdapterDynamicList.setDynamicListMore(this);
            lvStarMapChannelList.setAdapter(myAdapterDynamicList);
            myAdapterDynamicList.setUser(user);
        } else {
            myAdapterDynamicList.setUser(user);
            myAdapterDynamicList.notifyDataSetChanged();
        }
        loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), hasMore);
    }

    /**
     *
     * 返回状态码：0=动态列表数据,1=异常
     */
    private void getDynamicListData() {
        // The envelope's data is the placeholder "---", which is swapped for the real payload
        // after serialization.
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson(
                "获取个人动态列表", "---");
        String gsonStr;
        // Example: userId u1 with cursor 7 gives {"userid": "u1","momentsid": 7}. With cursor -1
        // only userid is sent.
        if (momentsid == -1){
            gsonStr = "{\"userid\": \""+ userId + "\"}";
        }else {
            gsonStr = "{\"userid\": \""+ userId + "\",\"momentsid\": " + momentsid + "}";
        }
        // Replacing the quoted placeholder splices the payload into the envelope as a JSON object
        // rather than as a string.
        String createGsonStr = GsonTools.createGsonString(addFriendsJson).replace("\"---\"", gsonStr);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", createGsonStr);

        int isNet = CommonUtils.isNetworkAvailable(ct);
        // A result of 0 means no network, and then nothing is posted and no callback runs.
        if (isNet != 0) {

            // 网络访问
            Xutil.Post(ConstantAdresses.GET_DYNAMIC_MOMENTS_LIST, map, new MyCallBack<String>(ct)
                    {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // Code 0 carries list data. Code 1 only finishes the load with the current
                        // hasMore. Other codes are ignored.
                        switch (addFriendsJson.getCode()){
                            case 0:
                                try {
                                    ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                    DynamicServerDataMsg msg = GsonTools.resetObjectGsonToBean(data.getMsg(),DynamicServerDataMsg.class);

                                    if (msg!=null){
                                        DynamicServerDataMsgContent content = msg.getContent();
                                        if (content!=null){

                                            // Overwritten by every response that has content, even
                                            // one whose array is empty.
                                            user = content.getUser();
                                            List<DynamicServerDataMsgContentArray> array = content.getArray();
                                            if (array!=null && array.size()>0){
                                                for (DynamicServerDataMsgContentArray sddcontent : array){
                                                    // Entries without their own author inherit the
                                                    // response's user so the adapter can show one.
                                                    if (sddcontent.getUser()==null){
                                                        sddcontent.setUser(user);
                                                    }
                                                }
                                                mDatas.addAll(array);
                                                // The array is non-empty here, so hasMore becomes
                                                // true.
                                                hasMore = array.size() == 0 ? false
                                                        : true;
                                                resetRightAdapter();

                                            }else
                                            {
                                                // An empty page ends paging.
                                                loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), false);
                                                hasMore = false;
                                            }
                                        }
                                    }

                                } catch (Exception ex) {
                                    // Any parse failure, such as a null data or msg field, ends
                                    // paging like an empty page.
                                    loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), false);
                                    hasMore = false;
                                }
                                break;
                            case 1:
                                loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), hasMore);
                                break;
                        }
                    }
                }
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // hasMore is kept on a network error, so the container can still offer another
                    // load.
                    loadMoreListViewContainer.loadMoreFinish(mDatas.isEmpty(), hasMore);
                }
            });
        }
    }
    /**
     * 点击头像
     */
    @Override
    public void OnClickHead(View v, DynamicServerDataMsgContentArray bean) {
        // Opens the tapped author's home page only for someone other than this list's owner.
        // Entries without a user do nothing.
        if (bean.getUser()!=null && !bean.getUser().getUserid().equals(userId)){
            Intent intentOther = new Intent(ct,
                    PersonalHomePageActivity.class);
            intentOther.putExtra("user_id", bean.getUser().getUserid());
            startActivityForIntent(intentOther);
        }
    }

    /**
     * 显示更多列表
     */
    @Override
    public void showMore(View v, DynamicServerDataMsgContentArray bean) {
        mCustomListPopupwindow.setAnimationStyle(R.style.popuWindowsAnimCenter);
        // Shows the popup centred and dims the window to 0.9 alpha. The dismiss listener in
        // initListDirPopupWindw restores 1.
        mCustomListPopupwindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        //设置窗口背景半透明显示
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
    }

    /**
     * 点赞功能
     *
     * @param bean
     * @param position
     */
    @Override
    public void fabulous(DynamicServerDataMsgContentArray bean, int position) {
        if (bean != null) {
            TransferDataUtil mTransferDataUtil = new TransferDataUtil();
            mTransferDataUtil.setFlag("fabulous");
            // The current like state chooses the cancel or like URL. It is stored as the can flag
            // so the request head and parseFabulousData know which way to change.
            if (bean.isIslike()) {
                mTransferDataUtil
                        .setUrl(ConstantAdresses.NEW_THINGS_CANCEL_FABULOUS);// 取消点赞
            } else {
                mTransferDataUtil
                        .setUrl(ConstantAdresses.NEW_THINGS_FABULOUS_FUNCTION);
            }
            // The packet id carries the entry's momentsid, used both in the request body and to
            // find the entry afterwards.
            mTransferDataUtil.setPacketId(bean.getMomentsid());
            mTransferDataUtil.setCan(bean.isIslike());
            sendDataToService(mTransferDataUtil);
        }
    }

    /**
     * 点击列表
     *
     * @param bean
     * @param position
     */
    @Override
    public void onItemclick(DynamicServerDataMsgContentArray bean, int position, NewThingsListMsgSenduser user) {
        Intent intent = new Intent(ct, DynamicDetailsActivity.class);
        intent.putExtra("user_info",user);
        intent.putExtra("item_details",bean);
        // Request code 2 is the one onActivityResult handles to merge changes from the detail
        // screen.
        startActivityForResult(intent,2);
    }

    /**
     * Builds an envelope whose head names the action, posts it to the chosen URL, and on code 0
     * applies the change locally. Other codes show a toast, and exceptions while parsing are
     * ignored.
     */
    private void sendDataToService(TransferDataUtil mUtil) {

        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        final String flag = mUtil.getFlag();
        if (flag.equals("fabulous")) {
            if (mUtil.isCan()) {
                releaseNewThingsJsonData.setHead(new Head("取消点赞"));
            } else {
                releaseNewThingsJsonData.setHead(new Head("点赞"));
            }
            // Example: packet id 42 gives {"momentsid": 42}. It is parsed into a generic object so
            // Gson nests it as JSON in msg.
            Object obj = GsonTools.changeGsonToBean("{ \"momentsid\":" + mUtil.getPacketId() + " }", Object.class);
            releaseNewThingsJsonData.setMsg(obj);
        }
        addFriendsJson.setData(releaseNewThingsJsonData);
        String createGsonStr = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", createGsonStr);

        int isNet = CommonUtils.isNetworkAvailable(ct);
        if (isNet != 0) {
            Xutil.Post(mUtil.getUrl(), map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                            switch (addFriendsJson.getCode()) {
                                case 0:
                                    if (flag.equals("fabulous")) {
                                        // Local counts change only after the server reports
                                        // success.
                                        parseFabulousData(mUtil);
                                    }
                                    break;
                                default:
                                    ToastManager.toast(ct,
                                            R.string.data_exception, 1000);
                                    break;
                            }
                        } catch (Exception ex) {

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
     * 点赞操作
     * @param mUtil
     */
    private void parseFabulousData(TransferDataUtil mUtil) {
        int packetId = mUtil.getPacketId();
        int likecount = 0;
        for (DynamicServerDataMsgContentArray mNewThingsServiceData : mDatas) {
            // Read for every visited entry, but only the matching entry's value is used.
            likecount = mNewThingsServiceData.getLikes();
            if (mNewThingsServiceData.getMomentsid() == packetId) {
                if (mUtil.isCan()) {
                    if (likecount == 0) {
                        likecount = 0;
                    } else {
                        likecount --;
                    }
                    mNewThingsServiceData.setLikes(likecount);
                }else {
                    ++likecount;
                    mNewThingsServiceData.setLikes(likecount);
                }
                mNewThingsServiceData.setIslike(mUtil.isCan() ? false : true);
                // Re-sorts and refreshes the list so the new count shows. The loop stops at the
                // first match.
                resetRightAdapter();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is dropped with the view, so the next resetRightAdapter binds a fresh one to
        // the new ListView.
        myAdapterDynamicList = null;
    }

    /**
     * 更多操作内部弹窗
     */
    private void initListDirPopupWindw() {
        // Popup width is two thirds of the screen width, and its height wraps its content.
        mCustomListPopupwindow = new CustomListPopupwindowSplitLine(LayoutInflater.from(ct).inflate(
                R.layout.ly_newthings_activity_popuwindow, null), ZYXApplication.screenWidth * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true,"com.dorroro.xyx.activity.NewThingsActivity");

        mCustomListPopupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                lp.alpha = 1f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });

        // Taps on popup items come back to onPopupwindowItemCallback.
        mCustomListPopupwindow.setMyIListDialog(this);
    }

    @Override
    public void onPopupwindowItemCallback(String[] strs, int position) {
        String item  = strs[position];
        if (item.equals("特别关注")){
        }else if (item.equals("不看他的动态")){
        }else if (item.equals("举报")){
        }else if (item.equals("收藏")){
        }
        // Whatever item is chosen, its label is shown as a toast and the popup closes.
        ToastManager.toast(ct,item,1000);
        mCustomListPopupwindow.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Absent extras default to 0 or false. The values are matched against loaded
                    // entries by category_id and momentsId.
                    int category_id = data.getIntExtra("category_id", 0);
                    int momentsId = data.getIntExtra("momentsId", 0);
                    int readTimes = data.getIntExtra("readTimes", 0);
                    Boolean isLike = data.getBooleanExtra("isLike", false);
                    int comments = data.getIntExtra("comments", 0);
                     refreshItemState(category_id,momentsId, readTimes, isLike, comments);
                    LogSelf.i("momentsId:" + momentsId);
                    LogSelf.i("readTimes:" +readTimes);
                    LogSelf.i("isLike:" + isLike);
                    LogSelf.i("comments:" + comments);
                }
                break;
        }
    }

    /**
     * Updates the first entry matching both ids. Likes move by one only when the returned like
     * state differs from the stored one, while reads and comments are replaced outright. Example:
     * 5 likes, not liked, returned liked gives 6.
     */
    private void refreshItemState(int category_id,int momentsId, int readTimes, Boolean islike, int comments) {
        if (mDatas != null){
            Boolean bChange = false;
            for (int i=0;i<mDatas.size();i++){
                DynamicServerDataMsgContentArray dsdmsg = mDatas.get(i);
                if (dsdmsg.getCategory_id() == category_id && dsdmsg.getMomentsid() == momentsId){
                    if (dsdmsg.isIslike() != islike){//点赞相反
                        if (islike){
                            dsdmsg.setLikes(dsdmsg.getLikes()+1);
                        }else {
                            dsdmsg.setLikes(dsdmsg.getLikes()-1);
                        }
                        dsdmsg.setIslike(islike);
                    }
                    dsdmsg.setReads(readTimes);
                    dsdmsg.setComment(comments);
                    bChange = true;
                    break;
                }
            }
            // The list is refreshed only when a matching entry was found.
            if (bChange)
                myAdapterDynamicList.notifyDataSetChanged();
        }
    }

    @Override
    public void onShare(DynamicServerDataMsgContentArray dyData, int position) {
        // Shares only when hosted by PersonalHomePageActivity. It builds a JSON copy of the entry
        // with islike false and share true.
        if (ct instanceof PersonalHomePageActivity){
            JSONObject jsonDyObject = null;
            try {
                jsonDyObject = new JSONObject();
                jsonDyObject.put("category_id",dyData.getCategory_id());
                jsonDyObject.put("describe",dyData.getDescribe());
                jsonDyObject.put("comment",dyData.getComment());
                jsonDyObject.put("islike",false);
                jsonDyObject.put("likes",dyData.getLikes());
                jsonDyObject.put("momentsid",dyData.getMomentsid());
                jsonDyObject.put("publishtime",dyData.getPublishtime());
                jsonDyObject.put("reads",dyData.getReads());
                jsonDyObject.put("share",true);

                jsonDyObject.put("range", new JSONObject("{\"mode\":3}"));
                // user and resource are serialized with Gson and parsed back, so they nest as JSON
                // objects rather than as quoted strings.
                jsonDyObject.put("user", new JSONObject(GsonTools.createGsonString(dyData.getUser())));
                jsonDyObject.put("resource", new JSONObject(GsonTools.createGsonString(dyData.getResource())));
            } catch (JSONException e) {
                // Any JSON failure abandons the share without a message.
                return;
            } finally {

            }
            // Reached only when every put above succeeded.
            DynamicInfo dynamicInfo = new DynamicInfo();
            dynamicInfo.setDynamicId(0);
            dynamicInfo.setCreateTime(DateCommonUtil
                    .getCurrentSystemTime());
            // The whole JSON copy becomes the content of a new DynamicInfo, which is wrapped in a
            // ChatMsg for the forward screen.
            dynamicInfo.setDynamicContent(jsonDyObject
                    .toString());
            dynamicInfo.setContentFormat(2);
            dynamicInfo
                    .setDynamicType(3);
            ChatMsg chatMsg = new ChatMsg(
                    dynamicInfo);
            Intent intent = new Intent(
                    ct,
                    ForwardAcitity.class);
            intent.setAction(CommunityStarMapFragment.ACTIVITY_ACTION);
            intent.putExtra("ChatMsg", chatMsg);
            // onActivityResult handles only request code 2, so the result for code 1 reaches only
            // the superclass.
            startActivityForResult(intent, 1);
        }
    }
}
