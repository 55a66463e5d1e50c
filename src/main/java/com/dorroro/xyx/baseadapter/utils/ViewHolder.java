/*
 * Row holder for CommonAdapter. It inflates the layout once, tags the root view with itself, and
 * caches child views by id in a SparseArray. get returns the tagged holder for a recycled row, so
 * a child that was found once is not searched for again.
 */
package com.dorroro.xyx.baseadapter.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorroro.xyx.widget.spot.BadgeView;

/**
 * CommonAdapter用的通用ViewHolder：保存一项的convertView，并缓存按id找到的子控件。
 * set方法都返回自身，可以链式调用。
 */
public class ViewHolder {

    private final SparseArray<View> mViews;
    private final View mConvertView;
    private final Context mContext;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.mContext = context;
        this.mViews = new SparseArray<View>();
        // attachToRoot is false so that the ListView attaches the row itself. The tag lets get
        // recover this holder from a recycled view.
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * convertView为空时新建一项，否则复用它上面保存的ViewHolder
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // Assumes every convertView was made by this class with the same layout. Any other tag
        // fails the cast or binds the wrong ids.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 按id取控件，取到后缓存起来
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that is not found is stored as null, so it is looked up again on the next call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: the type the caller assigns to must match the real view, or a
        // ClassCastException is thrown at that assignment.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    public ViewHolder setImageBackgroundResource(int viewId, int drawableId) {
        View view = getView(viewId);
        view.setBackgroundResource(drawableId);
        return this;
    }

    /**
     * 列表项上的未读数：大于0时显示数字，否则隐藏
     */
    public ViewHolder setBadgeViewForList(int viewId, int count) {
        View view = getView(viewId);
        // The number is set only when the view is a BadgeView. A zero or negative count uses
        // INVISIBLE, so the view keeps its space in the row.
        if (count > 0) {
            if (view instanceof BadgeView) {
                ((BadgeView) view).setBadgeCount(String.valueOf(count));
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    /**
     * 按路径（本地文件或网址）加载图片
     */
    public ViewHolder setImageByUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        Glide.with(mContext).load(url).into(view);
        return this;
    }
}
