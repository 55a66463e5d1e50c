/*
 * Binds group and member nodes to the group-member row layout, without selection controls. Member
 * rows, marked by icon -1, show a head image loaded from the node's URL or a default head. Group
 * rows show an expand icon and the member count in brackets.
 */
package com.dorroro.xyx.tree.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SimpleTreeListViewAdapterForGroupMembers<T> extends TreeListViewAdapter<T> {

	public SimpleTreeListViewAdapterForGroupMembers(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	}

	public SimpleTreeListViewAdapterForGroupMembers(ListView mTree, Context context,
													List<T> datas, int defaultExpandLevel,String flag)
			throws IllegalArgumentException, IllegalAccessException {
		// The extra flag string is passed on unchanged to the parent constructor.
		super(mTree, context, datas, defaultExpandLevel,flag);
	}

	@SuppressLint("ResourceAsColor") @Override
	public View getConvertView(Node node, final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates and caches views only when no recycled row is given; the holder is stored in
		// the view's tag for reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group_member_activity_list,
					parent, false);
			holder = new ViewHolder();
			holder.mGroupIcon = (ImageView) convertView
					.findViewById(R.id.iv_igma_group_icon);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.tv_igma_group_name);
			holder.tvMemberCount = (TextView) convertView
					.findViewById(R.id.tv_igma_member_count);
			holder.ivMemberHead = (ImageView) convertView.findViewById(R.id.iv_igma_member_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Setting the colour first resets recycled rows to the group colour; member rows then
		// override it.
		holder.tvGroupName.setTextColor(Color.parseColor("#3d3d3d"));
		// Every visibility is set in both branches because a recycled view may have shown the
		// other row type.
		if (node.getIcon() == -1) {

			holder.ivMemberHead.setVisibility(View.VISIBLE);
			holder.mGroupIcon.setVisibility(View.GONE);
			holder.tvMemberCount.setVisibility(View.GONE);
			holder.tvGroupName.setTextColor(ct.getResources().getColor(R.color.main_menu_font_unselected));

			/** 异步加载图片 */
			String url = node.getHeadUrl();
			// An empty or null URL skips the loader and shows the default head directly.
			if (!TextUtils.isEmpty(url)) {
				CommonUtils.imageLoadPicture(ct,holder.ivMemberHead,url,R.drawable.default_head);
			} else {
				holder.ivMemberHead.setImageResource(R.drawable.default_head);
			}
		} else {
			holder.tvMemberCount.setVisibility(View.VISIBLE);
			holder.ivMemberHead.setVisibility(View.GONE);
			holder.mGroupIcon.setVisibility(View.VISIBLE);
			if (node.isExpand()) {
				holder.mGroupIcon.setImageResource(R.drawable.grop_label_open);
			} else {
				holder.mGroupIcon.setImageResource(R.drawable.grop_label_close);
			}
			// A count of 5 shows as "(5)".
			holder.tvMemberCount.setText("("+node.getCount()+")");
		}
		String text = node.getName();
		if (!TextUtils.isEmpty(text)) {
			holder.tvGroupName.setText(text);
		} else {
			// Empty names still set "" so that a recycled row does not keep an earlier name.
			holder.tvGroupName.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView mGroupIcon;
		TextView tvGroupName;
		TextView tvMemberCount;
		ImageView ivMemberHead;


	}

}
