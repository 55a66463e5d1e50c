/*
 * Base class for popup windows whose content view holds a list. The constructor stores the content
 * view, its context and the data. It then runs optional parameter handling, enables dismissal on
 * an outside touch, and finally calls initViews, initEvents and init in that order. Subclasses
 * fill in these hooks. The hooks run inside the superclass constructor, so subclass field
 * initializers have not run yet when they execute.
 */
package com.dorroro.xyx.imageloader;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.List;

/**
 * 带列表的弹出窗口基类：contentView 即窗口内容，mDatas 为列表数据。
 * 构造时依次调用 beforeInitWeNeedSomeParams（有额外参数时）、initViews、initEvents、init；
 * 点击窗口外部时关闭。
 */
public abstract class BasePopupWindowForListView<T> extends PopupWindow {
    /**
     * 布局文件的最外层View
     */
    protected View mContentView;
    /**
     * The context comes from the content view, so it is the one that inflated the layout.
     */
    protected Context context;
    /**
     * ListView的数据集
     */
    protected List<T> mDatas;

    public BasePopupWindowForListView(View contentView, int width, int height, boolean focusable, List<T> mDatas,
            Object... params) {
        super(contentView, width, height, focusable);
        this.mContentView = contentView;
        context = contentView.getContext();
        // A null list leaves mDatas null rather than empty, so the hooks must check it.
        if (mDatas != null) {
            this.mDatas = mDatas;
        }
        // The params hook runs only when extra arguments are passed, and it runs before the init
        // hooks, so it can store values that those hooks read.
        if (params != null && params.length > 0) {
            beforeInitWeNeedSomeParams(params);
        }

        // A fully transparent background combined with outside-touchable lets the window receive
        // touches outside its bounds without showing a visible frame.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setTouchable(true);
        setOutsideTouchable(true);
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming ACTION_OUTSIDE and dismissing closes the window on a tap outside it;
                // every other event is returned unconsumed and handled normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        initViews();
        initEvents();
        init();
    }

    protected abstract void beforeInitWeNeedSomeParams(Object... params);

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void init();

    /**
     * Searches only inside the popup's content view, not the hosting activity.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
