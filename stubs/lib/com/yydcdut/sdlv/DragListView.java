/*
 * Stand-in for com.yydcdut.sdlv.DragListView of the SlideAndDragListView library (not served by any registry):
 * a ListView whose rows can be dragged to reorder them. A drag starts (startDrag, from a long press in
 * SlideAndDragListView); while the finger moves over another row the dragged item is moved to that place in
 * the data list given to setOnDragListener and the adapter is notified; OnDragListener hears start, each move
 * and the drop.
 */
package com.yydcdut.sdlv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class DragListView<T> extends ListView {

    public interface OnDragListener {
        void onDragViewStart(int position);

        void onDragViewMoving(int position);

        void onDragViewDown(int position);
    }

    private OnDragListener mOnDragListener;
    private List<T> mDataList;
    private boolean mDragging = false;
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private int mDragY;
    private int mDragOffsetY;
    final Paint mDragPaint = new Paint();

    public DragListView(Context context) {
        this(context, null);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragListener(OnDragListener onDragListener, List<T> dataList) {
        mOnDragListener = onDragListener;
        mDataList = dataList;
    }

    /**
     * Starts dragging the row at position (a data position, headers not counted); the finger is at y.
     */
    boolean startDrag(int position, int y) {
        if (mOnDragListener == null || mDataList == null || position < 0 || position >= mDataList.size()) {
            return false;
        }
        View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (row != null && row.getWidth() > 0 && row.getHeight() > 0) {
            mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
            row.draw(new Canvas(mDragBitmap));
            mDragOffsetY = y - row.getTop();
        }
        mDragY = y;
        mDragging = true;
        mDragPosition = position;
        getParent().requestDisallowInterceptTouchEvent(true);
        mOnDragListener.onDragViewStart(position);
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.dispatchTouchEvent(ev);
        }
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_MOVE) {
            mDragY = (int) ev.getY();
            int position = pointToPosition((int) ev.getX(), mDragY) - getHeaderViewsCount();
            if (position >= 0 && position < mDataList.size() && position != mDragPosition) {
                T item = mDataList.remove(mDragPosition);
                mDataList.add(position, item);
                mDragPosition = position;
                notifyAdapter();
                mOnDragListener.onDragViewMoving(position);
            }
            invalidate();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            if (mDragBitmap != null) {
                mDragBitmap.recycle();
                mDragBitmap = null;
            }
            // the list still thinks the long-pressed finger is down: end that gesture
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
            getParent().requestDisallowInterceptTouchEvent(false);
            invalidate();
            mOnDragListener.onDragViewDown(mDragPosition);
        }
        return true;
    }

    private void notifyAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragging && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, 0, mDragY - mDragOffsetY, mDragPaint);
        }
    }
}
