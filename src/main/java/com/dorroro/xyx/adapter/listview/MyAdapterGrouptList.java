/*
 * Binds each Bean to a group row: the title goes to the name view and the description, for example
 * "(3)", to the count view, through chained setText calls.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

/**
 * 联系人分组列表：分组名称和成员数量，如 "同事" "(3)"
 */
public class MyAdapterGrouptList extends CommonAdapter<Bean> {

	public MyAdapterGrouptList(Context context, List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, Bean bean, int position) {
		holder.setText(R.id.tv_item_gml_name, bean.getTitle())
				.setText(R.id.tv_item_gml_count, bean.getDesc());
	}
}
