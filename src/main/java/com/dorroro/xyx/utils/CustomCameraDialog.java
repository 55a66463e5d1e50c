/*
 * Builds a bottom-sheet dialog entirely in code: a white block of three text rows separated by
 * one-pixel lines, and a separate cancel row 8 dp below it. The constructor lays out only the
 * default texts; the ICameraDialog set with setMyICameraDialog rewrites labels, visibility and
 * clicks when onCreate runs on first show. A comment object can be attached with setMoment so the
 * callback can read it back through getMoment.
 */
package com.dorroro.xyx.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.service.NTDMomentListMsgCommlist;

/**
 * 底部弹出的选择框：三个选项（中间用分隔线隔开）和“取消”。
 * 选项的文字、显示与点击由 ICameraDialog 在对话框创建时设置；也可带一条评论（moment）供回调使用。
 */
public class CustomCameraDialog extends Dialog {

    public interface ICameraDialog {
        /**
         * 对话框创建时回调，设置三个选项；viewSplitSecond 是第二、三项之间的分隔线
         */
        void selectPictureOrVideo(CustomCameraDialog mCustomCameraDialog, TextView tvFirst, TextView tvSecond,
                                  TextView tvThird, View viewSplitSecond);
    }

    /**
     * Must be set before the dialog is first shown, because onCreate, which invokes it, runs once
     * per dialog instance.
     */
    private ICameraDialog myICameraDialog;
    /**
     * Stored only for the callback; this class returns it through getMoment and never reads it
     * otherwise.
     */
    private NTDMomentListMsgCommlist moment;
    private TextView tvFirst;
    private TextView tvSecond;
    private TextView tvThird;
    private View viewSplitFirst;
    private View viewSplitSecond;

    public CustomCameraDialog(Context context) {
        super(context, R.style.customAlertView);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout llItems = new LinearLayout(context);
        llItems.setOrientation(LinearLayout.VERTICAL);
        llItems.setBackgroundColor(Color.WHITE);
        tvFirst = addItem(llItems, getContext().getString(R.string.picture));
        viewSplitFirst = addSplitLine(llItems);
        tvSecond = addItem(llItems, getContext().getString(R.string.small_video));
        viewSplitSecond = addSplitLine(llItems);
        // The third row starts with no text and no click handler, so it stays an empty padded row
        // unless the callback fills or hides it.
        tvThird = addItem(llItems, "");
        layout.addView(llItems);

        LinearLayout llCancel = new LinearLayout(context);
        llCancel.setBackgroundColor(Color.WHITE);
        TextView tvCancel = addItem(llCancel, getContext().getString(R.string.cancel));
        // Cancel is the only row wired here; the other three rows do nothing on click until the
        // callback attaches listeners.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 8 dp top margin separates the cancel block from the options, and the dialog
        // background shows through the gap.
        lp.topMargin = dip2px(8);
        layout.addView(llCancel, lp);
        setContentView(layout);

        // 宽度铺满，显示在屏幕底部
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Setting the size on the window makes it span the full screen width at the bottom instead
        // of using the dialog's default size.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (myICameraDialog != null) {
            // The second divider is passed so a caller hiding the third row can also hide the line
            // above it; the first divider is reachable only through getViewSplitFirst.
            myICameraDialog.selectPictureOrVideo(this, tvFirst, tvSecond, tvThird, viewSplitSecond);
        }
    }

    public CustomCameraDialog setMyICameraDialog(ICameraDialog myICameraDialog) {
        this.myICameraDialog = myICameraDialog;
        return this;
    }

    public NTDMomentListMsgCommlist getMoment() {
        return moment;
    }

    public void setMoment(NTDMomentListMsgCommlist moment) {
        this.moment = moment;
    }

    /**
     * 第一、二项之间的分隔线
     */
    public View getViewSplitFirst() {
        return viewSplitFirst;
    }

    /**
     * Options and cancel share this builder, so every row is full width with 16 sp centred text
     * and 14 dp padding on all sides.
     */
    private TextView addItem(LinearLayout parent, String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setGravity(Gravity.CENTER);
        int padding = dip2px(14);
        tv.setPadding(padding, padding, padding, padding);
        parent.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private View addSplitLine(LinearLayout parent) {
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#E5E5E5"));
        // The height is a literal 1 pixel, not dp, so the line is one pixel thick on every
        // density.
        parent.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }

    private int dip2px(float dp) {
        // applyDimension returns a float and the cast truncates it; for example, 14 dp at density
        // 2.75 is 38.5 and becomes 38.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }
}
