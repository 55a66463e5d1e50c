/*
 * Binds Bean rows that each show a title and a checkbox, with a divider that is hidden under the
 * last row.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

/**
 * 创建角色公共Adapter
 *
 */
public class MyAdapterRoleCreateGroupList extends CommonAdapter<Bean> {

	private List<Bean> datas;
	/**
	 * This one field is reassigned on every convert call, so it always refers to the checkbox of
	 * the most recently bound row, not to any particular row.
	 */
	private CheckBox rbRoleCreateGroup;  // 复选框

	public MyAdapterRoleCreateGroupList(Context context, List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
		this.datas = datas;
	}

	@Override
	public void convert(ViewHolder holder, Bean bean, int position) {
		// 默认显示
		holder.getView(R.id.item_role_create_group_split_line).setVisibility(View.VISIBLE);
		// 最后一条数据时，隐藏分隔线
		if (position == datas.size() - 1) {
			// The divider is shown first and hidden only at the last position; with 5 beans, that
			// is position 4.
			holder.getView(R.id.item_role_create_group_split_line).setVisibility(View.GONE);
		}
		// 设置 Tv 标题
		holder.setText(R.id.tv_role_create_group_list,bean.getTitle());
		// 设置 复选框
		rbRoleCreateGroup = (CheckBox) holder.getView(R.id.rb_role_create_group);
		// A new click listener replaces the old one each time the row view is bound.
		rbRoleCreateGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rbRoleCreateGroup.isChecked()){

				}

			}
		});



	}

}
