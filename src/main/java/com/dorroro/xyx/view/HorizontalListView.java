/*
 * Lays out every adapter item side by side and scrolls them horizontally. All item views are
 * fetched and kept as children whenever mDataChanged is set. Layout then derives mMaxX, applies
 * any pending selection, clamps mCurrentX and shifts each child left by it. Touches feed a
 * GestureDetector: drags change mCurrentX directly, flings run the Scroller that computeScroll
 * reads each frame, and taps hit-test the children to fire item clicks. A DataSetObserver on the
 * adapter marks the data changed and asks for a new layout.
 */
package com.dorroro.xyx.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 横向排列的列表（成员头像、标签、图片、子群导航等）。
 * 条目由 ListAdapter 提供，从左到右排开，可左右拖动/惯性滑动；点击条目回调 OnItemClickListener，
 * setSelection 把指定条目滚到可见位置。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** 当前横向滚动距离（px），0 表示第一个条目靠左 */
    private int mCurrentX;
    /** 最大滚动距离 = 全部条目宽度 - 控件宽度 */
    private int mMaxX;
    /** 数据变化后需要重新取条目 */
    private boolean mDataChanged = true;
    /** 等待布局完成后滚到的条目 */
    private int mPendingSelection = -1;
    /**
     * Holds every item view in adapter order, so index i is position i; views scrolled out of
     * sight are kept, not recycled.
     */
    private final List<View> mItemViews = new ArrayList<View>();
    private Scroller mScroller;
    private GestureDetector mGesture;

    /**
     * onChanged keeps the scroll offset so a refresh does not jump, while onInvalidated also goes
     * back to the start.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            mCurrentX = 0;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, mOnGesture);
        setClickable(true);
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter's changes from relaying out this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mCurrentX = 0;
        mMaxX = 0;
        // Stops any fling still running over the old data.
        mScroller.forceFinished(true);
        mDataChanged = true;
        removeAllViewsInLayout();
        mItemViews.clear();
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * 滚动使 position 处的条目可见（靠右的条目滚到最右边为止）
     */
    @Override
    public void setSelection(int position) {
        // Only stored here; onLayout turns it into a scroll offset once the item widths are known.
        mPendingSelection = position;
        requestLayout();
        invalidate();
    }

    /** 重新向 adapter 取全部条目 View（旧 View 作为 convertView 复用） */
    private void fillItemViews() {
        // The old views are copied before clearing so they can be handed back as convertView by
        // index.
        List<View> old = new ArrayList<View>(mItemViews);
        removeAllViewsInLayout();
        mItemViews.clear();
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            // Reuse is by position, so item i gets the view that was at i before; when the list
            // shrinks, the extra old views are dropped.
            View convertView = i < old.size() ? old.get(i) : null;
            View child = mAdapter.getView(i, convertView, this);
            LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // With preventRequestLayout set to true the child is added without asking for another
            // layout, which matters because this runs inside measure or layout.
            addViewInLayout(child, -1, params, true);
            mItemViews.add(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            fillItemViews();
            mDataChanged = false;
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightSpec;
        // An unlimited height is passed on as is; otherwise items may take at most the height
        // minus the vertical padding.
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, heightSize - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        }
        int maxChildHeight = 0;
        for (View child : mItemViews) {
            measureItem(child, childHeightSpec);
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
        }
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Example: items 80 and 100 px tall with 8 px padding above and below give 116, cut
            // down to the limit under AT_MOST.
            height = maxChildHeight + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit the view asks for the sum of the item widths plus horizontal
        // padding; otherwise it takes the offered width whatever the mode.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = getPaddingLeft() + getPaddingRight();
            for (View child : mItemViews) {
                width += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(width, height);
    }

    private void measureItem(View child, int parentHeightSpec) {
        LayoutParams params = child.getLayoutParams();
        // Only a fixed positive width is exact; wrap_content and match_parent both size the item
        // to its content.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (params.height == LayoutParams.MATCH_PARENT
                && MeasureSpec.getMode(parentHeightSpec) != MeasureSpec.UNSPECIFIED) {
            // match_parent fills the available height exactly, which the AT_MOST spec from
            // onMeasure would not force.
            heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightSpec), MeasureSpec.EXACTLY);
        } else {
            // wrap_content, or match_parent under an unlimited height, gets the parent's spec
            // itself.
            heightSpec = parentHeightSpec;
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            // 数据在 measure 之后才变化：重新取条目并量一遍
            fillItemViews();
            mDataChanged = false;
            // The measure spec is not available here, so the laid-out height stands in as the
            // limit.
            int childHeightSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
            for (View child : mItemViews) {
                measureItem(child, childHeightSpec);
            }
        }
        int totalWidth = 0;
        for (View child : mItemViews) {
            totalWidth += child.getMeasuredWidth();
        }
        int visibleWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: items 100, 120 and 90 px wide in a 200 px visible width give mMaxX 110; if all
        // the items fit, mMaxX is 0 and nothing scrolls.
        mMaxX = Math.max(0, totalWidth - visibleWidth);

        // The offset is the sum of the widths before the item, putting it at the left edge, and
        // the clamp below pulls it back near the end. Example: with the widths above, position 2
        // gives 220, clamped to 110 so the last item ends at the right edge.
        if (mPendingSelection >= 0 && mPendingSelection < mItemViews.size()) {
            int x = 0;
            for (int i = 0; i < mPendingSelection; i++) {
                x += mItemViews.get(i).getMeasuredWidth();
            }
            mScroller.forceFinished(true);
            mCurrentX = x;
            mPendingSelection = -1;
        } else if (mPendingSelection >= 0 && mAdapter != null && mItemViews.size() == mAdapter.getCount()) {
            mPendingSelection = -1;
        }
        // The clamp also keeps the offset valid after items shrink or are removed.
        if (mCurrentX > mMaxX) {
            mCurrentX = mMaxX;
        }
        if (mCurrentX < 0) {
            mCurrentX = 0;
        }
        positionItems();
    }

    private void positionItems() {
        int childTop = getPaddingTop();
        // Starting mCurrentX to the left of the padding scrolls every child at once; items outside
        // the visible width are still laid out, just out of view.
        int x = getPaddingLeft() - mCurrentX;
        for (View child : mItemViews) {
            int w = child.getMeasuredWidth();
            child.layout(x, childTop, x + w, childTop + child.getMeasuredHeight());
            x += w;
        }
    }

    private void scrollToX(int x) {
        // Clamping to [0, mMaxX] and skipping an unchanged offset means drags or flings past an
        // edge stop repositioning.
        if (x > mMaxX) {
            x = mMaxX;
        }
        if (x < 0) {
            x = 0;
        }
        if (x != mCurrentX) {
            mCurrentX = x;
            positionItems();
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset stays true while the fling runs; each frame moves to the Scroller's
        // current x and posts another frame.
        if (mScroller.computeScrollOffset()) {
            scrollToX(mScroller.getCurrX());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 条目自己可点击时事件先经过这里：只在横向拖动时接管，点击留给条目自己
        mInIntercept = true;
        // The flag tells onSingleTapUp that the event came through interception, so only
        // onTouchEvent fires item clicks.
        mGesture.onTouchEvent(ev);
        mInIntercept = false;
        // Once a horizontal drag starts, returning true takes the rest of the gesture away from
        // the items.
        return mIsScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = mGesture.onTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The gesture is over, so the next one starts as a non-drag and parents may intercept
            // again.
            mIsScrolling = false;
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        // When the detector ignores the event, AdapterView handles it; the view is clickable, so
        // the events of the gesture keep coming here.
        return handled || super.onTouchEvent(ev);
    }

    /**
     * Shared between onInterceptTouchEvent, onTouchEvent and the gesture listener: mIsScrolling
     * marks a horizontal drag in progress, and mInIntercept marks that the detector is being fed
     * from interception.
     */
    private boolean mIsScrolling = false;
    private boolean mInIntercept = false;

    private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching down stops a running fling, so a tap halts the list where it is.
            mScroller.forceFinished(true);
            mIsScrolling = false;
            // Returning true lets the detector go on to report scrolls, flings and taps for this
            // gesture.
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Until a drag begins, a mostly vertical move is left to a vertical parent; once
            // dragging, diagonal moves keep scrolling.
            if (!mIsScrolling && Math.abs(distanceX) < Math.abs(distanceY)) {
                return false;
            }
            mIsScrolling = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            // distanceX is the previous x minus the current x, so a finger moving left is positive
            // and raises mCurrentX, showing items further right.
            scrollToX(mCurrentX + (int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (!mIsScrolling) {
                return false;
            }
            // The velocity is negated because a finger moving right lowers the offset; the fling
            // is bounded to [0, mMaxX].
            mScroller.fling(mCurrentX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
            invalidate();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (mIsScrolling || mInIntercept) {
                return false;
            }
            Rect rect = new Rect();
            for (int i = 0; i < mItemViews.size(); i++) {
                View child = mItemViews.get(i);
                child.getHitRect(rect);
                // The tap point and the hit rects are both in this view's coordinates, so the rect
                // of the scrolled child under the finger contains it.
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    // mAdapter is not null here, because children exist only after fillItemViews
                    // has found an adapter.
                    performItemClick(child, i, mAdapter.getItemId(i));
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * 条目默认宽度随内容，高度占满
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
