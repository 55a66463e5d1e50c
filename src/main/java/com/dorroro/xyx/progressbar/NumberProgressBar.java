/*
 * Draws a horizontal progress bar with its number inline: a reached bar from the left edge up to
 * the progress point, then the text prefix + value + suffix, then an unreached bar to the right
 * edge. Sizes are converted from dp and sp in the constructor, and onMeasure makes the view tall
 * enough for the taller of the text and the bars. setProgress accepts only values from 0 to max.
 * Each real change increments a counter, requests a redraw and notifies the listener.
 */
package com.dorroro.xyx.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 带数字的横向进度条：左段为已达到部分，中间为 前缀+进度+后缀 文字（如"(40%)"），右段为未达到部分。
 * 每次进度值改变，改变次数加一并回调 OnProgressBarListener.onProgressChange(当前值, 最大值)。
 */
public class NumberProgressBar extends View {

    private int mMaxProgress = 100;
    private int mCurrentProgress = 0;
    /** 进度值被改变的次数 */
    private int mChangeTimes = 0;

    private int mReachedBarColor = Color.rgb(0, 175, 240);
    private int mUnreachedBarColor = Color.rgb(204, 204, 204);
    private int mTextColor = Color.rgb(0, 175, 240);
    private float mTextSize;
    private float mReachedBarHeight;
    private float mUnreachedBarHeight;
    private float mOffset;

    /**
     * With the empty prefix and the "%" suffix, the default label reads, for example, "40%".
     */
    private String mPrefix = "";
    private String mSuffix = "%";

    private final Paint mReachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mUnreachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnProgressBarListener mListener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = sp2px(10);
        mReachedBarHeight = dp2px(1.5f);
        mUnreachedBarHeight = dp2px(1.0f);
        // mOffset is the gap between each bar and the text.
        mOffset = dp2px(3.0f);
        mReachedBarPaint.setColor(mReachedBarColor);
        mUnreachedBarPaint.setColor(mUnreachedBarColor);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height needed is the larger of the text height (descent minus ascent, since ascent
        // is negative) and the thicker bar, plus the vertical padding; resolveSize then applies
        // the parent's constraint.
        int minHeight = (int) Math.max(mTextPaint.descent() - mTextPaint.ascent(),
                Math.max(mReachedBarHeight, mUnreachedBarHeight)) + getPaddingTop() + getPaddingBottom();
        // The width simply takes what the parent offers.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(minHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = mPrefix + mCurrentProgress + mSuffix;
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float barWidth = right - left;
        float centerY = getHeight() / 2.0f;

        // The reached end is proportional to progress; for example, a 200 px bar at 40 of 100 ends
        // 80 px after the left padding. Math.max(1, ...) prevents division by zero when max is 0.
        float reachedEnd = left + barWidth * mCurrentProgress / Math.max(1, mMaxProgress);
        // At progress 0 there is no gap, so the text starts right at the left edge.
        float textStart = reachedEnd + (mCurrentProgress == 0 ? 0 : mOffset);
        // Near the end the text would overflow, so it is pinned to the right edge and the reached
        // bar is cut back to one offset before it; for example, with right 300 and text width 30,
        // the text starts at 270.
        if (textStart + textWidth > right) {
            textStart = right - textWidth;
            reachedEnd = textStart - mOffset;
        }
        // The reached bar is skipped when it has no length, for example at progress 0.
        if (reachedEnd > left) {
            canvas.drawRect(left, centerY - mReachedBarHeight / 2, reachedEnd, centerY + mReachedBarHeight / 2,
                    mReachedBarPaint);
        }
        // This baseline puts the centre of the glyph box on centerY, because the box centre sits
        // (ascent + descent) / 2 away from the baseline.
        float textBaseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textBaseline, mTextPaint);
        // The unreached bar starts one offset after the text and is skipped when the text is
        // pinned to the right edge.
        float unreachedStart = textStart + textWidth + mOffset;
        if (unreachedStart < right) {
            canvas.drawRect(unreachedStart, centerY - mUnreachedBarHeight / 2, right,
                    centerY + mUnreachedBarHeight / 2, mUnreachedBarPaint);
        }
    }

    public int getProgress() {
        return mCurrentProgress;
    }

    public int getMax() {
        return mMaxProgress;
    }

    /**
     * 设置进度（0..最大值之间有效）。值有变化时改变次数加一并通知监听器。
     */
    public void setProgress(int progress) {
        // Out-of-range values are ignored rather than clamped; for example, -1 or 101 with max 100
        // leaves the current value unchanged.
        if (progress <= getMax() && progress >= 0) {
            // Setting the same value again causes no redraw, no count increment and no callback.
            if (mCurrentProgress != progress) {
                mCurrentProgress = progress;
                mChangeTimes++;
                // invalidate, unlike postInvalidate, must be called on the UI thread, so
                // setProgress has the same requirement.
                invalidate();
                if (mListener != null) {
                    // The listener receives the new value together with the current max.
                    mListener.onProgressChange(mCurrentProgress, getMax());
                }
            }
        }
    }

    /**
     * 进度值被改变的次数（异步加载据此判断结果是否已过期）
     */
    public int getChangeTimes() {
        return mChangeTimes;
    }

    public void setPrefix(String prefix) {
        // A null prefix is replaced with an empty one, so the label never shows the text "null".
        mPrefix = prefix == null ? "" : prefix;
        invalidate();
    }

    public void setSuffix(String suffix) {
        mSuffix = suffix == null ? "" : suffix;
        invalidate();
    }

    public void setOnProgressBarListener(OnProgressBarListener listener) {
        mListener = listener;
    }
}
