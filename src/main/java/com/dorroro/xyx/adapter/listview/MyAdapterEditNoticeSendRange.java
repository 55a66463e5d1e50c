/*
 * Binds the groups a notice can be sent to. Each row shows the group's name and a selected or
 * unselected icon, chosen from the item's checked flag.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupId;

import java.util.List;

/**
 * 通知发送范围列表适配器
 * 
 */
public class MyAdapterEditNoticeSendRange
		extends
		CommonAdapter<GroupId> {

	public MyAdapterEditNoticeSendRange(Context context,
			List<GroupId> datas,
			int layoutId) {
		super(context, datas,
				layoutId);
	}

	@Override
	public void convert(ViewHolder holder,
			GroupId bean,
			int postion) {

		String friendName = bean.getName();
		// 分组名称
		if (!TextUtils.isEmpty(friendName)) {
			holder.setText(R.id.tv_item_group_move_grouping,
					friendName);
		}
		// The icon follows the item's checked flag each time the row is bound. Changing the flag
		// on the item and then rebinding updates the icon.
		if (bean.isChecked()) {
			holder.setImageResource(R.id.iv_item_group_move_grouping,
					R.drawable.group_add_member_select);// 已选中
		} else {
			holder.setImageResource(R.id.iv_item_group_move_grouping,
					R.drawable.group_add_member_unselect);// 未选中
		}

	}
}
