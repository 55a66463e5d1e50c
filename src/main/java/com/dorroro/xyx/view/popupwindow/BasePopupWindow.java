/*
 * A PopupWindow that dims the host activity's window to 0.9 alpha as soon as it is constructed and
 * restores full opacity when dismissed. The Context must be a BaseActivity, because both steps
 * cast it to reach the window.
 */
package com.dorroro.xyx.view.popupwindow;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;

public class BasePopupWindow extends PopupWindow {
    private Context ct;

    public BasePopupWindow(View contentView, int width, int height, boolean focusable, Context ct) {
        super(contentView, width, height, focusable);
        this.ct = ct;
        initPopupWindow();
    }

    private void initPopupWindow() {
        setTouchable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow().getAttributes();
                //窗口透明度
                lp.alpha = 1f;
                ((BaseActivity) ct).getWindow().setAttributes(lp);
            }
        });
        setBackgroundDrawable(ct.getResources().getDrawable(R.drawable.dialog_bg));
        // The dimming happens during construction rather than on show, so the activity stays
        // dimmed from creation until the first dismiss.
        WindowManager.LayoutParams lp = ((BaseActivity) ct).getWindow()
                .getAttributes();
        // 窗口透明度
        lp.alpha = 0.9f;
        ((BaseActivity) ct).getWindow().setAttributes(lp);
    }
}
