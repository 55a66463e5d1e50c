package com.dorroro.xyx.view.pagerindicator;

/**
 * Pairs an icon resource ID with each page index, alongside the page count.
 */
public interface IconPagerAdapter {
    /**
     * 获取indicator图标的ID
     * @param index 位置
     * @return ID
     */
    int getIconResId(int index);

    /**
     * @return 数目
     */
    int getCount();
}
