/*
 * Binds group category rows, showing each GroupType's name and a check mark only for the selected
 * entry.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.GroupType;

import java.util.List;

/**
 * 群分类适配器
 */
public class MyAdapterGroupTypeList extends CommonAdapter<GroupType> {

	public MyAdapterGroupTypeList(Context context, List<GroupType> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GroupType bean, int position) {

		//name
		String name = bean.getTypeName();

		if (!TextUtils.isEmpty(name)) {
			holder.setText(R.id.tv_gta_type_name,name);
		}
		//选择标记
		holder.getView(R.id.iv_gta_type_choose).setVisibility(View.GONE);
		if (bean.isSelect()) {
			holder.getView(R.id.iv_gta_type_choose).setVisibility(View.VISIBLE);
		}

		
	}
}
