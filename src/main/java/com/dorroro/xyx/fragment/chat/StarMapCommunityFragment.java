/*
 * Shows a pull-to-refresh list of placeholder entries under a header, and tells the host activity,
 * through its Handler, when scrolling up or down should hide or show a view. initView wires the
 * list and fetches the Handler from the host; initData loads the first page and installs the
 * refresh, click and scroll listeners. Each load appends generated beans and then ends both
 * refresh indicators. The scroll listener records each first-visible item's height and top in a
 * static map, sums them into a Y offset, and hideOrDisplayView compares that offset with the last
 * accepted one before sending messages.
 */
package com.dorroro.xyx.fragment.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.base.BaseFragment;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.listview.MyAdapterGroupFeeListList;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshBase;
import com.dorroro.xyx.view.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能:共创
 */
@SuppressLint("InflateParams")
public class StarMapCommunityFragment extends BaseFragment {
    private PullToRefreshListView mListView;
    private int rollingDistance = 0;// 滚动距离
    private int mScrollState; // ListView当前滚动状态
    /**
     * Starts at -1, which matches no scroll state, so the first qualifying upward scroll always
     * sends message 2.
     */
    private int lastScrollState = -1;// ListView停止、开始滑动状态
    private MyAdapterGroupFeeListList mMyAdapterNewsList;
    private List<Bean> newsListCounts;
    /**
     * Grows with each load and sets how many groups of four beans the next load appends.
     */
    private int count;
    private Handler mHandler;
    /**
     * True after message 0 (hide) is sent and false after message 1 (show), so each message is
     * sent once per direction change.
     */
    private boolean isFlag = false;
    /**
     * Static, so item records are shared by all instances and outlive a destroyed view; keys are
     * adapter positions, header included.
     */
    private static SparseArray recordSp = new SparseArray(0);

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.star_map_chat_community_fragment, null, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.lv_smcc_fragment);

        // 上拉加载
        mListView.setPullLoadEnabled(true);
        // 下拉刷新
        mListView.setPullRefreshEnabled(true);
        // 设置刷新时间
        setLastUpdateTime();

        // 创建listview的头部视图（星图共创头部）
        View mHeaderView = LayoutInflater.from(ct).inflate(R.layout.smcc_fragment_listview_header, null);
        // 将头部添加到星图共创列表
        mListView.getRefreshableView().addHeaderView(mHeaderView);

        // mHandler is set only for these two hosts; with any other host it stays null.
        if (ct instanceof StarMapChatActivity) {
            mHandler = ((StarMapChatActivity) ct).getHandler(); // 取父Activity的handler
        } else if (ct instanceof PersonalHomePageActivity) {
            mHandler = ((PersonalHomePageActivity) ct).getHandler(); // 取父Activity的handler
        }

        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 加载列表数据
        getTopicList("url1", true);

        // 禁止底部加载自动更多
        mListView.setHasMoreData(false);

        // 下拉刷新、上拉加载的监听
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 向下拉，刷新
                getTopicList("url1", true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // 向上拉，加载更多
                getTopicList("url1", false);
            }
        });

        // 点击条目，弹出吐司
        mListView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // 用于弹出所选指定点击哪一个条目
                        Toast.makeText(ct, position + "",
                                Toast.LENGTH_SHORT).show();
                    }
                });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mCurrentfirstVisibleItem; // listview中第一个Item实际位置
            private ItemRecod itemRecord; // listview中每一个Item属性

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 means idle (SCROLL_STATE_IDLE); getListViewScrollState and hideOrDisplayView
                // read this value.
                mScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem; // 当前实际位置

                View firstView = view.getChildAt(0); // 当前第一个Item
                if (null != firstView) { // 获取当前Item属性
                    // Reuses the record for this position if there is one, so only its height and
                    // top are refreshed.
                    itemRecord = (ItemRecod) recordSp.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }

                    itemRecord.height = firstView.getHeight();// 高
                    itemRecord.top = firstView.getTop();// top值
                    recordSp.append(firstVisibleItem, itemRecord);// 设置

                    int y = getScrollY(); // 获取Y偏移量
                    hideOrDisplayView(y); // 隐藏或显示
                }
            }

            // 通过比较当前列表第一个条目编号记录中对应的height总和来获取Y偏移量
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
                    // 快速滑动时可能跳过某些条目，没有记录
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }

                ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            // 记录某一项(Item)的高度和top值
            class ItemRecod {
                int height = 0; // ListView某一项(Item)高
                int top = 0; // ListView某一项(Item)的头部距集合控件头部位置，可为负数
            }
        });
    }

    @Override
    protected void processClick(View v) {

    }

    /**
     * Ends both indicators, whichever gesture started the load.
     */
    private void onLoaded() {
        mListView.onPullDownRefreshComplete();
        mListView.onPullUpRefreshComplete();
    }

    /**
     * Appends 4 × count beans and never clears, so the list only grows.
     */
    private void loadData(int count) {
        if (newsListCounts == null) {
            newsListCounts = new ArrayList<Bean>();
        }

        for (int i = 0; i < count; i++) {
            newsListCounts.add(new Bean("张三"));
            newsListCounts.add(new Bean("王五"));
            newsListCounts.add(new Bean("赵六"));
            newsListCounts.add(new Bean("李四"));
        }
    }

    // 处理数据
    private void processData(boolean isRefresh, String result) {
        // Example: first refresh sets count 1 and adds 4 beans; a second refresh sets 2 and adds 8
        // (12 total); a load-more then sets 12 and adds 48.
        if (isRefresh) {
            count++;
            loadData(count);
        } else {
            count = count + 10;
            loadData(count);
        }

        // The adapter is null on the first load and again after onDestroyView, so a new view gets
        // a fresh adapter bound to the same growing list.
        if (mMyAdapterNewsList == null) {
            mMyAdapterNewsList = new MyAdapterGroupFeeListList(ct, newsListCounts, R.layout.item_smcc_fragment_listview);

            mListView.getRefreshableView().setAdapter(mMyAdapterNewsList);
        } else {
            mMyAdapterNewsList.notifyDataSetChanged();
        }

        setLastUpdateTime();
    }

    /**
     * Passes loadUrl in as processData's result argument; there is no request, and the data is
     * ready before onLoaded runs.
     */
    private void getTopicList(String loadUrl,boolean isRefresh) {
        // 生成列表数据
        processData(isRefresh, loadUrl);

        // 刷新事件完成
        onLoaded();
    }

    /**
     * <p>根据ListView滚动距离，通知父Activity隐藏或显示View
     */
    private void hideOrDisplayView(int scrollY) {
        // Changes of 10 px or less are ignored, and rollingDistance moves only when a change is
        // accepted. Example: from 0, scrollY 15 sends 0 and stores 15; then 12 does nothing
        // (|12-15| = 3); then 4 sends 1 and stores 4.
        if (scrollY > rollingDistance) { // 向上滚动，隐藏View
            // 滑动参数皆为item累加值
            if ((scrollY - rollingDistance) > 10) {
                if (lastScrollState != mScrollState) {
                    mHandler.sendEmptyMessage(2); // list滚动状态改变
                    lastScrollState = mScrollState;
                }
                if (!isFlag) {
                    mHandler.sendEmptyMessage(0);
                    isFlag = true;
                }

                rollingDistance = scrollY;
            }
        } else { // 向下滚动，显示View
            if (Math.abs(scrollY - rollingDistance) > 10) {
                if (isFlag) {
                    mHandler.sendEmptyMessage(1);
                    isFlag = false;
                }
                rollingDistance = scrollY;
            }
        }
    }

    /**
     * ListView是否处于静止状态
     */
    public boolean getListViewScrollState() {
        return mScrollState == 0;// 当前集合控件没有滚动
    }

    private void setLastUpdateTime() {
        String text = DateCommonUtil.getStringDate();
        mListView.setLastUpdatedLabel(text);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Forces processData to build and set a new adapter for the next view.
        mMyAdapterNewsList = null;
    }
}
