/*
 * Changes only hasSplitLine, which the parent constructor consults while building rows, so a
 * divider appears between each pair of options.
 */
package com.dorroro.xyx.utils;

import android.view.View;

/**
 * 选项之间带分隔线的 CustomListPopupwindow
 */
public class CustomListPopupwindowSplitLine extends CustomListPopupwindow {

    public CustomListPopupwindowSplitLine(View contentView, int width, int height, boolean focusable, String activityAction) {
        super(contentView, width, height, focusable, activityAction);
    }

    @Override
    protected boolean hasSplitLine() {
        return true;
    }
}
