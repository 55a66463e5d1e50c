/*
 * Turns raw touch events from GroupChatActivity into pinch and double-tap callbacks on an
 * IGestureOperator. initUI must run first to build a ScaleGestureDetector and a GestureDetector;
 * onTouchEvent then feeds every event to both, and does nothing while they are still null.
 * Callbacks fire only when a listener is set and the activity's chat pattern is GROUP_CHAT at the
 * moment of the gesture. The static counter is separate state shared by all instances and read
 * through isDoubleOperator.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.utils.LogSelf;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 功能描述:     手势控制
 */
public class GestureControl {
    //当前操作
    public static AtomicInteger atomicInteger = new AtomicInteger();
    /**
     * True for any positive value set through setAtomicInteger; zero or a negative value means no
     * operation is in progress.
     */
    public static Boolean isDoubleOperator() {
        return atomicInteger.get() > 0;
    }
    public static void setAtomicInteger(int nValue) {
        atomicInteger.set(nValue);
    }


    private GroupChatActivity groupChatActivity;

    public interface IGestureOperator{
        void onDoubleTap();
        void doubleOperator();
        void enlarge();
        void narrow();
    }
    private IGestureOperator interGestureOperator;

    private GestureDetectorCompat detector = null;
    protected GestureDetector mGestureDetector = null;
    protected ScaleGestureDetector mScaleGestureDetector = null;

    public GestureControl(GroupChatActivity groupChatActivity) {
        this.groupChatActivity = groupChatActivity;
    }

    public void initUI(IGestureOperator iGestureOperator) {
        // Stops when there is no activity, or when there is no listener outside group chat. A null
        // listener in group chat still builds the detectors, but their callbacks then do nothing.
        if(this.groupChatActivity == null || (iGestureOperator == null && ChatPattern.GROUP_CHAT != groupChatActivity.mChatPattern))
            return;
        interGestureOperator = iGestureOperator;
        //创建一个按比例缩放手势探测器
        mScaleGestureDetector = new ScaleGestureDetector(groupChatActivity.ct, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {

                if(interGestureOperator != null && ChatPattern.GROUP_CHAT == groupChatActivity.mChatPattern) {
                    interGestureOperator.doubleOperator();
                    //getScaleFactor() >1表示2指逐渐变大，<1表示2指逐渐缩小
                    float scale = detector.getScaleFactor();
                    LogSelf.i("双击后过来了:" + scale);
                    // Because onScale returns true, the factor is relative to the previous scale
                    // event: 1.2 calls enlarge, 0.9 calls narrow, and 1.0 calls neither, although
                    // doubleOperator has already run.
                    if(scale > 1.1) {
                        interGestureOperator.enlarge();
                    }else if(scale < 0.93) {
                        interGestureOperator.narrow();
                    }
                }
                return true;
            }
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                // Returning false would make the detector ignore the rest of this pinch, so
                // onScale would never run.
                return true;//必须要有返回值true
            }
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {

            }
        });

        mGestureDetector = new GestureDetector(groupChatActivity.ct, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if(interGestureOperator != null && ChatPattern.GROUP_CHAT == groupChatActivity.mChatPattern) {
                    interGestureOperator.onDoubleTap();
                }
                return true;
            }
        });
    }

    public void onTouchEvent(MotionEvent ev) {
        if(this.groupChatActivity == null)
            return;
        if(null != this.mScaleGestureDetector)
            this.mScaleGestureDetector.onTouchEvent(ev);

        if(null != this.mGestureDetector)
            mGestureDetector.onTouchEvent(ev);
    }
}
