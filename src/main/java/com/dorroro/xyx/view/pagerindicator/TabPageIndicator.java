/*
 * Builds a row of clickable text tabs, one per page of a bound ViewPager, and keeps the tab
 * highlight, an underline and the scroll position in step with the pager in both directions.
 * setViewPager registers this view as the pager's page change listener and calls
 * notifyDataSetChanged, which rebuilds the tabs from the adapter. setCurrentItem is where the
 * selection is recorded, tabs are recoloured, the scroll is scheduled and the underline redrawn.
 * Page events are also forwarded to an outside listener given to setOnPageChangeListener.
 * setCurrentItem and notifyDataSetChanged read mViewPager directly, so setViewPager must be called
 * first.
 */
package com.dorroro.xyx.view.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 顶部标签指示器：每页一个标签，标题取自 PagerAdapter.getPageTitle，
 * adapter 同时实现 IconPagerAdapter 时标签左侧显示对应图标。
 * 点击标签切换 ViewPager 页面；滑动 ViewPager 时选中标签跟着变，并滚到可见处。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    private static final CharSequence EMPTY_TITLE = "";
    private static final int COLOR_SELECTED = 0xFF00AFF0;
    private static final int COLOR_NORMAL = 0xFF3D3D3D;

    /**
     * Holds the TabViews in page order, so a child's index equals its page index; the click
     * listener, setCurrentItem, animateToTab and onDraw all rely on this.
     */
    private final LinearLayout mTabLayout;
    private final Paint mIndicatorPaint = new Paint();
    /**
     * Underline thickness in pixels, converted from 2dp once at construction.
     */
    private final int mIndicatorHeight;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Tab whose underline is drawn; notifyDataSetChanged pulls it back into the range of the
     * rebuilt tabs.
     */
    private int mSelectedTabIndex;
    /**
     * Pending centring scroll, kept so a newer selection or a detach can cancel it and an attach
     * can post it again; null when none is pending.
     */
    private Runnable mTabSelector;

    private final OnClickListener mTabClickListener = new OnClickListener() {
        public void onClick(View view) {
            TabView tabView = (TabView) view;
            final int oldSelected = mViewPager.getCurrentItem();
            final int newSelected = tabView.getIndex();
            // When the page actually changes, the pager calls onPageSelected, which updates the
            // tabs through setCurrentItem.
            mViewPager.setCurrentItem(newSelected);
            if (oldSelected == newSelected) {
                // 同一页不会触发 onPageSelected，这里直接刷新选中状态
                setCurrentItem(newSelected);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(COLOR_SELECTED);
        mIndicatorHeight = dp(2);
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the underline.
        setWillNotDraw(false);
    }

    /**
     * Truncates toward zero, e.g. 2dp at density 3.0 gives 6 pixels.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽度固定时标签平分宽度，标签太多时可横向滚动
        setFillViewport(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Centres the tab at position inside the strip. The work is posted so the tab's left and width
     * come from the latest layout. An index with no child does nothing.
     */
    private void animateToTab(final int position) {
        final View tabView = mTabLayout.getChildAt(position);
        if (tabView == null) {
            return;
        }
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Example: tab left 400, tab width 100, strip width 300 gives 400 - (300 - 100) /
                // 2 = 300, so the visible span 300..600 has the tab's centre 450 in its middle.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                smoothScrollTo(scrollPos, 0);
                // Clearing the field marks that nothing is pending, so onAttachedToWindow will not
                // post a scroll that has already run.
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Posts again a scroll that onDetachedFromWindow cancelled before it could run.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * The index lets the click listener map a tab back to its page. Each tab takes width 0 with
     * weight 1, so tabs share any width the row is given.
     */
    private void addTab(int index, CharSequence text, int iconResId) {
        final TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setFocusable(true);
        tabView.setOnClickListener(mTabClickListener);
        tabView.setText(text);
        // An icon id of 0 means no icon; otherwise the drawable sits left of the title.
        if (iconResId != 0) {
            tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        }
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(arg0);
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        if (mListener != null) {
            mListener.onPageScrolled(arg0, arg1, arg2);
        }
    }

    @Override
    public void onPageSelected(int arg0) {
        // Tabs are updated before the outside listener hears of the change.
        setCurrentItem(arg0);
        if (mListener != null) {
            mListener.onPageSelected(arg0);
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so this view is not added to it as a
        // listener twice.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // Unhooks the old pager so its page changes no longer move these tabs.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Tabs are cleared before the adapter is read, so with a null adapter the strip stays
        // empty.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        IconPagerAdapter iconAdapter = null;
        if (adapter instanceof IconPagerAdapter) {
            iconAdapter = (IconPagerAdapter) adapter;
        }
        final int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // Pages without a title still get a tab, with empty text.
            if (title == null) {
                title = EMPTY_TITLE;
            }
            int iconResId = 0;
            if (iconAdapter != null) {
                iconResId = iconAdapter.getIconResId(i);
            }
            addTab(i, title, iconResId);
        }
        // Example: selection 5 with 3 pages becomes 2. With 0 pages it becomes -1, stays -1, and
        // setCurrentItem is skipped.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        if (mSelectedTabIndex < 0 && count > 0) {
            mSelectedTabIndex = 0;
        }
        if (mSelectedTabIndex >= 0) {
            setCurrentItem(mSelectedTabIndex);
        }
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Applied after the tabs are built, so the matching tab is highlighted and the pager is
        // moved to that page.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // The pager is moved only when its page differs. When the pager's onPageSelected calls
        // back into this method with the same item, the check fails and the round trip ends.
        mSelectedTabIndex = item;
        if (mViewPager.getCurrentItem() != item) {
            mViewPager.setCurrentItem(item);
        }
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            final TabView child = (TabView) mTabLayout.getChildAt(i);
            final boolean isSelected = (i == item);
            child.setSelected(isSelected);
            child.setTextColor(isSelected ? COLOR_SELECTED : COLOR_NORMAL);
            if (isSelected) {
                // Only the newly selected tab is scrolled into view.
                animateToTab(item);
            }
        }
        // The underline position depends on mSelectedTabIndex, so the view is redrawn.
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 选中标签下方画一条指示线
        View selected = mTabLayout.getChildAt(mSelectedTabIndex);
        if (selected != null) {
            // A tab's left edge is relative to mTabLayout, so the layout's own left is added. The
            // canvas is in scrolled content coordinates, so the line moves with the tabs.
            int left = mTabLayout.getLeft() + selected.getLeft();
            int bottom = getHeight();
            // Example: view height 48 and indicator height 6 fill rows 42..48 under the selected
            // tab.
            canvas.drawRect(left, bottom - mIndicatorHeight, left + selected.getWidth(), bottom, mIndicatorPaint);
        }
    }

    /**
     * 单个标签
     */
    private class TabView extends TextView {
        /**
         * Page index assigned by addTab.
         */
        private int mIndex;

        public TabView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            setTextColor(COLOR_NORMAL);
            setPadding(dp(12), dp(8), dp(12), dp(8));
        }

        public int getIndex() {
            return mIndex;
        }
    }
}
