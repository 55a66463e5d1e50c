/*
 * Builds a centred spinner with an optional message below it, entirely in code and with the
 * customAlertView style; the message is set once at construction and this class offers no way to
 * change it.
 */
package com.dorroro.xyx.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorroro.xyx.R;

/**
 * 加载中的进度框：一个转圈的进度条，下面是提示文字（文字为空时不显示）。
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String msg) {
        super(context, R.style.customAlertView);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView tvMsg = new TextView(context);
        tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Only top padding, half of the 20 dp, separates the text from the spinner.
        tvMsg.setPadding(0, padding / 2, 0, 0);
        tvMsg.setText(msg);
        // A null or empty msg hides the text with GONE so it takes no space and the spinner stays
        // centred.
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        layout.addView(tvMsg);
        setContentView(layout);
        // Touching outside does not close the dialog, but the back key still can, since
        // setCancelable keeps its default.
        setCanceledOnTouchOutside(false);
    }
}
