/*
 * A ListView with a pull-to-refresh header on top and a load-more callback at the bottom. The
 * header is measured and hidden behind a negative top padding equal to its height; touch moves
 * drive a NONE, PULL, RELESE, REFLASHING state machine that slides the header with the finger and,
 * on release past a threshold, calls IReflashListener.onReflash. Stopping a scroll with the last
 * row visible calls onDwonReflash. Both callbacks use iReflashListener without a null check, so
 * setInterface must come first, and reflashComplete must be called after loading to hide the
 * header and allow the next pull; setFinish(true) turns pull handling off.
 */
package com.dorroro.xyx.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.InchatActivity.GestureControl;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.LogSelf;

@SuppressLint("ClickableViewAccessibility")
public class ReFlashListView extends ListView implements AbsListView.OnScrollListener{

    View header;//头布局
    int headerHeight;//头布局高度
    int firstVisibleItem;//第一个可见item
    boolean isRemark;//标识，当前是在listview最顶部按下的
    int startY;//标识，按下时Y坐标
    int scrollState;//标识，滚动状态
    int state;//标识，当前下拉刷新的状态
    final int NONE = 0;//没有状态
    final int PULL = 1;//提示用户正在下拉没有松开
    final int RELESE = 2;//提示松开可以刷新
    final int REFLASHING = 3;//提示数据再加载中。。。
    private IReflashListener iReflashListener;//刷新回调接口
    private IStatistics iStatistics;

    /**
     * One-shot: notified on the next data change, then cleared in handleDataChanged.
     */
    private DataChangedListener dataChangedListener;

    private Context ct;

    /**
     * 为 true 时不处理下拉刷新
     */
    private boolean isFinish = false;

    public void setFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    public ReFlashListView(Context context) {
        super(context);
        initView(context);
    }

