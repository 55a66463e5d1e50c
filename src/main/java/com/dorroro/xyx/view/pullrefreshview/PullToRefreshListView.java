/*
 * Binds PullToRefreshBase to a plain ListView and answers its two readiness checks from the list's
 * scroll position. A pull can start only when the first item sits fully at the top or the last
 * item fully at the bottom. A missing or empty adapter, or a list with no laid-out rows, counts as
 * ready in both directions.
 */
package com.dorroro.xyx.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView：列表本身由 getRefreshableView() 取得（设置adapter、头尾布局、点击等）。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is created without attrs, so attributes from the layout XML are not applied to
        // it.
        return new ListView(context);
    }

    /**
     * 列表的滚动监听
     */
    public void setOnScrollListener(AbsListView.OnScrollListener l) {
        getRefreshableView().setOnScrollListener(l);
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        // With no rows to measure, pulling is always allowed.
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // 第一个条目完整显示在顶部
        return listView.getFirstVisiblePosition() == 0
                && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListView listView = getRefreshableView();
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        // 最后一个条目完整显示在底部
        int lastItemPosition = adapter.getCount() - 1;
        int lastVisiblePosition = listView.getLastVisiblePosition();
        if (lastVisiblePosition >= lastItemPosition) {
            // Children are indexed from the first visible position. Example: first visible 10 and
            // last visible 14 select child 4.
            View lastVisibleChild = listView.getChildAt(lastVisiblePosition - listView.getFirstVisiblePosition());
            if (lastVisibleChild != null) {
                // The last row must end above the bottom padding, meaning it is fully shown.
                return lastVisibleChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
            }
        }
        // Reached when the last item is not on screen at all.
        return false;
    }
}
