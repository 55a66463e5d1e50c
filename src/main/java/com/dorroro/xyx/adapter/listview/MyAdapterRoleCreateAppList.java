/*
 * Binds Bean rows that each show a title, a RadioGroup, and a divider that is hidden on the last
 * row. Every bind attaches a change listener to the group and then checks
 * R.id.rb_role_create_durisdiction.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.RadioGroup;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

/**
 * 创建角色公共Adapter
 *
 */
public class MyAdapterRoleCreateAppList extends CommonAdapter<Bean> {

	private List<Bean> datas;

	public MyAdapterRoleCreateAppList(Context context, List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
		this.datas = datas;
	}

	@Override
	public void convert(ViewHolder holder, Bean bean, int position) {
		// Reset to visible before the last-row check, because rows are reused; with 5 beans, only
		// position 4 hides it.
		holder.getView(R.id.item_role_create_app_split_line).setVisibility(View.VISIBLE);;


		// 最后一条数据时，隐藏分隔线
		if (position == datas.size() - 1) {
			holder.getView(R.id.item_role_create_app_split_line).setVisibility(View.GONE);
		}
		holder.setText(R.id.tv_role_create_app_list,bean.getTitle());

		RadioGroup roleCreateMainRadio = (RadioGroup) holder.getView(R.id.Role_create_main_radio);
		// Attached before the check() call below, so that call also passes through this listener.
		roleCreateMainRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					default:
						break;
				}

			}
		});


		// This runs on every bind, so each time a row is bound or rebound its group comes back
		// with this option checked.
		roleCreateMainRadio.check(R.id.rb_role_create_durisdiction);
	}

}
