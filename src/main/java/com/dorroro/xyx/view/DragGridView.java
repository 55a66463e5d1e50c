/*
 * Reorders grid items by dragging after a long press. dispatchTouchEvent records the down point
 * and schedules mLongClickRunnable; if the finger stays within the touch slop until the long-press
 * timeout, the runnable takes a bitmap of the item and sets isDrag. While dragging, this view
 * consumes moves, reports each crossing onto another item as onChange(from, to) and updates
 * mDragPosition, and dispatchDraw paints the bitmap under the finger. Up or cancel ends the drag,
 * frees the bitmap and calls the listener's stopDrag.
 */
package com.dorroro.xyx.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 可长按拖动排序的GridView。
 * 长按某个条目开始拖动，条目的影像跟随手指；手指移到另一个条目上时回调
 * OnChanageListener.onChange(from, to)（由调用方交换数据并刷新adapter），松手时回调 stopDrag()。
 */
public class DragGridView extends GridView {

    /** 拖动中条目影像的透明度 */
    private static final int DRAG_ALPHA = 180;

    private OnChanageListener onChanageListener;
    /**
     * A main-looper handler runs the long-press check on the UI thread and lets removeCallbacks
     * cancel it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * How far in pixels the finger may move before the press stops counting as a long press.
     */
    private final int mTouchSlop;
    /**
     * Used only for its alpha: DRAG_ALPHA is 180 out of 255, which makes the dragged image partly
     * see-through.
     */
    private final Paint mDragPaint = new Paint();

    private boolean isDrag = false;
    /** 正在拖动的条目位置 */
    private int mDragPosition = INVALID_POSITION;
    private int mDownX, mDownY;
    /**
     * Latest finger position during a drag; dispatchDraw subtracts the grab offsets from it.
     */
    private int moveX, moveY;
    /** 按下点相对于条目左上角的偏移 */
    private int mOffsetX, mOffsetY;
    private Bitmap mDragBitmap;

    /** 长按计时到后开始拖动 */
    private final Runnable mLongClickRunnable = new Runnable() {
        @Override
        public void run() {
            // getChildAt takes an index among visible children, so the adapter position is shifted
            // by the first visible position. Null means the item left the screen before the
            // timeout.
            View item = getChildAt(mDragPosition - getFirstVisiblePosition());
            if (item == null) {
                return;
            }
            isDrag = true;
            // The grab offset keeps the image under the same spot of the item that was touched.
            // Example: a touch 20 px right of the item's left edge draws the bitmap 20 px left of
            // the finger.
            mOffsetX = mDownX - item.getLeft();
            mOffsetY = mDownY - item.getTop();
            moveX = mDownX;
            moveY = mDownY;
            mDragBitmap = createItemBitmap(item);
            // 让GridView放弃这次按下（不会再当作点击）
            MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, mDownX, mDownY, 0);
            // Calls GridView's handler directly because this class's dispatchTouchEvent would now
            // swallow the event, since isDrag is already true.
            DragGridView.super.onTouchEvent(cancel);
            cancel.recycle();
            // Keeps parents such as a ScrollView from taking the moves once dragging has started.
            getParent().requestDisallowInterceptTouchEvent(true);
            invalidate();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragPaint.setAlpha(DRAG_ALPHA);
    }

    public void setOnChangeListener(OnChanageListener onChanageListener) {
        this.onChanageListener = onChanageListener;
    }

    private Bitmap createItemBitmap(View item) {
        // A view with no size cannot back a bitmap, so null is returned and dispatchDraw then
        // draws nothing.
        if (item.getWidth() <= 0 || item.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888);
        item.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        // Masking drops the pointer-index bits, so multi-touch actions compare as their base
        // action codes.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                // pointToPosition gives INVALID_POSITION for a touch between or after the items,
                // and then no long press is scheduled.
                mDragPosition = pointToPosition(x, y);
                if (mDragPosition != INVALID_POSITION) {
                    mHandler.postDelayed(mLongClickRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDrag) {
                    moveX = x;
                    moveY = y;
                    onSwapItem(x, y);
                    invalidate();
                    // Consuming the move keeps GridView from scrolling under the dragged item.
                    return true;
                }
                if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                    // 手指移动了就不是长按
                    mHandler.removeCallbacks(mLongClickRunnable);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelling here stops a short tap from turning into a drag after the finger
                // lifts.
                mHandler.removeCallbacks(mLongClickRunnable);
                if (isDrag) {
                    stopDrag();
                    return true;
                }
                break;
            default:
                break;
        }
        // Catches other actions during a drag, such as a second finger going down, so GridView
        // never sees them.
        if (isDrag) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 手指移到另一个条目上：通知调用方把拖动的条目移过去
     */
    private void onSwapItem(int x, int y) {
        int tempPosition = pointToPosition(x, y);
        // Only a real item different from the current one counts. Example: dragging item 2 onto 3
        // reports onChange(2, 3); moving on to 4 then reports onChange(3, 4).
        if (tempPosition != INVALID_POSITION && tempPosition != mDragPosition) {
            if (onChanageListener != null) {
                onChanageListener.onChange(mDragPosition, tempPosition);
            }
            // From here the dragged item is tracked at tempPosition, so the next crossing is
            // reported from there.
            mDragPosition = tempPosition;
        }
    }

    private void stopDrag() {
        isDrag = false;
        mDragPosition = INVALID_POSITION;
        if (mDragBitmap != null) {
            // recycle frees the pixel memory at once; the field is cleared so dispatchDraw cannot
            // draw a recycled bitmap.
            mDragBitmap.recycle();
            mDragBitmap = null;
        }
        getParent().requestDisallowInterceptTouchEvent(false);
        invalidate();
        if (onChanageListener != null) {
            onChanageListener.stopDrag();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the dragged image lands on top of them.
        super.dispatchDraw(canvas);
        if (isDrag && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, moveX - mOffsetX, moveY - mOffsetY, mDragPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A pending check could otherwise run after detach, when getParent() may return null.
        mHandler.removeCallbacks(mLongClickRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * 拖动排序回调
     */
    public interface OnChanageListener {

        /**
         * 拖动的条目从 form 位置移到了 to 位置
         */
        void onChange(int form, int to);

        /**
         * 松手，拖动结束
         */
        void stopDrag();
    }
}
