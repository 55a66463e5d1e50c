/*
 * Shows a pull-to-refresh list of recommended users and lets the user follow one from a row.
 * initData wires the pull-down and item-click listeners and starts the first load. getFreindsList
 * posts the request, processData parses the reply into newsListCounts, and refreshRecommentList
 * either builds the adapter or notifies it. A RefreshFollow event with flag 1 reloads the list. A
 * successful follow removes that row and posts RefreshFollow(2).
 */
package com.dorroro.xyx.fragment.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.ListViewFollowRecommendAdapter;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsg;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.observer.RefreshFollow;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshBase;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshListView;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 关注中的推荐frament
 */
@SuppressLint("InflateParams")
public class FollowRecommendFragment extends BaseFragment implements
        ListViewFollowRecommendAdapter.AddFollowCallBack {

    /**
     * Pull-to-refresh wrapper; the adapter and the item-click listener go on the inner ListView
     * from getRefreshableView.
     */
    private PullToRefreshListView mListView;
    /**
     * Rows shown by the adapter, created lazily in processData; the code changes this same list
     * and then calls notifyDataSetChanged.
     */
    private List<FollowJsonServerDataMsgList> newsListCounts;
    private ListViewFollowRecommendAdapter mMyAdapterNewsList;
    /**
     * Request body with the requested fields, built on the first load and reused for every later
     * load.
     */
    private String createGsonStr;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Cleared so that, after the view is recreated, refreshRecommentList builds an adapter for
        // the new ListView instead of only notifying the old one.
        mMyAdapterNewsList = null;
        View contactsLayout = inflater.inflate(
                R.layout.follow_recommend_fragment, null);
        mListView = (PullToRefreshListView) contactsLayout
                .findViewById(R.id.lv_follow_recommend);
        mListView.setPullLoadEnabled(false);// 没有上拉事件监听
        mListView.setPullRefreshEnabled(true);// 下拉监听
        // Sets the label to the current time right away, before any load has finished.
        setLastUpdateTime();
        return contactsLayout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The list is a single page, so the footer never offers more data.
        mListView.setHasMoreData(false);

        mListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // A pull-down reloads with isRefresh true, so processData replaces the old
                        // rows instead of appending to them.
                        getFreindsList(
                                com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/getRecommendList",
                                true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                    }

                });
        // 设置监听器
        mListView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The clicked row's bean is read from the list's adapter at the given
                        // position; a null bean does nothing.
                        FollowJsonServerDataMsgList bean = (FollowJsonServerDataMsgList) parent
                                .getAdapter().getItem(position);
                        if (bean != null) {
                            Intent toPerson = new Intent(ct,
                                    PersonalHomePageActivity.class);
                            // Both the user id and the row id go to the home page activity.
                            toPerson.putExtra("user_id",bean.getUserid());
                            toPerson.putExtra("id",bean.getId());
                            startActivityForIntent(toPerson);
                        }
                    }

                });

        // First load when the fragment's data is initialised.
        getFreindsList(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/getRecommendList", true);
    }

    @Override
    protected void processClick(View v) {

    }

    @Override
    protected boolean isRegister() {
        // Returns true; the @Subscribe handler below only receives RefreshFollow events while this
        // fragment is registered with EventBus.
        return true;
    }

    @Subscribe
    public void onEventMainThread(RefreshFollow mchatMsg) {
        // Only flag 1 reloads; addFollow posts flag 2, so this fragment's own follows do not
        // trigger a reload here.
        if (mchatMsg.getFlag() == 1) {
            getFreindsList(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/getRecommendList", true);
        }
    }

    /**
     * Ends both pull states, so the indicator stops whichever way the refresh was started.
     */
    private void onLoaded() {
        mListView.onPullDownRefreshComplete();
        mListView.onPullUpRefreshComplete();
    }

    /**
     * 数据解析
     *
     * @param isRefresh
     * @param result
     */
    private void processData(boolean isRefresh, String result) {
        // Created even when the reply is empty, so refreshRecommentList always hands the adapter a
        // non-null list.
        if (newsListCounts == null) {
            newsListCounts = new ArrayList<FollowJsonServerDataMsgList>();
        }
        if (!TextUtils.isEmpty(result)) {
            AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result,
                    AddFriendsJson.class);
            // A non-zero code returns before the adapter is built or notified, so after a failed
            // first load no adapter is attached.
            if (addFriendsJson.getCode() != 0) {
                setLastUpdateTime();
                onLoaded();
                return;
            }
            try {
                ReleaseNewThingsJsonData data = addFriendsJson.getData();
                FollowJsonServerDataMsg msg = GsonTools
                        .resetObjectGsonToBean(data.getMsg(),
                                FollowJsonServerDataMsg.class);
                if (msg != null) {
                    // Old rows are cleared only after a message has parsed, so a reply that fails
                    // to parse leaves the current rows in place.
                    if (isRefresh) {
                        newsListCounts.clear();
                    }
                    List<FollowJsonServerDataMsgList> list = msg.getList();
                    if (list != null && list.size() > 0) {
                        newsListCounts.addAll(list);
                    }
                }
            } catch (Exception e) {
            }
        }
        // Runs even for an empty result, so the first empty reply still attaches an adapter with
        // no rows.
        refreshRecommentList();

        setLastUpdateTime();
        onLoaded();
    }

    /**
     * 刷新当前的页面带数据
     */
    private void refreshRecommentList() {
        // The first call creates the adapter and registers this fragment as its follow callback;
        // later calls only notify it.
        if (mMyAdapterNewsList == null) {
            mMyAdapterNewsList = new ListViewFollowRecommendAdapter(ct,
                    newsListCounts, R.layout.item_follow_recommend_fragment);
            mListView.getRefreshableView().setAdapter(mMyAdapterNewsList);
            mMyAdapterNewsList.setMyAddFollowCallBack(FollowRecommendFragment.this);
        } else {
            mMyAdapterNewsList.notifyDataSetChanged();
        }
    }

    /**
     * 获取朋友列表的json
     *
     * @param loadUrl
     * @param isRefresh
     */
    private void getFreindsList(String loadUrl, final boolean isRefresh) {

        // Built only when still empty; the three names are the user fields requested.
        if (TextUtils.isEmpty(createGsonStr)) {
            createGsonStr = FactoryBean
                    .generateJsonStr(new String[]{
                            "avatar_small", "nickname", "signature"});
        }
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", createGsonStr);
        // Without a network nothing is sent; only the label and the pull state are reset.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {     //有网络才发请求
            // isRefresh is carried into processData through the callback.
            Xutil.Post(loadUrl, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    processData(isRefresh, result);
                }

                // A failed request leaves the rows unchanged and only resets the label and the
                // pull state.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    setLastUpdateTime();
                    onLoaded();
                }
            });
        } else {
            setLastUpdateTime();
            onLoaded();
        }
    }

    /**
     * 记录刷新时间
     */
    private void setLastUpdateTime() {
        // The label shows when the list last finished a load attempt, whatever its result.
        String text = DateCommonUtil.getStringDate();
        mListView.setLastUpdatedLabel(text);
    }

    @Override
    public void addFollow(final FollowJsonServerDataMsgList bean, final int position) {
        String generateAddFollowJsonStr = FactoryBean.generateAddFollowJsonStr(
                bean.getUserid());
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("param", generateAddFollowJsonStr);
        // Without a network no request is sent and the list stays as it is.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/api/userfollow/follow", map,
                    new MyCallBack<String>(ct) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if (!TextUtils.isEmpty(result)) {
                                AddFriendsJson addFriendsJson = GsonTools
                                        .changeGsonToBean(result,
                                                AddFriendsJson.class);
                                // Only code 0 changes the list; other codes and errors leave the
                                // row in place.
                                if (addFriendsJson.getCode() == 0) {
                                    // Removes the tapped row itself when the reply arrives, so a
                                    // reload in between does not drop a different row.
                                    newsListCounts.remove(bean);
                                    refreshRecommentList();
                                    EventBus.getDefault().post(new RefreshFollow(2));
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

}
