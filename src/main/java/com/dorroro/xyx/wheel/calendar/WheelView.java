/*
 * Shows a vertical strip of adapter texts, with the selected row centred between two divider
 * lines, and lets the user drag or fling it to change the selection. Touches go through a
 * GestureDetector: drags call doScroll directly, while flings and the final snap run a Scroller
 * whose positions computeScroll turns into doScroll steps. doScroll collects a pixel offset and
 * turns each whole row height of it into a change of currentItem through setCurrentItem, which
 * notifies change listeners. justify then animates the leftover offset to zero or onto the
 * neighbouring row. Scroll listeners hear one start on the first drag step and one finish when the
 * snap ends.
 */
package com.dorroro.xyx.wheel.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件：竖直排列 WheelAdapter 的各项，中间一行为当前项（右侧可带单位文字）。
 * 上下拖动/惯性滚动切换当前项，停下时自动对齐到整行。
 * 当前项改变时通知 OnWheelChangedListener，滚动开始/结束时通知 OnWheelScrollListener。
 */
public class WheelView extends View {

    /** 默认可见行数 */
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int ITEMS_TEXT_COLOR = 0xFF999999;
    private static final int VALUE_TEXT_COLOR = 0xFF333333;
    private static final int LINE_COLOR = 0xFFDDDDDD;
    /** 对齐动画时长 */
    private static final int JUSTIFY_DURATION = 200;

    /** 文字大小（px） */
    public int TEXT_SIZE;

    /**
     * With no adapter, nothing is drawn, touches are swallowed and setCurrentItem does nothing.
     */
    private WheelAdapter adapter = null;
    /**
     * Index of the centred row. setAdapter clamps it into the new range, and doScroll only moves
     * it to indices from 0 to count-1.
     */
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    /**
     * When true, indices past either end wrap modulo the item count, both for drawing and for
     * scrolling.
     */
    private boolean isCyclic = false;
    private String label;

    private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    /** 当前项相对于中线的偏移（px），正值为向下 */
    private int scrollingOffset;
    /**
     * True from the first drag step until the snap ends. It makes started and finished reach
     * scroll listeners once per gesture, and it lets onDown stop a running animation.
     */
    private boolean isScrollingPerformed;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    /**
     * Last Scroller Y already applied, so computeScroll feeds only the difference to doScroll. It
     * is reset to 0 whenever a fling or snap starts at Y 0.
     */
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18sp is converted to pixels once here, for example 54px on a density-3 screen.
        TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        gestureDetector = new GestureDetector(context, gestureListener);
        // Without this, holding the finger still would become a long press, after which the
        // detector stops reporting scrolls for that gesture.
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        linePaint.setColor(LINE_COLOR);
        linePaint.setStrokeWidth(2);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Clamps the selection into the new range: item 30 with a 12-item adapter becomes 11, and
        // an empty adapter gives 0. Listeners are not told of this change.
        if (adapter != null && currentItem >= adapter.getItemsCount()) {
            currentItem = Math.max(0, adapter.getItemsCount() - 1);
        }
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getVisibleItems() {
        return visibleItems;
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String newLabel) {
        label = newLabel;
        invalidate();
    }

