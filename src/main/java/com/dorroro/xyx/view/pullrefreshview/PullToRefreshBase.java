/*
 * A vertical container that stacks a header LoadingLayout, the content view made by the subclass
 * (wrapped in a FrameLayout) and a footer LoadingLayout. Pulling is done by scrolling this
 * container, not by moving children. At rest the scroll Y equals the header height, so only the
 * content shows; getPulledOffset turns the scroll Y into how far the header (positive) or footer
 * (negative) is exposed. onInterceptTouchEvent claims a drag using the subclass's
 * isReadyForPullDown and isReadyForPullUp, onTouchEvent moves the view through pullBy, and
 * onRelease either starts a refresh and calls the listener or springs back with smoothScrollTo.
 * The header and footer State values record whether a refresh or load is running, and callers end
 * one with the matching complete method.
 */
package com.dorroro.xyx.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的容器：自上而下为 头部布局、可刷新的View（T）、底部布局。
 * 平时头部和底部藏在可见区域之外；内容到顶后继续下拉露出头部，拉过头部高度松手即回调
 * OnRefreshListener.onPullDownToRefresh；内容到底后继续上拉露出底部，拉过底部高度松手即回调
 * onPullUpToRefresh。数据加载完由调用方调用 onPullDownRefreshComplete / onPullUpRefreshComplete 收起。
 *
 * @param <T> 可刷新的View
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * 刷新回调
     *
     * @param <V> 可刷新的View
     */
    public interface OnRefreshListener<V extends View> {
        /**
         * 下拉松手后回调
         */
        void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

        /**
         * 上拉松手后回调
         */
        void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
    }

    /** 手指移动距离与布局移动距离之比，拉起来有阻力感 */
    private static final float OFFSET_RADIO = 2.5f;
    /**
     * Length in milliseconds of every collapse or spring-back animation.
     */
    private static final int SCROLL_DURATION = 200;

    private OnRefreshListener<T> mRefreshListener;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private int mHeaderHeight;
    private int mFooterHeight;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    /**
     * When false, pullBy leaves the footer state alone and completed loads show NO_MORE_DATA, so
     * releasing a pull-up does not start a load.
     */
    private boolean mHasMoreData = true;
    /**
     * True once this container owns the current gesture. Interception then keeps returning true,
     * and onTouchEvent uses it to decide whether a release should run onRelease.
     */
    private boolean mIsHandledTouchEvent = false;
    /**
     * Y of the last event used; each drag delta is measured from it.
     */
    private float mLastMotionY = -1;
    /**
     * Smallest move in pixels that counts as a drag rather than a tap.
     */
    private final int mTouchSlop;
    private final Scroller mScroller;
    private FrameLayout mRefreshableViewWrapper;
    T mRefreshableView;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScroller = new Scroller(context);

        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        // Fixed header and footer heights in pixels. They are also the thresholds a pull must pass
        // before release triggers a refresh or a load.
        mHeaderHeight = dp(60);
        mFooterHeight = dp(50);
        // Runs from this superclass constructor, before any subclass field initializers, so an
        // implementation cannot rely on its own class's fields.
        mRefreshableView = createRefreshableView(context, attrs);

        // Adding the header first puts it above the content, which the scroll offsets in
        // getPulledOffset and onRelease assume.
        addView(mHeaderLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mFooterHeight));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * 创建可刷新的View
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * 内容是否已到顶，可以下拉
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * 内容是否已到底，可以上拉
     */
    protected abstract boolean isReadyForPullUp();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 可刷新的View与本控件同高，头部和底部在可见区域上下两侧
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
        // Example: height 800 makes the content 800 tall, so the column is header + 800 + footer
        // and the header and footer lie outside the visible area.
        if (lp.height != h) {
            lp.height = h;
            // 正在布局中时直接 requestLayout 不会生效，放到布局之后
            post(new Runnable() {
                @Override
                public void run() {
                    mRefreshableViewWrapper.requestLayout();
                }
            });
        }
        // Hides the header by scrolling past it. This is skipped while refreshing so an open
        // header or footer is not snapped shut.
        if (!isRefreshing()) {
            scrollTo(0, mHeaderHeight);
        }
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    /**
     * 设置是否还有更多数据：没有时底部显示"没有更多数据"
     */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        // During a load the footer keeps REFRESHING; onPullUpRefreshComplete applies mHasMoreData
        // afterwards.
        if (!isPullLoading()) {
            mFooterLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
        }
    }

    /**
     * 设置头部"最后更新"的时间文字
     */
    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    private boolean isRefreshing() {
        // True while either the header or the footer is in REFRESHING; a drag is neither started
        // nor moved during that time.
        return isPullRefreshing() || isPullLoading();
    }

    private boolean isPullRefreshing() {
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    private boolean isPullLoading() {
        return mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    /**
     * 下拉刷新完成，收起头部
     */
    public void onPullDownRefreshComplete() {
        // Has no effect unless a pull-down refresh is running, so a call without one does nothing.
        if (isPullRefreshing()) {
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            smoothScrollTo(mHeaderHeight);
        }
    }

    /**
     * 上拉加载完成，收起底部
     */
    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            // Both the pull-up and the reset branches return to scroll Y equal to the header
            // height, the resting position with only the content visible.
            mFooterLayout.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
            smoothScrollTo(mHeaderHeight);
        }
    }

    /** 相对于"头部刚好藏住"的位置，正值为露出头部的高度，负值为露出底部的高度 */
    private int getPulledOffset() {
        // Example: header 180 px; scroll Y 180 gives 0, scroll Y 60 gives 120 of header shown,
        // scroll Y 300 gives -120, meaning 120 px of footer shown.
        return mHeaderHeight - getScrollY();
    }

    private void smoothScrollTo(int y) {
        // Any running animation and its pending frame are stopped first, so a new target always
        // starts from the current scroll position.
        mScroller.forceFinished(true);
        removeCallbacks(mSmoothScrollRunnable);
        int startY = getScrollY();
        mScroller.startScroll(0, startY, 0, y - startY, SCROLL_DURATION);
        post(mSmoothScrollRunnable);
    }

    /** 平滑滚动：每帧按 Scroller 的位置移动，直到结束 */
    private final Runnable mSmoothScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset returns false once the animation has finished, which stops the
            // frame-by-frame reposting.
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both directions disabled the content gets every touch.
        if (!mPullRefreshEnabled && !mPullLoadEnabled) {
            return false;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // The end of a gesture drops the claim so the next gesture starts fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        // Once claimed, later moves are taken from the content so onTouchEvent receives them.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = event.getY() - mLastMotionY;
                // Example: with a 24 px slop, a 30 px downward move with the content at the top
                // claims the gesture. mLastMotionY is reset whenever the slop is passed, even when
                // the gesture is not claimed.
                if (Math.abs(deltaY) > mTouchSlop && !isRefreshing()) {
                    mLastMotionY = event.getY();
                    if (mPullRefreshEnabled && deltaY > 0 && isReadyForPullDown()) {
                        mIsHandledTouchEvent = true;
                    } else if (mPullLoadEnabled && deltaY < 0 && isReadyForPullUp()) {
                        mIsHandledTouchEvent = true;
                    } else if (getPulledOffset() != 0 && !isRefreshing()) {
                        // 头部/底部已露出一部分时继续由本控件处理
                        mIsHandledTouchEvent = true;
                    }
                }
                break;
            default:
                break;
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 内容没有接收按下事件（如列表为空）时由本控件处理拖动
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                // Returning true when the content ignored the press makes this view receive the
                // rest of the gesture.
                return mPullRefreshEnabled || mPullLoadEnabled;
            case MotionEvent.ACTION_MOVE:
                if (isRefreshing()) {
                    // Moves during a refresh are consumed but change nothing.
                    return true;
                }
                final float deltaY = ev.getY() - mLastMotionY;
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = true;
                // Example: a 50 px finger move pulls the layout by 50 / 2.5 = 20 px.
                pullBy(deltaY / OFFSET_RADIO);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // onRelease runs only if a move was handled here. A press and lift with no drag
                // returns false.
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    onRelease();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * 跟随手指移动：delta 为正向下拉
     */
    private void pullBy(float delta) {
        // 手指拖动时停止收起/弹回的动画
        mScroller.forceFinished(true);
        // Example: header 180, current offset 100 and delta 40 give 140, so the view scrolls to
        // 180 - 140 = 40.
        int offset = getPulledOffset();
        int newOffset = offset + (int) delta;
        // A pull toward a disabled direction is clamped at the resting position.
        if (newOffset > 0 && !mPullRefreshEnabled) {
            newOffset = 0;
        }
        if (newOffset < 0 && !mPullLoadEnabled) {
            newOffset = 0;
        }
        scrollTo(0, mHeaderHeight - newOffset);
        if (newOffset > 0) {
            mHeaderLayout.onPull(newOffset / (float) mHeaderHeight);
            // The header switches to RELEASE_TO_REFRESH only when pulled past its full height,
            // e.g. 181 px against a 180 px header.
            mHeaderLayout.setState(newOffset > mHeaderHeight
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        } else if (newOffset < 0 && mHasMoreData) {
            mFooterLayout.onPull(-newOffset / (float) mFooterHeight);
            mFooterLayout.setState(-newOffset > mFooterHeight
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    /**
     * 松手：拉得够远就开始刷新/加载，否则收回
     */
    private void onRelease() {
        int offset = getPulledOffset();
        // A refresh starts only if the last pull left the header in RELEASE_TO_REFRESH, that is,
        // pulled past the header height.
        if (offset > 0 && mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
            mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
            // Scroll Y 0 keeps the whole header visible while refreshing.
            smoothScrollTo(0);
            if (mRefreshListener != null) {
                mRefreshListener.onPullDownToRefresh(this);
            }
        } else if (offset < 0 && mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
            mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
            // Example: header 180 and footer 150 give scroll Y 330, an offset of -150 that shows
            // the whole footer.
            smoothScrollTo(mHeaderHeight + mFooterHeight);
            if (mRefreshListener != null) {
                mRefreshListener.onPullUpToRefresh(this);
            }
        } else {
            // States already in progress are kept, so springing back during an ongoing refresh
            // does not erase its REFRESHING state.
            if (!isPullRefreshing()) {
                mHeaderLayout.setState(ILoadingLayout.State.RESET);
            }
            if (!isPullLoading()) {
                mFooterLayout.setState(mHasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
            }
            smoothScrollTo(mHeaderHeight);
        }
    }

    /**
     * 头部/底部提示布局
     */
    private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
        /**
         * Chooses between header wording (refresh) and footer wording (load more).
         */
        private final boolean mIsHeader;
        private final TextView mHintView;
        private final TextView mTimeView;
        /**
         * Starts as NONE; the constructor sets it to RESET right away.
         */
        private State mState = State.NONE;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            mIsHeader = isHeader;
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            mHintView = new TextView(context);
            mHintView.setGravity(Gravity.CENTER);
            mHintView.setTextColor(0xFF999999);
            mHintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            addView(mHintView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mTimeView = new TextView(context);
            mTimeView.setGravity(Gravity.CENTER);
            mTimeView.setTextColor(0xFF999999);
            mTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            mTimeView.setVisibility(View.GONE);
            addView(mTimeView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setState(State.RESET);
        }

        void setLastUpdatedLabel(CharSequence label) {
            // An empty label hides the time line.
            mTimeView.setVisibility(android.text.TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
            mTimeView.setText("最后更新: " + label);
        }

        @Override
        public int getContentSize() {
            // Current laid-out height, which is 0 before the first layout.
            return getHeight();
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public void onPull(float scale) {
        }

        @Override
        public void setState(State state) {
            mState = state;
            switch (state) {
                case PULL_TO_REFRESH:
                case RESET:
                case NONE:
                    mHintView.setText(mIsHeader ? "下拉可以刷新" : "上拉可以加载更多");
                    break;
                case RELEASE_TO_REFRESH:
                    mHintView.setText(mIsHeader ? "松开后刷新" : "松开后加载");
                    break;
                case REFRESHING:
                // LOADING shows the same text as REFRESHING.
                case LOADING:
                    mHintView.setText("正在加载...");
                    break;
                case NO_MORE_DATA:
                    mHintView.setText("没有更多数据");
                    break;
                default:
                    break;
            }
        }
    }
}
