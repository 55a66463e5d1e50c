/*
 * Base ListView adapter that reads rows straight from the given list and turns each getView call
 * into one ViewHolder lookup and one convert call.
 */
package com.dorroro.xyx.baseadapter.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用Adapter：子类只需在convert中把一条数据绑定到ViewHolder上。
 * 列表直接使用传入的List对象，调用者修改该List后notifyDataSetChanged即可刷新。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context ct;
    protected List<T> mDatas;
    protected int mlayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.ct = context;
        this.mDatas = datas;
        this.mlayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // The list must not be null, because getCount and getItem read it directly.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when convertView is null. Otherwise convert rebinds a reused
        // row, so it has to set every view it depends on.
        ViewHolder holder = ViewHolder.get(ct, convertView, parent, mlayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * 把第position条数据item绑定到holder的各个控件上
     */
    public abstract void convert(ViewHolder holder, T item, int position);
}
