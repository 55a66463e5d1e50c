/*
 * Holds one entry of the function panel: a label, the icon resource id, and the drawable resolved
 * from that id once in the constructor. FunctionAdapter draws the drawable above the label.
 */
package com.dorroro.xyx.activity.awcl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 聊天输入框功能面板中的一个功能键（名称 + 图标）
 */
public class Option {

    private String name;
    private int iconResId;
    private Drawable iconDrawable;

    public Option(Context context, String name, int iconResId) {
        this.name = name;
        this.iconResId = iconResId;
        this.iconDrawable = ContextCompat.getDrawable(context, iconResId);
    }

    public String getName() {
        return name;
    }

    public int getIconResId() {
        return iconResId;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }
}