    public boolean isCyclic() {
        return isCyclic;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void removeScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.remove(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项；超出范围时，循环滚轮取模，非循环滚轮忽略
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (isCyclic) {
                // Double modulo also maps negatives: with 12 items, -1 becomes 11 and 25 becomes
                // 1.
                index = ((index % count) + count) % count;
            } else {
                return;
            }
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    private int getItemHeight() {
        // The view height is split evenly with integer division, for example 540/5 = 108. Before
        // layout it uses TEXT_SIZE*2, the same row height onMeasure asks for.
        if (getHeight() > 0 && visibleItems > 0) {
            return getHeight() / visibleItems;
        }
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        itemsPaint.setTextSize(TEXT_SIZE);
        valuePaint.setTextSize(TEXT_SIZE);
        int maxLength = adapter != null ? adapter.getMaximumLength() : 0;
        // The width is estimated as the digit "0" repeated getMaximumLength times, at least once.
        float textWidth = valuePaint.measureText("0") * Math.max(maxLength, 1);
        if (label != null) {
            textWidth += valuePaint.measureText(label) + TEXT_SIZE / 2;
        }
        int desiredWidth = (int) textWidth + TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        int desiredHeight = TEXT_SIZE * 2 * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    /**
     * 取第 index 项的文字；循环滚轮取模，非循环滚轮超出范围为 null
     */
    private String getTextItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return null;
        }
        int count = adapter.getItemsCount();
        // A non-cyclic wheel returns null past its ends, which onDraw leaves blank above the first
        // item and below the last.
        if ((index < 0 || index >= count) && !isCyclic) {
            return null;
        }
        index = ((index % count) + count) % count;
        return adapter.getItem(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null) {
            return;
        }
        itemsPaint.setTextSize(TEXT_SIZE);
        itemsPaint.setColor(ITEMS_TEXT_COLOR);
        valuePaint.setTextSize(TEXT_SIZE);
        valuePaint.setColor(VALUE_TEXT_COLOR);
        int itemHeight = getItemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        // Shifting the baseline by half of -(ascent+descent) puts the middle of the text on the
        // row centre y.
        float textOffset = -(valuePaint.descent() + valuePaint.ascent()) / 2;

        // One row beyond half the visible count is drawn on each side, for example -3..3 for 5
        // rows, so rows sliding in at the edges get painted while scrolling.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getTextItem(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset;
            Paint paint = (i == 0) ? valuePaint : itemsPaint;
            float w = paint.measureText(text);
            canvas.drawText(text, centerX - w / 2, y + textOffset, paint);
            if (i == 0 && label != null) {
                canvas.drawText(label, centerX + w / 2 + TEXT_SIZE / 4, y + textOffset, paint);
            }
        }
        // 当前项上下的分隔线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return true;
        }
        // An up event the detector did not consume ends a plain drag and starts the snap. A fling
        // consumes it and snaps later from computeScroll.
        if (!gestureDetector.onTouchEvent(event)
                && (event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    /**
     * 按 delta 像素滚动，满一行时切换当前项
     */
    private void doScroll(int delta) {
        // Whole rows of the offset are moved into currentItem, so scrollingOffset stays within one
        // row height either side of centre.
        scrollingOffset += delta;
        int itemHeight = getItemHeight();
        int count = scrollingOffset / itemHeight;
        // A positive offset brings earlier items to the centre. Example: with 100px rows, item 3,
        // offset 40 and delta 150 give 190, count 1, pos 2 and a remainder of 90.
        int pos = currentItem - count;
        int itemsCount = adapter.getItemsCount();
        if (isCyclic && itemsCount > 0) {
            while (pos < 0) {
                pos += itemsCount;
            }
            pos %= itemsCount;
        } else {
            // A non-cyclic wheel stops at its ends. From item 1 with offset 250, pos -1 becomes 0
            // with count 1, leaving 150, which the bound below cuts to 50.
            if (pos < 0) {
                count = currentItem;
                pos = 0;
            } else if (pos >= itemsCount) {
                count = currentItem - itemsCount + 1;
                pos = itemsCount - 1;
            }
        }
        // The offset is captured before setCurrentItem runs the listeners, then reduced by the
        // rows actually moved.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - count * itemHeight;
        if (!isCyclic) {
            // 已到首项/末项时不能再越过半行
            if (currentItem == 0 && scrollingOffset > itemHeight / 2) {
                scrollingOffset = itemHeight / 2;
            } else if (currentItem == itemsCount - 1 && scrollingOffset < -itemHeight / 2) {
                scrollingOffset = -itemHeight / 2;
            }
        }
        invalidate();
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling() {
        if (isScrollingPerformed) {
            for (OnWheelScrollListener listener : scrollingListeners) {
                listener.onScrollingFinished(this);
            }
            isScrollingPerformed = false;
        }
        invalidate();
    }

    /**
     * 对齐到最近的整行
     */
    private void justify() {
        if (adapter == null) {
            return;
        }
        lastScrollY = 0;
        int offset = scrollingOffset;
        int itemHeight = getItemHeight();
        // This is whether a neighbour exists on the side the offset points to. At either end of a
        // non-cyclic wheel it is false, so the wheel snaps back instead of advancing.
        boolean needToIncrease = offset > 0 ? currentItem > 0 || isCyclic : currentItem < adapter.getItemsCount() - 1 || isCyclic;
        // More than half a row past centre snaps onto the neighbour. With 100px rows, offset 70
        // becomes -30, and the snap applies +30 so doScroll crosses a row and lands on 0.
        if (needToIncrease && Math.abs((float) offset) > itemHeight / 2f) {
            if (offset < 0) {
                offset += itemHeight;
            } else {
                offset -= itemHeight;
            }
        }
        if (Math.abs(offset) > 1) {
            scroller.forceFinished(true);
            // The Scroller runs from 0 to offset, and computeScroll applies it reversed, so the
            // total applied is minus offset.
            scroller.startScroll(0, 0, 0, offset, JUSTIFY_DURATION);
            isJustifying = true;
            invalidate();
        } else {
            scrollingOffset = 0;
            finishScrolling();
        }
    }

    /**
     * Tells computeScroll whether the running Scroller is the snap or a fling. It picks the sign
     * of each step and what happens when the Scroller ends.
     */
    private boolean isJustifying;

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            int delta = isJustifying ? lastScrollY - currY : currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                // When a snap ends, any rounding remainder is dropped and the finish is reported.
                if (isJustifying) {
                    isJustifying = false;
                    scrollingOffset = 0;
                    finishScrolling();
                } else {
                    // A finished fling is followed by a snap to the nearest row.
                    justify();
                }
            } else {
                postInvalidate();
            }
        }
    }

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // A touch during a fling or snap stops it where it is. The following drag continues
            // from there, and its up event snaps again.
            if (isScrollingPerformed) {
                scroller.forceFinished(true);
                isJustifying = false;
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            startScrolling();
            // The detector's distance is the previous position minus the current one, so negating
            // it makes downward finger motion a positive offset.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastScrollY = 0;
            isJustifying = false;
            int maxY = 0x7FFFFFFF;
            int minY = -maxY;
            scroller.fling(0, lastScrollY, 0, (int) velocityY, 0, 0, minY, maxY);
            invalidate();
            return true;
        }
    };
}
