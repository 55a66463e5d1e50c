/*
 * Shows one tab of a contribution ranking as a grid. initData takes the tab from the arguments,
 * and loadData picks one of two paths. A tab marked selected shows its own toplist right away. Any
 * other tab with a nonzero group id is fetched from the tab's url, and the toplist of the reply's
 * selected tab is shown. Both paths end in refreshList, which binds a new adapter over
 * newsListCounts. The network path reaches it by sending a message to mHandler.
 */
package com.dorroro.xyx.fragment.chat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.adapter.gridview.MyAdapterRankingListGrid;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.bean.service.GroupId;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.RankingListMsg;
import com.dorroro.xyx.bean.service.RankingListMsgTab;
import com.dorroro.xyx.bean.service.RankingListMsgTabToplist;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贡献排行榜
 */
public class RankingListFragment extends BaseFragment {

    private GridView lvRankingList;

    /**
     * Stays null until loadData creates it. Each adapter built in refreshList is handed this same
     * list, and the parse step clears and refills it in place.
     */
    private List<RankingListMsgTabToplist> newsListCounts = null;
    // 适配器对象
    private MyAdapterRankingListGrid mMyAdapterNewsList;
    // 防止 重复加载数据
    private boolean mHasLoadedOnce = false;

    private int flag;
    private RankingListMsgTab rankingListMsgTab;
    private int groupid;
    private String url;


    /**
     * Only sets mHasLoadedOnce, and only the first time the fragment becomes visible while
     * newsListCounts is still null. Data loading itself starts from initData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !mHasLoadedOnce) {
            if (newsListCounts == null) {
                mHasLoadedOnce = true;
            }
        }
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.ranking_list_fragment, null, false);
        lvRankingList = (GridView) view.findViewById(R.id.gv_ranking_list_fragment);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both "layout_id" and "datas" must be in the arguments. A null tab makes loadData throw
        // when it reads the toplist.
        flag = getArguments().getInt("layout_id");
        rankingListMsgTab = (RankingListMsgTab) getArguments().getSerializable("datas");
        loadData();
    }

    // 加载数据
    private void loadData() {
        newsListCounts = new ArrayList<>();

        List<RankingListMsgTabToplist> toplist = rankingListMsgTab.getToplist();
        groupid = rankingListMsgTab.getGroupid();
        url = rankingListMsgTab.getUrl();
        boolean select = rankingListMsgTab.isSelect();
        // A selected tab carries its ranking inline, so refreshList runs even when the toplist is
        // null or empty, leaving an empty grid. An unselected tab with groupid 0 gets no request
        // and no adapter.
        if (select) {
            if (toplist != null && toplist.size() > 0) {
                newsListCounts.clear();
                newsListCounts.addAll(toplist);
            }
            refreshList();
        } else {
            if (groupid != 0) {
                getRankingListData(groupid);
            }
        }


    }

    /**
     * Builds a fresh adapter on every call instead of notifying the old one.
     */
    private void refreshList() {
        mMyAdapterNewsList = new MyAdapterRankingListGrid(ct, newsListCounts, R.layout.item_ranking_list_fragment);
        lvRankingList.setAdapter(mMyAdapterNewsList);
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * 获取子群贡献榜的数据
     */
    private void getRankingListData(int groupId) {
        // Without a url no request is made and the grid stays as it is.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The request body is the AddFriendsJson serialized with a Head label and a GroupId
        // message. It is sent as the single form field "param".
        AddFriendsJson addFriendsJson = FactoryBean.getAddFriendsJson();
        ReleaseNewThingsJsonData releaseNewThingsJsonData = new ReleaseNewThingsJsonData();
        releaseNewThingsJsonData.setHead(new Head("获取子群贡献榜"));
        releaseNewThingsJsonData.setMsg(new GroupId(groupId));
        addFriendsJson.setData(releaseNewThingsJsonData);
        String createGsonString = GsonTools.createGsonString(addFriendsJson);
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonString);
        // A return of 0 means no network. In that case nothing is sent and no message is shown.
        boolean networkAvailable = CommonUtils.isNetworkAvailable(ct) != 0;
        if (networkAvailable) {
            Xutil.Post(url, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // Only code 0 goes on to parsing. Other codes and unparseable replies are
                        // dropped.
                        if (addFriendsJson != null && addFriendsJson.getCode() == 0) {
                            parseJsonRankingListData(addFriendsJson);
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
     * 解析获取子群贡献榜的json数据
     */
    private void parseJsonRankingListData(AddFriendsJson addFriendsJson) {
        try {
            ReleaseNewThingsJsonData data = addFriendsJson.getData();
            Object msg = data.getMsg();
            // The msg field comes back as a generic Object, so it is converted again into
            // RankingListMsg before the tabs can be read.
            RankingListMsg rankingListMsg = GsonTools.resetObjectGsonToBean(msg, RankingListMsg.class);
            if (rankingListMsg != null) {
                List<RankingListMsgTab> tabs = rankingListMsg.getTab();
                if (tabs != null && tabs.size() > 0) {

                    // Only the first selected tab is used. With tabs [A unselected, B selected, C
                    // selected], B's toplist is shown. If no tab is selected, the grid keeps its
                    // old content.
                    for (RankingListMsgTab item :
                            tabs) {
                        boolean select = item.isSelect();
                        if (select) {
                            List<RankingListMsgTabToplist> toplist = item.getToplist();
                            // The list is cleared before the null check, so a selected tab with a
                            // null or empty toplist yields an empty grid.
                            newsListCounts.clear();
                            if (toplist != null && toplist.size() > 0) {
                                newsListCounts.addAll(toplist);
                            }
                            mHandler.sendEmptyMessage(0);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }


    }

    /**
     * Any message, whatever its what value, rebuilds the adapter from the current newsListCounts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            refreshList();
        }
    };
}
