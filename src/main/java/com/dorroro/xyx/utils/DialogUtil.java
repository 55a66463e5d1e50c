/*
 * Returns a new CustomProgressDialog that is not yet shown; the caller shows and dismisses it.
 */
package com.dorroro.xyx.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * 创建常用对话框
 */
public class DialogUtil {

    /**
     * 加载中的进度框，msg 为提示文字
     */
    public static Dialog createProgressDialog(Context context, String msg) {
        return new CustomProgressDialog(context, msg);
    }
}
