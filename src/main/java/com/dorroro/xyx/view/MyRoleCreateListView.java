/*
 * Measures to the full height of all items instead of scrolling, so every row shows inside a
 * ScrollView or another list's item.
 */
package com.dorroro.xyx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 自适应高度的ListView：量出全部条目的高度，放在ScrollView（或另一个列表的条目）里时不再只显示一行。
 */
public class MyRoleCreateListView extends ListView {

    public MyRoleCreateListView(Context context) {
        super(context);
    }

    public MyRoleCreateListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRoleCreateListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST + 最大值：ListView 会把所有条目都量一遍，高度即全部条目之和
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec passes through unchanged. Shifting right by two keeps the size within the
        // 30 bits a MeasureSpec leaves beside its mode bits.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
