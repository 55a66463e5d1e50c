/*
 * Binds administrator rows with avatar, nickname and the level text from getName. The split line
 * is shown under every row but the last.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.UserHeadMsgToService;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

public class MyAdapterOStructureAdministrators extends CommonAdapter<UserHeadMsgToService> {

	public MyAdapterOStructureAdministrators(Context context, List<UserHeadMsgToService> datas,int layoutId) {
		super(context, datas, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, UserHeadMsgToService bean,int position) {
		// Reset before the last-row check, since recycled views may arrive hidden.
		holder.getView(R.id.view_item_osa_administrator_split).setVisibility(View.VISIBLE);
		String avatar_small = bean.getAvatar_small();
		if (!TextUtils.isEmpty(avatar_small)) {
			CommonUtils.imageLoadPicture(ct,(ImageView) holder.getView(R.id.iv_item_osa_list), avatar_small, R.drawable.default_head);
		} else {
			// The default head is set explicitly so a recycled view drops the previous avatar.
			holder.setImageResource(R.id.iv_item_osa_list, R.drawable.default_head);
		}
		holder.setText(R.id.tv_item_osa_administrator_name, bean.getNickname());
		holder.setText(R.id.tv_item_osa_administrator_level, bean.getName());
		
		if (position == mDatas.size()-1) {
			holder.getView(R.id.view_item_osa_administrator_split).setVisibility(View.GONE);
		}
	}

}
