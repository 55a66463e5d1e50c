/*
 * Binds Bean rows that each show a selection icon, a title and a description. When the bean's show
 * flag is set, a row also shows a nested MyRoleCreateListView of the bean's GroupingInfoBean
 * groups, backed by MyAdapterReleaseNewThingsGroupingList. Taps on the row's name area, on its
 * select icon, or on a nested group go to the OnItemNewThingsWhoSeeListListener. The adapter keeps
 * no selection state of its own, so the caller must update the beans and refresh the list. The
 * listener must be set through setmOnItemWhoSeeListListener before any tap arrives, because the
 * click handlers call it directly.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.adapter.GroupingInfoBean;
import com.dorroro.xyx.view.MyRoleCreateListView;

import java.util.List;

public class MyAdapterRNTPartiallyVisibleList extends CommonAdapter<Bean> {
	public MyAdapterRNTPartiallyVisibleList(Context context,
                                            List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	/**
	 * Shared by every row's click handlers; it is read at tap time, so replacing it also redirects
	 * handlers that are already attached.
	 */
	private OnItemNewThingsWhoSeeListListener mOnItemWhoSeeListListener;

	public void setmOnItemWhoSeeListListener(
			OnItemNewThingsWhoSeeListListener mOnItemWhoSeeListListener) {
		this.mOnItemWhoSeeListListener = mOnItemWhoSeeListListener;
	}

	@Override
	public void convert(ViewHolder holder, final Bean bean, final int position) {
		MyRoleCreateListView lvGrouping = (MyRoleCreateListView) holder.getView(R.id.lv_item_rnt_who_see);
		// Both branches set the icon, so a reused row never keeps the previous bean's selected
		// state.
		if (bean.isSelected()) {
			holder.setImageResource(R.id.iv_item_rntws_select,
					R.drawable.recharge_select);
		} else {
			holder.setImageResource(R.id.iv_item_rntws_select,
					R.drawable.recharge_unselect);
		}
		holder.setText(R.id.tv_item_rntws_groupingname, bean.getTitle());
		holder.setText(R.id.tv_item_rntw_groupingdesc, bean.getDesc());
		
		// 分组
		if (bean.isShow()) {
			lvGrouping.setVisibility(View.VISIBLE);
			List<GroupingInfoBean> getmGroupingInfoBeans = bean.getmGroupingInfoBeans();
			// A null or empty group list clears both the nested adapter and its click listener, so
			// a recycled row neither shows nor reacts to another bean's groups.
			if (getmGroupingInfoBeans != null  &&  getmGroupingInfoBeans.size() > 0) {
				lvGrouping.setAdapter(new MyAdapterReleaseNewThingsGroupingList(ct, getmGroupingInfoBeans, R.layout.item_release_ntwhosee_grouping));
				
				lvGrouping.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// The list is read again from the bean at tap time, and this position
						// parameter shadows the row position, so it indexes the nested group list.
						List<GroupingInfoBean> getmGroupingInfoBeans  = bean.getmGroupingInfoBeans();
						GroupingInfoBean mGroupingInfo = getmGroupingInfoBeans.get(position);
						mOnItemWhoSeeListListener.onItemGroupingInfo(mGroupingInfo, parent,position);
					}
				});
			} else {
				lvGrouping.setAdapter(null);
				lvGrouping.setOnItemClickListener(null);
			}
		} else {
			// Only the visibility changes here; the nested adapter from an earlier bind stays
			// attached but is hidden.
			lvGrouping.setVisibility(View.GONE);
		}
		
		// The name area and the select icon report the same call with the row's own position, so
		// either one toggles the row the same way.
		holder.getView(R.id.ll_item_rntws_groupingname).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mOnItemWhoSeeListListener.onItem(bean, position);
					}
				});
		holder.getView(R.id.iv_item_rntws_select).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mOnItemWhoSeeListListener.onItem(bean, position);
					}
				});

	}
	
	
	/**
	 * onItem reports a tap on a whole row; onItemGroupingInfo reports a tap on one group inside a
	 * row's nested list, along with that nested list view and the group's index in it.
	 */
	public interface OnItemNewThingsWhoSeeListListener {
		public void onItem(Bean bean, int position);
		public void onItemGroupingInfo(GroupingInfoBean groupingInfo,
				AdapterView<?> parent, int position);
	}


}
