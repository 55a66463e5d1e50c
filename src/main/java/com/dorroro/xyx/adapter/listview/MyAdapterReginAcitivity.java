/*
 * Shows each Bean's title in a row and draws a divider under every row except the last.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

public class MyAdapterReginAcitivity extends CommonAdapter<Bean> {

	private List<Bean> datas;

	public MyAdapterReginAcitivity(Context context, List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
		this.datas = datas;
	}

	@Override
	public void convert(ViewHolder holder, Bean bean, int position) {
		// 默认显示
		holder.getView(R.id.item_contacts_lists_spit_line).setVisibility(View.VISIBLE);
		TextView tv = (TextView) holder.getView(R.id.itemTv);
		tv.setText(bean.getTitle());

		// 最后一条数据时，隐藏分隔线
		if (position == datas.size() - 1) {
			holder.getView(R.id.item_contacts_lists_spit_line).setVisibility(View.GONE);
		}
	}

}
