/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Hiding needs a window
 * token, so it takes one from the focused view or else from the decor view. Showing aims at the
 * focused view of an Activity and otherwise toggles the keyboard.
 */
package com.dorroro.xyx.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏
 */
public class KeyboardUtils {

    /**
     * 隐藏 activity 的软键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still belongs to the same window, so its token
            // is enough to hide the keyboard.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 弹出软键盘(给当前获得焦点的输入框)
     */
    public static void showKeyboard(Context ct) {
        InputMethodManager imm = (InputMethodManager) ct.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = ct instanceof Activity ? ((Activity) ct).getCurrentFocus() : null;
        if (view != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            return;
        }
        // Reached when ct is not an Activity or nothing has focus; toggling needs no view.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}
