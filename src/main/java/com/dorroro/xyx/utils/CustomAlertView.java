package com.dorroro.xyx.utils;

import android.content.Context;

/**
 * 与 com.dorroro.xyx.view.CustomAlertView 是同一个提示框，UIHelper 在 utils 包里直接使用它。
 */
public class CustomAlertView extends com.dorroro.xyx.view.CustomAlertView {

    public CustomAlertView(Context context) {
        super(context);
    }
}
