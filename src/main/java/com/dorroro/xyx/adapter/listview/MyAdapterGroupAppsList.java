/*
 * Binds group application tiles, where each GroupPageMsgApps gives a title, an unread badge and a
 * left-side icon chosen by matching the title text.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupPageMsgApps;
import com.dorroro.xyx.widget.spot.BadgeView;

import java.util.List;

/**
 * 群应用
 */

public class MyAdapterGroupAppsList extends CommonAdapter<GroupPageMsgApps>{

	public MyAdapterGroupAppsList(Context context, List<GroupPageMsgApps> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GroupPageMsgApps bean, int position) {

		TextView itemTitle = (TextView) holder.getView(R.id.tv_item_gpa_apps_name);
		BadgeView badgeView = (BadgeView) holder.getView(R.id.bvfl_item_gpa_apps);
		//默认不显示
		badgeView.setVisibility(View.GONE);
		
		String title = bean.getName();

		if ( bean.getMsginfo() == 1){
			badgeView.setVisibility(View.VISIBLE);
            badgeView.setBadgeCount("");
		}
		
		if (!TextUtils.isEmpty(title)) {
			itemTitle.setText(title);
			// 设置图片
			int drawableId = 0;
			if ("公告".equals(title)){
				drawableId = R.drawable.group_page_activity_notice;
			} else if ("审核".equals(title)){
				drawableId = R.drawable.group_page_activity_examine;
			} else if ("组织架构".equals(title)){
				drawableId = R.drawable.gpa_organization_framework;
			} else if ("会话管理".equals(title)){
				drawableId = R.drawable.gpa_session_management;
			} else if ("用户组管理".equals(title)){
				drawableId = R.drawable.gpa_user_group_management;
			} else if ("微直播".equals(title)){
				drawableId = R.drawable.gpa_micro_broadcast;
			} else if ("排行榜".equals(title)){
				drawableId = R.drawable.gpa_ranking_list;
			}
			
			if (drawableId != 0){
				Drawable nav_up = ct.getResources().getDrawable(drawableId);
				// Bounds must be set before setCompoundDrawables, which does not size drawables
				// itself; using the minimum width and height draws the icon at its intrinsic size.
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
				itemTitle.setCompoundDrawables(nav_up,null,null,null);
			} else {
				// Clears any icon a recycled tile may carry when the title has no match.
				itemTitle.setCompoundDrawables(null,null,null,null);
			}
		}
	}
}
