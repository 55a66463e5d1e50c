/*
 * Stand-in for com.yydcdut.sdlv.SlideAndDragListView of the SlideAndDragListView library (not served by any
 * registry): a DragListView whose row clicks go to OnListItemClickListener and whose row long presses go to
 * OnListItemLongClickListener and then start dragging that row (see DragListView). Positions are data
 * positions (header views not counted). The Menu only sets how the dragged row is drawn.
 */
package com.yydcdut.sdlv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

public class SlideAndDragListView<T> extends DragListView<T> {

    public interface OnListItemLongClickListener {
        void onListItemLongClick(View view, int position);
    }

    public interface OnListItemClickListener {
        void onListItemClick(View v, int position);
    }

    private OnListItemLongClickListener mOnListItemLongClickListener;
    private OnListItemClickListener mOnListItemClickListener;
    private int mLastDownY;

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnListItemClickListener != null) {
                    mOnListItemClickListener.onListItemClick(view, position - getHeaderViewsCount());
                }
            }
        });
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int dataPosition = position - getHeaderViewsCount();
                if (mOnListItemLongClickListener != null) {
                    mOnListItemLongClickListener.onListItemLongClick(view, dataPosition);
                }
                startDrag(dataPosition, mLastDownY);
                return true;
            }
        });
    }

    public void setMenu(Menu menu) {
        mDragPaint.setAlpha(menu.isWannaTransparentWhileDragging() ? 128 : 255);
    }

    public void setOnListItemLongClickListener(OnListItemLongClickListener listener) {
        mOnListItemLongClickListener = listener;
    }

    public void setOnListItemClickListener(OnListItemClickListener listener) {
        mOnListItemClickListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            mLastDownY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }
}
