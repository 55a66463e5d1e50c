/*
 * Holds one Toast whose text can be replaced and which can be shown and cancelled again.
 */
package com.dorroro.xyx.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * ToastManager 复用的同一个提示：只换文字不新建，显示多久由 ToastManager 在 duration 毫秒后调用 cancel 决定。
 */
public class CustomToast {

    private Toast mToast;

    /**
     * @param duration 毫秒；超过系统短提示的2秒时用长提示，以免在 cancel 之前就自己消失
     */
    public CustomToast(Context context, String text, int duration) {
        // The length is fixed here, so later setText calls keep it: a toast built with 1000 ms
        // stays LENGTH_SHORT, and one built with 3000 ms uses LENGTH_LONG.
        mToast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void setText(String text) {
        mToast.setText(text);
    }

    public void show() {
        mToast.show();
    }

    public void cancel() {
        mToast.cancel();
    }
}
