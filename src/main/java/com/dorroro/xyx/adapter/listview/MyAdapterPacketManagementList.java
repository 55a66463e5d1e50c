/*
 * Binds group names and passes taps on a row's delete icon, with that row's position, to a
 * callback typed as an interface of another adapter.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupingListInfo;

import java.util.List;

/**
 *分组管理界面的分组列表适配器
 */
public class MyAdapterPacketManagementList extends CommonAdapter<GroupingListInfo> {

	public MyAdapterPacketManagementList(Context context, List<GroupingListInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}
	/**
	 * Must be set before any delete icon is tapped, because the click handler calls it without a
	 * null check.
	 */
	private MyAdapterSetAdministratorsList.IOnclickDeleteImage mIOnclickDeleteImage;
	public void setmIOnclickDeleteImage(MyAdapterSetAdministratorsList.IOnclickDeleteImage mIOnclickDeleteImage) {
		this.mIOnclickDeleteImage = mIOnclickDeleteImage;
	}

	@Override
	public void convert(ViewHolder holder, GroupingListInfo bean , final int position) {
		// A new listener on each bind captures this position and replaces the one a recycled view
		// held.
		holder.getView(R.id.iv_pma_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIOnclickDeleteImage.delete(position);
			}
		});
		String name = bean.getName();
		// An empty name leaves whatever text the recycled view already showed.
		if (!TextUtils.isEmpty(name)) {
			holder.setText(R.id.tv_pma_grouping_name, name);
		}
	}
}
