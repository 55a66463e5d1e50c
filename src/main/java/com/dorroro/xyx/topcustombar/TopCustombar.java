/*
 * Attaches an inflated view to the top of a RelativeLayout, slides it down into place, and removes
 * it after a delay. make creates the instance, and showView may be called on it repeatedly. The
 * view is added only while it is detached, and each call restarts the hide timer, so the bar stays
 * DURATION from the latest call. The posted hide detaches the view, so the next showView adds it
 * again.
 */
package com.dorroro.xyx.topcustombar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

/**
 * 顶部提示条（类似 Snackbar，从顶部滑出）：make 用指定布局生成提示内容，
 * getTV 取得内容View以填充数据，showView 把它显示在父布局顶部，停留一段时间后自动收起。
 */
public class TopCustombar<T extends View> {

    /** 显示时长（毫秒） */
    private static final int DURATION = 3000;
    /**
     * Length of the slide-in animation in milliseconds.
     */
    private static final int ANIM_DURATION = 250;

    private final RelativeLayout mParent;
    private final T mView;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideView();
        }
    };

    private TopCustombar(RelativeLayout parent, T view) {
        mParent = parent;
        mView = view;
    }

    /**
     * @param parent   显示提示条的父布局
     * @param layoutId 提示内容的布局
     */
    public static TopCustombar<View> make(RelativeLayout parent, int layoutId) {
        // Inflating with the parent but attachToRoot false gives the view
        // RelativeLayout-compatible layout params without adding it; showView does the adding.
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new TopCustombar<View>(parent, view);
    }

    /**
     * 提示内容View
     */
    public T getTV() {
        return mView;
    }

    /**
     * 在父布局顶部滑出显示，DURATION 后自动收起
     */
    public void showView() {
        if (mView.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            mParent.addView(mView, lp);
        }
        mView.setVisibility(View.VISIBLE);
        // Y moves from -1 to 0 times the view's own height, so the view starts fully above its
        // final spot and slides down into it.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        mView.startAnimation(in);
        // Any pending hide is cancelled first, so an earlier timer cannot remove the view before
        // the new DURATION ends.
        mView.removeCallbacks(mHideRunnable);
        mView.postDelayed(mHideRunnable, DURATION);
    }

    /**
     * 收起并从父布局移除
     */
    private void hideView() {
        mView.clearAnimation();
        mParent.removeView(mView);
    }
}