    public ReFlashListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    public ReFlashListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        initView(context);
    }
    /**
     * Pixel distance (30dp) the finger must move down from the press before a pull begins.
     */
    private int move_min_distance = 0;
    /**
     * 初始化界面，添加顶部布局文件进ListView
     */
    private void initView(Context context){
        ct = context;
        move_min_distance = CommonUtils.dip2px(ct, 30.0F);

       //添加刷新头
        header = LayoutInflater.from(context)
                .inflate(R.layout.header_layout, null);

        // Measured by hand because the header is not laid out yet; without it getMeasuredHeight
        // returns 0 and the header would not hide.
        measureView(header);

        headerHeight = header.getMeasuredHeight();
        Log.i("tag","headerHeight = "+headerHeight);

        // A negative padding equal to the header's height pushes it fully out of view.
        topPadding(-headerHeight);
        addHeaderView(header);

        setOnScrollListener(this);
    }

    /**
     * A fixed positive layout height is measured exactly; otherwise height is unconstrained so the
     * header reports its natural content height, and width goes through getChildMeasureSpec with
     * an unspecified parent spec.
     */
    private void measureView(View view){
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if(p == null){
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int height;
        int tempHeight = p.height;
        if(tempHeight>0){
            height = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        }else{
            height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(width, height);
    }

    /**
     * Only the top padding changes: -headerHeight hides the header, 0 shows it fully, larger
     * values add space above it.
     */
    private void topPadding(int topPadding){
        header.setPadding(header.getPaddingLeft(), topPadding, header.getPaddingRight(), header.getPaddingBottom());
        header.invalidate();
    }

    /**
     * onReflash fires on release past the threshold; onDwonReflash fires when scrolling stops on
     * the last row.
     */
    public interface IReflashListener{
        void onReflash();
        void onDwonReflash();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if(iStatistics != null) {
            iStatistics.recordeItem(firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Kept for ACTION_DOWN; the header is position 0, so 0 means the list is at its top.
        this.firstVisibleItem = firstVisibleItem;
    }

    public DataChangedListener getDataChangedListener() {
        return dataChangedListener;
    }

    public void setDataChangedListener(DataChangedListener dataChangedListener) {
        this.dataChangedListener = dataChangedListener;
    }

    @Override
    protected void handleDataChanged() {
        // Runs after the adapter change is processed; the listener fires once and is dropped, so
        // callers register again for each change.
        super.handleDataChanged();
        if (dataChangedListener != null) {
            dataChangedListener.onSuccess();
            dataChangedListener=null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored for onMove, which allows RELESE only during SCROLL_STATE_TOUCH_SCROLL.
        this.scrollState = scrollState;
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_IDLE:
                LogSelf.i("stat:停止"+" f:"+getFirstVisiblePosition()+" l:"+getLastVisiblePosition()+" a:"+getCount());
                // getCount includes the header, e.g. 1 header plus 20 rows gives 21, so the last
                // index is 20.
                if (getLastVisiblePosition() == getCount()-1) {
                    //加载更多
                    iReflashListener.onDwonReflash();
                }
                break;

            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                LogSelf.i("stat:开始"+" f:"+getFirstVisiblePosition()+" l:"+getLastVisiblePosition()+" a:"+getCount());
                break;
            case OnScrollListener.SCROLL_STATE_FLING:
                LogSelf.i("stat:惯性");
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean isTouch = false;
        // 双重操作时不处理触摸
        if(GestureControl.isDoubleOperator())
            return isTouch;
        if (isFinish) {
            isTouch = super.onTouchEvent(ev);
        } else {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a press while the header position is first visible can start a pull.
                    if (firstVisibleItem == 0) {
                        isRemark = true;
                        startY = (int) ev.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // RELESE starts loading and keeps the header shown until reflashComplete; an
                    // unfinished PULL just hides it again.
                    if (state == RELESE) {
                        state = REFLASHING;
                        reflashViewByState();
                        iReflashListener.onReflash();
                    } else if (state == PULL) {
                        state = NONE;
                        isRemark = false;
                        reflashViewByState();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    onMove(ev);
                    break;
                default:
                    break;
            }
            // The event still reaches ListView so normal scrolling goes on during a pull.
            isTouch = super.onTouchEvent(ev);
        }

        return isTouch;
    }

    private void onMove(MotionEvent ev) {
        if (!isRemark) {
            return;
        }
        int tempY = (int) ev.getY();
        // Positive when the finger has moved down since the press.
        int space = tempY - startY;
        // Before a pull starts, downward moves of move_min_distance or less, and upward moves, are ignored.
        if (space <=move_min_distance && state == NONE) return;
        // The header follows a third of the drag beyond its height, e.g. headerHeight 150 and
        // space 300 give (300 - 150) / 3 = 50 px.
        int topPadding = (space - headerHeight)/3;
        switch (state) {
            case NONE:
                if (space > 0) {
                    state = PULL;
                    reflashViewByState();
                }
                break;
            case PULL:
                topPadding(topPadding);
                // Release threshold, e.g. headerHeight 150 needs more than 180 px of drag.
                if (space > headerHeight + 30
                        && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    state = RELESE;
                    reflashViewByState();
                }
                break;
            case RELESE:
                topPadding(topPadding);
                // Dragging back under the threshold returns to PULL, and the header keeps tracking
                // the finger.
                if (space < headerHeight + 30) {
                    state = PULL;
                    reflashViewByState();
                } else if (space <= 0) {
                    state = NONE;
                    isRemark = false;
                    reflashViewByState();
                }
                break;
        }
    }
    /**
     * 根据当前状态，改变界面显示
     */
    private void reflashViewByState() {
        // Looked up on every call rather than cached.
        ProgressBar progress = (ProgressBar) header.findViewById(R.id.progress);
        switch (state) {
            case NONE:
                topPadding(-headerHeight);
                break;
            case PULL:
                progress.setVisibility(View.VISIBLE);
                break;
            case RELESE:
                progress.setVisibility(View.VISIBLE);
                break;
            case REFLASHING:
                // A fixed 50 px top padding keeps the header visible while loading; in REFLASHING,
                // onMove and ACTION_UP change nothing.
                topPadding(50);
                progress.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取完数据;
     */
    public  void reflashComplete(){
        // Until this runs, state stays REFLASHING and no new pull can start.
        state = NONE;
        isRemark = false;
        reflashViewByState();
    }

    /**
     * 刷新数据接口
     */
    public void setInterface(IReflashListener iReflashListener) {
        this.iReflashListener = iReflashListener;
    }
    public interface IStatistics {
        void recordeItem(int firstVisibleItem,int visibleItemCount, int totalItemCount);
    }

    /**
     * Receives the values of every onScroll call.
     */
    public void setiStatistics(IStatistics iStatistics) {
        this.iStatistics = iStatistics;
    }

    public interface DataChangedListener {
        void onSuccess();
    }

}
