/*
 * Binds each ApplicationIcon to a grid cell through the CommonAdapter base, where convert fills
 * the cell's name text and its icon image from the item.
 */
package com.dorroro.xyx.adapter.gridview;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.ApplicationIcon;

import java.util.List;

/**
 * 自定义适配器，应用图标网格
 */
public class MyAdapterApplicationGrid extends CommonAdapter<ApplicationIcon>{

    public MyAdapterApplicationGrid(Context context, List<ApplicationIcon> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ApplicationIcon icon, int position) {
        TextView tvName = holder.getView(R.id.tv_item_gaa);
        tvName.setText(icon.getName());
        ImageView ivResource = holder.getView(R.id.iv_item_gaa);
        // The same resource id is also stored as the view's tag, so code that holds the view can
        // tell which icon it shows without looking up the item.
        ivResource.setTag(icon.getImageSource());
        ivResource.setImageResource(icon.getImageSource());
    }
}
