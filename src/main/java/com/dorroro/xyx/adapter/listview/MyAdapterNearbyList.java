/*
 * Fills a nearby-list row by chaining setText calls for the name, sex, content and distance fields
 * of a generic Bean.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

/**
 * 附近模块ListView
 */

public class MyAdapterNearbyList extends CommonAdapter<Bean> {

    public MyAdapterNearbyList(Context context, List<Bean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Bean bean, int position) {
        holder.setText(R.id.tv_nearby_name, bean.getTitle())
                .setText(R.id.tv_nearby_sex, bean.getDesc())
                .setText(R.id.tv_nearby_content, bean.getTime())
                .setText(R.id.tv_nearby_distance_scale, bean.getCount() + " km");
    }
}
