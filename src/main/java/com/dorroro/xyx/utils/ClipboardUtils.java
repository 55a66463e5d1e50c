/*
 * Puts plain text on the system clipboard under the label "text", replacing whatever clip was
 * there before.
 */
package com.dorroro.xyx.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * 剪贴板
 */
public class ClipboardUtils {

    /**
     * 复制文字到剪贴板
     */
    public static void setText(Context ct, String text) {
        ClipboardManager cm = (ClipboardManager) ct.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
