/*
 * Binds a tree of group and member nodes to a ListView row layout with checkboxes and a select-all
 * button for each group. Rows with icon -1 are member rows with a checkbox, and the rest are group
 * rows with an expand icon and the button. A group's members are taken to be the leaf rows that
 * directly follow it in mVisibleNodes. refreshUI unchecks a node by name and can also be reached
 * by sending message 0 to the handler from getHandler.
 */
package com.dorroro.xyx.tree.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorroro.xyx.R;

import java.util.List;

@SuppressLint("HandlerLeak")
public class SimpleTreeListViewAdapter<T> extends TreeListViewAdapter<T> {


	public SimpleTreeListViewAdapter(ListView mTree, Context context,
									 List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel);
	}

	public SimpleTreeListViewAdapter(ListView mTree, Context context,
			List<T> datas, int defaultExpandLevel,boolean isHideHead,List<String> oldlabels)
			throws IllegalArgumentException, IllegalAccessException {
		super(mTree, context, datas, defaultExpandLevel,isHideHead,oldlabels);

	}

	@SuppressLint("ResourceAsColor") @Override
	public View getConvertView(Node node, final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_group_activity_list,
					parent, false);
			holder = new ViewHolder();
			holder.mGroupIcon = (ImageView) convertView
					.findViewById(R.id.iv_iga_group_icon);
			holder.tvGroupName = (TextView) convertView
					.findViewById(R.id.tv_iga_group_name);
			holder.tvMemberCount = (TextView) convertView
					.findViewById(R.id.tv_iga_member_count);
			holder.cbMemberSelect = (CheckBox) convertView
					.findViewById(R.id.cb_iga_member_select);
			holder.ivMemberHead = (ImageView) convertView
					.findViewById(R.id.iv_iga_member_head);
			holder.btnAllSelect = (Button) convertView
					.findViewById(R.id.btn_iga_all_select);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every visibility is set in both branches because a recycled view may have shown the
		// other row type.
		if (node.getIcon() == -1) {
			if (isHideHead) {
				holder.ivMemberHead.setVisibility(View.GONE);
			} else {
				holder.ivMemberHead.setVisibility(View.VISIBLE);
			}
			holder.btnAllSelect.setVisibility(View.GONE);
			holder.mGroupIcon.setVisibility(View.GONE);
			holder.tvMemberCount.setVisibility(View.GONE);
			holder.cbMemberSelect.setVisibility(View.VISIBLE);
			holder.cbMemberSelect.setChecked(false);
			holder.tvGroupName.setTextColor(ct.getResources().getColor(R.color.main_menu_font_unselected));
			holder.tvGroupName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			if (node.isChecked()) {
				holder.cbMemberSelect.setChecked(true);
			}
		} else {

			if (isHideHead) {
				holder.btnAllSelect.setVisibility(View.GONE);
				holder.tvMemberCount.setVisibility(View.GONE);
			} else {
				holder.btnAllSelect.setVisibility(View.VISIBLE);
				holder.tvMemberCount.setVisibility(View.VISIBLE);
			}
			holder.ivMemberHead.setVisibility(View.GONE);
			holder.cbMemberSelect.setVisibility(View.GONE);
			holder.mGroupIcon.setVisibility(View.VISIBLE);
			if (node.isExpand()) {
				holder.mGroupIcon.setImageResource(R.drawable.grop_label_open);
			} else {
				holder.mGroupIcon.setImageResource(R.drawable.grop_label_close);
			}


			// The button label reflects whether every member row under this group is checked.
			if (isGroupAllChecked(position)) {
				holder.btnAllSelect.setText(R.string.cancel);
				holder.btnAllSelect.setTextColor(Color.WHITE);
				holder.btnAllSelect.setBackgroundResource(R.drawable.cancel_bg);
			} else {
				holder.btnAllSelect.setText(R.string.select_all);
				holder.btnAllSelect.setTextColor(Color.parseColor("#00aff0"));
				holder.btnAllSelect.setBackgroundResource(R.drawable.radius_look_all);
			}

			// A new listener is set on each bind so it captures this row's position rather than
			// the position the recycled view had.
			holder.btnAllSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Button btn = (Button) v;
					String btnText = btn.getText().toString();
					String select_all = ct.getString(R.string.select_all);
					// The current label decides the action: a select-all label checks the group's
					// members, and any other label unchecks them.
					if (btnText.equals(select_all)) {
						btn.setText(R.string.cancel);
						btn.setTextColor(Color.WHITE);
						btn.setBackgroundResource(R.drawable.cancel_bg);
						expandOrCollapse(position, true);
					} else {
						btn.setText(R.string.select_all);
						btn.setTextColor(Color.parseColor("#00aff0"));
						btn.setBackgroundResource(R.drawable.radius_look_all);
						expandOrCollapse(position, false);
					}

				}
			});
		}
		String text = node.getName();
		if (!TextUtils.isEmpty(text)) {
			if (isHideHead) {
				// With heads hidden, leaf names show only the text after the first slash, e.g.
				// "Sales/Alice" shows "Alice"; a name without a slash gives indexOf -1 and is
				// shown whole.
				if (node.isLeaf()) {
					holder.tvGroupName.setText(text.subSequence(text.indexOf("/") + 1, text.length()));
				} else {
					holder.tvGroupName.setText(text);
				}
			} else {
				holder.tvGroupName.setText(text);
			}
		}
		return convertView;
	}

	/**
	 * Expands the group at a visible position and rebuilds mVisibleNodes from mAllNodes so that
	 * its members appear right after it. It then sets the checked state of those consecutive leaf
	 * rows, stopping at the next non-leaf row.
	 */
	private void expandOrCollapse(int position,boolean isSelectAll) {
		Node n = mVisibleNodes.get(position);
		if(n != null)//排除传入参数错误异常
		{
			if (!n.isLeaf()) {
				if (!n.isExpand()) {
					n.setExpand(true);
				}
				if (n.isExpand()) {
					mVisibleNodes = TreeHelper.filterVisibleNodes(mAllNodes);
					for (int i = 0;i<mVisibleNodes.size();i++){
						if (i>position){
							Node node = mVisibleNodes.get(i);
							if (node.isLeaf()){
								if (isSelectAll){
									node.setChecked(true);
								} else {
									node.setChecked(false);
								}
							}else{
								break;
							}
						}
					}
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Returns true only when at least one leaf row follows position and every leaf up to the next
	 * non-leaf row is checked. Example: a group at 2, checked leaves at 3 and 4 and a group at 5
	 * give true; a group followed directly by another group or by the list end gives false.
	 */
	private boolean isGroupAllChecked(int position) {
		boolean any = false;
		for (int i = position + 1; i < mVisibleNodes.size(); i++) {
			Node node = mVisibleNodes.get(i);
			if (!node.isLeaf()) {
				break;
			}
			if (!node.isChecked()) {
				return false;
			}
			any = true;
		}
		return any;
	}

	private class ViewHolder {
		ImageView mGroupIcon;
		TextView tvGroupName;
		TextView tvMemberCount;
		CheckBox cbMemberSelect;
		ImageView ivMemberHead;
		Button btnAllSelect;
	}

	/**
	 * Removes the label from oldLabels, then unchecks the first node whose name equals labelName
	 * and redraws the list. It looks in the visible rows first and searches all nodes only if none
	 * matched.
	 */
	public void refreshUI(String labelName){

		boolean isVisibleNodes = false;
		if (oldLabels !=null){
			oldLabels.remove(labelName);
		}

		for (int i=0;i<mVisibleNodes.size();i++){
			Node node = mVisibleNodes.get(i);
			String name = node.getName();
			if (name.equals(labelName)){
				node.setChecked(false);
				isVisibleNodes = true;
				break;
			}
		}
		if (!isVisibleNodes){
			for (Node node : mAllNodes){
				String name = node.getName();
				if (name.equals(labelName)){
					node.setChecked(false);
					break;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Created with the no-argument Handler constructor, it runs handleMessage on the looper of the
	 * thread that built the adapter.
	 */
	@SuppressLint("HandlerLeak") private Handler myHandler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Message 0 carries the label name in obj; an empty or null name is ignored.
				String labelToRefresh = (String)msg.obj;
				if(!TextUtils.isEmpty(labelToRefresh)){
					refreshUI(labelToRefresh);
				}
				break;

			default:
				break;
			}
		}

	};

	public Handler getHandler() {
		return myHandler;
	}

}
