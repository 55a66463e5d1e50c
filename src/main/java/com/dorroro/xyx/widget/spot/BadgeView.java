package com.dorroro.xyx.widget.spot;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 红色未读提示：有数字时显示为带数字的红色圆角标，数字为空时显示为一个小红点。
 * 是否显示由调用方 setVisibility 控制。
 */
public class BadgeView extends TextView {

    private static final int BADGE_COLOR = Color.parseColor("#FF3B30");

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        GradientDrawable background = new GradientDrawable();
        background.setColor(BADGE_COLOR);
        background.setCornerRadius(dp(10));
        setBackgroundDrawable(background);
        // The badge starts as a dot until a count is set.
        setBadgeCount("");
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 设置角标上的数字；空字符串只显示红点
     */
    public void setBadgeCount(String count) {
        // Null or empty text gives an unpadded dot of at least 8dp by 8dp.
        if (TextUtils.isEmpty(count)) {
            setText("");
            setPadding(0, 0, 0, 0);
            setMinWidth(dp(8));
            setMinHeight(dp(8));
        } else {
            setText(count);
            // 5dp side padding with a 16dp minimum keeps a single digit round and lets longer
            // counts widen.
            setPadding(dp(5), 0, dp(5), 0);
            setMinWidth(dp(16));
            setMinHeight(dp(16));
        }
    }
}
