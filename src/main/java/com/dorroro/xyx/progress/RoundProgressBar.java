/*
 * Draws a ring-shaped progress indicator: first a background circle, then an arc that starts at
 * the top and runs clockwise over progress/max of a full turn. The ring width is fixed at 4 dp in
 * the constructor. The accessors for max and progress hold the object's lock, and setProgress
 * redraws through postInvalidate, so it can be called from any thread.
 */
package com.dorroro.xyx.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆环进度条（录制视频按钮外圈）：底色圆环上按 progress/max 画出一段彩色圆弧，从12点方向顺时针增长。
 * setProgress 可在非UI线程调用。
 */
public class RoundProgressBar extends View {

    /**
     * One Paint is reused for both strokes, with its colour switched between them, to avoid
     * allocating inside onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /** 圆环底色 */
    private int roundColor = Color.parseColor("#33FFFFFF");
    /** 进度颜色 */
    private int roundProgressColor = Color.parseColor("#00AFF0");
    /** 圆环宽度 */
    private float roundWidth;
    /**
     * With the default max of 100, progress reads as a percentage.
     */
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        roundWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the shorter side and is centred, and the radius is reduced by half the
        // stroke so the stroke stays inside the view; for example, a 200x300 view with a 12 px
        // stroke gives centre 100 and radius 94.
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        float radius = centre - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(roundColor);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);

        paint.setColor(roundProgressColor);
        oval.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
        // When max is 0 or less, no arc is drawn, so there is no division by zero.
        if (max > 0) {
            // A start angle of -90 degrees is the 12 o'clock position; for example, progress 3 of
            // max 10 sweeps 108 degrees.
            canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        }
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，超过最大值按最大值
     */
    public synchronized void setProgress(int progress) {
        // Only the upper bound is clamped; for example, 15 with max 10 is stored as 10.
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        postInvalidate();
    }
}
