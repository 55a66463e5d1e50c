/*
 * Shows each Bean's title in a row, with a divider under every row except the last.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

/**
 * 角色列表公共Adapter
 *
 */
public class MyAdapterRoleList extends CommonAdapter<Bean> {

	private List<Bean> datas;

	public MyAdapterRoleList(Context context, List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
		this.datas = datas;
	}

	@Override
	public void convert(ViewHolder holder, Bean bean, int position) {
		// 默认显示
		holder.getView(R.id.item_role_split_line).setVisibility(View.VISIBLE);;

		// 最后一条数据时，隐藏分隔线
		if (position == datas.size() - 1) {
			// The divider is set visible first because rows are reused; with 3 items, only
			// position 2 hides it.
			holder.getView(R.id.item_role_split_line).setVisibility(View.GONE);
		}
		// datas is the same list reference given to the superclass constructor, and the title is
		// read from it by position rather than from the bean parameter.
		holder.setText(R.id.tv_role_list,datas.get(position).getTitle());

	}

}
