/*
 * Binds recommended group rows: the avatar, or the default head, and the group name when there is
 * one.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupPageMsgHead;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 我的个人信息界面里面的推荐小组
 */
public class MyAdapterPersonInfoRecommendList extends CommonAdapter<GroupPageMsgHead> {

	public MyAdapterPersonInfoRecommendList(Context context, List<GroupPageMsgHead> datas, int layoutId) {
		super(context, datas, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, GroupPageMsgHead bean , int position) {
		
		String avatarurl = bean.getAvatarurl();
		// With an empty URL no image is loaded, and the view shows the default head.
		if (!TextUtils.isEmpty(avatarurl)) {
			CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.iv_item_piea_head), avatarurl, R.drawable.default_head);
		} else {
			holder.setImageResource(R.id.iv_item_piea_head, R.drawable.default_head);
		}
		String name = bean.getName();
		// The name view is made visible only here, so an empty name leaves its visibility and text
		// as the recycled view had them.
		if (!TextUtils.isEmpty(name)) {
			TextView tvGroupName = (TextView)holder.getView(R.id.tv_item_piea_name);
			tvGroupName.setVisibility(View.VISIBLE);
			tvGroupName.setText(name);
		}
	}
}
