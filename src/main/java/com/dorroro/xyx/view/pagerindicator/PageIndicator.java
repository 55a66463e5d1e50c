package com.dorroro.xyx.view.pagerindicator;

import android.support.v4.view.ViewPager;

/**
 * Extends ViewPager.OnPageChangeListener, so every indicator also receives the bound pager's
 * scroll, selection and state callbacks directly.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定ViewPager
     *
     * @param view the view for the indicator
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定ViewPager
     *
     * @param view         the view for the indicator
     * @param initialPosition 初始位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置当前显示第几页
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * 设置onPageChange监听器
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知数据已改变
     */
    void notifyDataSetChanged();
}
