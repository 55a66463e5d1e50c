/*
 * Drives a category list in which one row is highlighted: its divider is hidden,
 * item_star_map_find_blue_line is shown, and it gets a highlight text colour and the
 * main_background colour. tempposition holds the highlighted adapter position, starting at 0, and
 * convert compares each row with it. A tap reports the bean to the OnclickStarMapFindList
 * listener, stores the new position, resets every visible child through resetView, then highlights
 * the tapped row directly. This moves the highlight without a data refresh. The extra parent
 * argument from CommonAdapterForStarMapFind lets the click handler reach the sibling rows.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapterForStarMapFind;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.StarMapFindListMsg;

import java.util.List;

/**
 * 星图空间模块分类列表公共Adapter
 *
 */
public class MyAdapterStarMapFindList extends CommonAdapterForStarMapFind<StarMapFindListMsg> {

	public interface OnclickStarMapFindList{
		void onclickStarMapFindListItem(StarMapFindListMsg bean,int position);
	}
	/**
	 * Must be set before any row is tapped, because the click handler calls it directly.
	 */
	private OnclickStarMapFindList myOnclickStarMapFindList;

	public OnclickStarMapFindList getMyOnclickStarMapFindList() {
		return myOnclickStarMapFindList;
	}

	public void setMyOnclickStarMapFindList(OnclickStarMapFindList myOnclickStarMapFindList) {
		this.myOnclickStarMapFindList = myOnclickStarMapFindList;
	}

	public MyAdapterStarMapFindList(Context context, List<StarMapFindListMsg> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	/**
	 * 默认是第一个
	 */
	private int tempposition=0;

    @Override
	public void convert(final ViewHolder holder, final StarMapFindListMsg bean, final int position, final ViewGroup parent) {
		// 默认显示
		holder.getView(R.id.item_star_map_find_split_line).setVisibility(View.VISIBLE);
		// 默认隐藏
		holder.getView(R.id.item_star_map_find_blue_line).setVisibility(View.GONE);
		// 进行默认颜色
		((TextView) holder.getView(R.id.tv_item_star_map_find_list))
				.setTextColor(Color.parseColor("#747474"));
		holder.getView(R.id.ll_star_map_find_navigation_list).
				setBackgroundResource(R.color.white);
		// Every row is reset to the plain style above before the highlight check, because rows are
		// reused.
		holder.setText(R.id.tv_item_star_map_find_list, bean.getName());

		// Only the row whose position equals tempposition is restyled; with tempposition 0, the
		// first row is highlighted until something is tapped.
		if (position==tempposition){
			holder.getView(R.id.item_star_map_find_split_line).setVisibility(View.GONE);
			holder.getView(R.id.item_star_map_find_blue_line).setVisibility(View.VISIBLE);
			((TextView) holder.getView(R.id.tv_item_star_map_find_list))
					.setTextColor(Color.parseColor("#00aff0"));
			holder.getView(R.id.ll_star_map_find_navigation_list).
					setBackgroundResource(R.color.main_background);
		}

		holder.getView(R.id.ll_star_map_find_navigation_list).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// tempposition is stored before resetView runs, so rows bound later compare
				// against the new selection.
				myOnclickStarMapFindList.onclickStarMapFindListItem(bean,position);
				tempposition = position;
				// resetView also resets the tapped row, so the highlight steps that follow must
				// come after it, or the tapped row would end up plain.
				resetView(parent,position);
				holder.getView(R.id.item_star_map_find_split_line).setVisibility(View.GONE);
				holder.getView(R.id.item_star_map_find_blue_line).setVisibility(View.VISIBLE);
				((TextView) holder.getView(R.id.tv_item_star_map_find_list))
						.setTextColor(Color.parseColor("#00aff0"));
				holder.getView(R.id.ll_star_map_find_navigation_list).
						setBackgroundResource(R.color.main_background);
			}
		});
	}

    /**
     * The parameter tempposition shadows the field. The method resets only the children currently
     * attached to parent; rows off screen are restyled by convert when they are bound again.
     */
    private void resetView(ViewGroup parent, int tempposition) {
		// i is a child index of the parent view. Adding the first visible position gives the
		// adapter position of that child.
		int firstPosition = parent instanceof AdapterView
				? ((AdapterView<?>) parent).getFirstVisiblePosition() : 0;
		for (int i=0;i<parent.getChildCount();i++){
			View mView = parent.getChildAt(i);
			mView.findViewById(R.id.item_star_map_find_split_line).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.item_star_map_find_blue_line).setVisibility(View.GONE);
			mView.findViewById(R.id.ll_star_map_find_navigation_list).
					setBackgroundResource(R.color.white);
			((TextView) mView.findViewById(R.id.tv_item_star_map_find_list))
					.setTextColor(Color.parseColor("#747474"));
			// 选中项的上一项，隐藏分隔线
			if (firstPosition + i == tempposition-1) {
				// For example, with a first visible position of 10 and a tap on position 13, child
				// index 2 maps to position 12 and loses its divider.
				mView.findViewById(R.id.item_star_map_find_split_line).setVisibility(View.GONE);
			}
		}

	}
}
