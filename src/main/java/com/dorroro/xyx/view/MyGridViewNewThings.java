/*
 * Measures to the full height of all rows instead of scrolling, so every row shows when a parent
 * such as a ScrollView gives it unlimited height.
 */
package com.dorroro.xyx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自适应高度的GridView（动态图片、提醒谁看的宫格）：量出全部行的高度，放在ScrollView或列表条目里时完整显示。
 */
public class MyGridViewNewThings extends GridView {

    public MyGridViewNewThings(Context context) {
        super(context);
    }

    public MyGridViewNewThings(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridViewNewThings(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST + 最大值：GridView 会把所有行都量一遍，高度即全部行之和
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Only the height spec is replaced. The size is Integer.MAX_VALUE >> 2 because a
        // MeasureSpec keeps its mode in the top two bits, leaving 30 bits for the size.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
