/*
 * Binds the list of ways to join a group, where each JoinGroupMethodMsgEntry gives a label and a
 * selected or unselected mark.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.JoinGroupMethodMsgEntry;

import java.util.List;

/**
 * 加群方式选择
 */
public class MyAdapterJoinGroupMethod extends CommonAdapter<JoinGroupMethodMsgEntry> {

	public MyAdapterJoinGroupMethod(Context context, List<JoinGroupMethodMsgEntry> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, JoinGroupMethodMsgEntry bean, int position) {

		String friendName = bean.getName();

		if (!TextUtils.isEmpty(friendName)) {
			holder.setText(R.id.tv_item_group_move_grouping,friendName);
		}

		// Both branches set the mark, using the same select and unselect images as the
		// administrator picker, so each bind reflects the entry's isSelect value.
		if (bean.isSelect()) {
			holder.setImageResource(R.id.iv_item_group_move_grouping,R.drawable.group_add_member_select);
		}else {
			holder.setImageResource(R.id.iv_item_group_move_grouping,R.drawable.group_add_member_unselect);
		}
	}
}
