/*
 * CommonAdapter variant whose getView passes the parent ListView to a four-argument convert. The
 * three-argument convert is final and empty, so subclasses cannot bind rows through it.
 */
package com.dorroro.xyx.baseadapter.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 星图空间分类列表用的CommonAdapter：convert多带一个parent，
 * 以便点击某一项时能重置列表中其他可见项的样式。
 */
public abstract class CommonAdapterForStarMapFind<T> extends CommonAdapter<T> {

    public CommonAdapterForStarMapFind(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(ct, convertView, parent, mlayoutId);
        // Overrides the base getView so that the parent-aware convert runs instead of the base
        // one.
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }

    /**
     * 本类的每一项都由带parent的convert绑定，getView不会调用这个方法
     */
    @Override
    public final void convert(ViewHolder holder, T item, int position) {
    }

    public abstract void convert(ViewHolder holder, T item, int position, ViewGroup parent);
}
