/*
 * Binds a list of groups, with each row showing the group's avatar and name from a GroupListMsg.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupListMsg;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 群组列表
 */

public class MyAdapterGroupsList extends CommonAdapter<GroupListMsg> {

	public MyAdapterGroupsList(Context context, List<GroupListMsg> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GroupListMsg data, int position) {
		
		//设置群图像
		ImageView ivGroupHead = (ImageView) holder.getView(R.id.iv_gaa_group_head);

		String groupUrl = data.getAvatarurl();
		// An empty url sets the default head directly; otherwise the url is loaded with the
		// default head passed to the loader.
		if (!TextUtils.isEmpty(groupUrl)) {
			CommonUtils.imageLoadPicture(ct, ivGroupHead, groupUrl, R.drawable.default_head);
		} else {
			ivGroupHead.setImageResource(R.drawable.default_head);
		}

		//设置群组名称
		String groupName = data.getName();
		// The name is set only when non-empty; otherwise the view keeps its current text.
		if (!TextUtils.isEmpty(groupName)) {
			holder.setText(R.id.tv_gaa_group_name,groupName);
		}

	}
}
