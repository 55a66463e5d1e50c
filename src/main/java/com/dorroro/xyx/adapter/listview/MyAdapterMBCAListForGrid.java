/*
 * Binds a business-card grid of FriendInfo entries whose last cell is an add button rather than a
 * friend.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 名片夹
 */
public class MyAdapterMBCAListForGrid extends CommonAdapter<FriendInfo> {

	public MyAdapterMBCAListForGrid(Context context, List<FriendInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, FriendInfo bean, int position) {

		// 最后一项为添加按钮
		if(position==mDatas.size()-1){
			holder.setImageResource(R.id.iv_item_mbcb_head,R.drawable.newthings_acitivity_add);
			holder.getView(R.id.tv_item_mbcb_name).setVisibility(View.GONE);
		}else{
			holder.setText(R.id.tv_item_mbcb_name,bean.getFriendName());
			holder.getView(R.id.tv_item_mbcb_name).setVisibility(View.VISIBLE);

			CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.iv_item_mbcb_head),bean.getImageUrl(), R.drawable.default_head);
		}
	}
}
