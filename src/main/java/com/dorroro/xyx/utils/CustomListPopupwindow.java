/*
 * Builds the popup's rows in code inside the caller's content view. The constructor picks a fixed
 * string array from the activity action, then adds one centred TextView per entry, with a divider
 * before each row after the first when hasSplitLine says so. Each row click forwards the whole
 * array and its index to the IListPopupWindow, which may be attached after construction; the popup
 * itself never dismisses on a row click.
 */
package com.dorroro.xyx.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 弹出的选项列表：选项由打开它的界面（activityAction）决定，点击某一项时通过
 * IListPopupWindow 回调全部选项和被点的位置，是否关闭由回调方决定。
 */
public class CustomListPopupwindow extends PopupWindow {

    /**
     * 点击列表项的回调
     */
    public interface IListPopupWindow {
        void onPopupwindowItemCallback(String[] strs, int position);
    }

    /**
     * Actions are matched by exact string equality; any other value, including null, gets the
     * default list of options for a single moment.
     */
    private static final String NEARBY_ACTION = "com.dorroro.xyx.activity.NearByActivity";
    private static final String FOLLOW_NEWS_DYNAMIC_ACTION = "com.dorroro.xyx.activity.FollowNewsDynamicActivity";

    private Context context;
    private String[] strs;
    private IListPopupWindow myIListDialog;

    /**
     * @param contentView    列表放入的布局
     * @param activityAction 打开它的界面，决定列表的选项
     */
    public CustomListPopupwindow(View contentView, int width, int height, boolean focusable, String activityAction) {
        super(contentView, width, height, focusable);
        this.context = contentView.getContext();
        // The items must be chosen before initViews, which reads strs to create the rows.
        this.strs = getItems(activityAction);
        // 有背景时点击外部才会消失
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        // The cast requires a ViewGroup, and rows are appended after any children it already has;
        // initViews calls the overridable hasSplitLine from this constructor, so an override must
        // not depend on subclass fields, which are not yet set.
        initViews((ViewGroup) contentView);
    }

    public void setMyIListDialog(IListPopupWindow myIListDialog) {
        this.myIListDialog = myIListDialog;
    }

    /**
     * 附近的人：按性别筛选等；关注动态：接收推荐/只看关注；其他动态列表：对某条动态的更多操作
     */
    private static String[] getItems(String activityAction) {
        if (NEARBY_ACTION.equals(activityAction)) {
            return new String[]{"只看女生", "只看男生", "查看全部", "附近联系我的人", "清除位置并退出"};
        } else if (FOLLOW_NEWS_DYNAMIC_ACTION.equals(activityAction)) {
            return new String[]{"接收推荐", "只看关注"};
        }
        return new String[]{"特别关注", "不看他的动态", "举报", "收藏"};
    }

    /**
     * 选项之间是否加分隔线
     */
    protected boolean hasSplitLine() {
        return false;
    }

    private void initViews(ViewGroup contentView) {
        // Only a LinearLayout is switched to vertical; any other ViewGroup keeps its own
        // arrangement.
        if (contentView instanceof LinearLayout) {
            ((LinearLayout) contentView).setOrientation(LinearLayout.VERTICAL);
        }
        int padding = dip2px(12);
        for (int i = 0; i < strs.length; i++) {
            // The i > 0 check puts dividers only between rows, so n items get n-1 lines; for
            // example, the 5 nearby options get 4.
            if (i > 0 && hasSplitLine()) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                contentView.addView(line, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView tvItem = new TextView(context);
            tvItem.setText(strs[i]);
            tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvItem.setTextColor(Color.parseColor("#333333"));
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setPadding(padding, padding, padding, padding);
            // A final copy of the index is captured because the listener outlives the loop
            // variable.
            final int position = i;
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myIListDialog != null) {
                        // The listener is read at click time, so clicks before setMyIListDialog
                        // are ignored, and the listener can be set or replaced after the rows
                        // exist.
                        myIListDialog.onPopupwindowItemCallback(strs, position);
                    }
                }
            });
            contentView.addView(tvItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private int dip2px(float dp) {
        // The cast truncates; for example, 12 dp at density 2.75 gives 33 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
