/*
 * Binds member rows for picking group administrators: avatar, nickname and a selected or
 * unselected check image, all taken from each GroupMemberInfo.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 组织架构---添加管理员（成员列表）
 */
public class MyAdapterGroupAddAdministratorList extends CommonAdapter<GroupMemberInfo> {

	public MyAdapterGroupAddAdministratorList(Context context, List<GroupMemberInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GroupMemberInfo bean, int position) {

		//头像
		String headUrl = bean.getAvatar_small();
		// An empty avatar url skips loading and shows the default head.
		if (!TextUtils.isEmpty(headUrl)) {
			CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.iv_item_gama_user_head), headUrl,R.drawable.default_head);
		} else {
			holder.setImageResource(R.id.iv_item_gama_user_head, R.drawable.default_head);
		}
		//用户名称
		holder.setText(R.id.tv_item_gama_lists, bean.getNickname());

		// Both branches set the check image, so a recycled row always shows the current item's
		// isSelected value; a change in selection appears only when the row is bound again.
		if (bean.isSelected()) {
			holder.setImageResource(R.id.iv_item_gama_lists, R.drawable.group_add_member_select);
		}else {
			holder.setImageResource(R.id.iv_item_gama_lists, R.drawable.group_add_member_unselect);
		}
	}
}
