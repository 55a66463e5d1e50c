/*
 * Binds GroupingInfoBean rows with a name, a description and a selection icon. A bean whose id is
 * -1 uses a different set of colours, keeps its icon space but hides the icon, and lists its
 * friends' names joined by commas. Any other bean shows a selected or hollow icon based on
 * isSelect(), along with its members string.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.GroupingInfoBean;
import com.dorroro.xyx.bean.db.FriendInfo;

import java.util.List;

public class MyAdapterReleaseNewThingsGroupingList extends
		CommonAdapter<GroupingInfoBean> {

	public MyAdapterReleaseNewThingsGroupingList(Context context,
                                                 List<GroupingInfoBean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GroupingInfoBean bean, int position) {
		ImageView ivSelect = (ImageView) holder
				.getView(R.id.iv_item_rntws_grouping_select);
		// The icon and both colours are reset on every bind, so a reused row that last held an id
		// -1 bean does not keep its hidden icon or its other colours.
		ivSelect.setVisibility(View.VISIBLE);
		TextView tvName = (TextView) holder
				.getView(R.id.tv_item_rntws_grouping_name);
		TextView tvDesc = (TextView) holder
				.getView(R.id.tv_item_rntw_grouping_desc);
		tvName.setTextColor(Color.parseColor("#3d3d3d"));
		tvDesc.setTextColor(Color.parseColor("#909090"));

		// id 为 -1 的项列出好友名，不可选择
		if (bean.getId() == -1) {
			tvName.setTextColor(Color.parseColor("#606b89"));
			tvDesc.setTextColor(Color.parseColor("#61b81c"));
			// INVISIBLE rather than GONE keeps the icon's space, so names stay aligned with the
			// selectable rows.
			ivSelect.setVisibility(View.INVISIBLE);
			List<FriendInfo> friendInfos = bean.getFriendInfos();
			if (friendInfos != null  &&  friendInfos.size() > 0) {
				StringBuffer sb = new StringBuffer();
				// The last name gets no comma; for friends A, B and C the loop appends "A,", then
				// "B,", then "C", which gives "A,B,C".
				for (int i = 0; i < friendInfos.size(); i++) {
					if (i == friendInfos.size() -1) {
						sb.append(friendInfos.get(i).getFriendName());
					} else {
						sb.append(friendInfos.get(i).getFriendName()).append(",");
					}
				}
				tvDesc.setText(sb.toString());
			} else {
				// A null or empty friend list clears the text, so a recycled row does not keep old
				// names.
				tvDesc.setText("");
			}
		} else {
			if (bean.isSelect()) {
				ivSelect.setImageResource(R.drawable.group_add_member_select);
			} else {
				ivSelect.setImageResource(R.drawable.group_add_member_hollow);
			}
			tvDesc.setText(bean.getMembersStr());
		}
		// The name is set after either branch, so it is filled for every bean.
		tvName.setText(bean.getName());
	}
}
