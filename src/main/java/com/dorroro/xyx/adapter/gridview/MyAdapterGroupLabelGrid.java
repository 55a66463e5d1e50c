/*
 * Binds a list of label strings to a grid, writing each string into the tv_item_label view of the
 * item layout the caller passes in.
 */
package com.dorroro.xyx.adapter.gridview;

import android.content.Context;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;

import java.util.List;

/**
 * 群/星团标签的GridView适配器，每一格显示一个标签
 */
public class MyAdapterGroupLabelGrid extends CommonAdapter<String> {

	public MyAdapterGroupLabelGrid(Context context, List<String> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, String label, int position) {
		holder.setText(R.id.tv_item_label, label);
	}
}
