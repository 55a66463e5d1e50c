/*
 * Binds label strings to a horizontal list through the fixed item_hlv_label layout, writing each
 * string into its tv_item_label view; callers pass only the labels.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;

import java.util.List;

/**
 * 群主页横向标签列表的适配器，每一项显示一个群标签
 */
public class HorizontalListViewAdapter extends CommonAdapter<String> {

	public HorizontalListViewAdapter(Context context, List<String> labels) {
		super(context, labels, R.layout.item_hlv_label);
	}

	@Override
	public void convert(ViewHolder holder, String label, int position) {
		holder.setText(R.id.tv_item_label, label);
	}
}
