/*
 * Binds two layouts, chosen by mlayoutId. The name-list layout draws a path of subgroup names:
 * each name but the last gets " > " in grey, and the last is plain in the highlight colour. The
 * other layout shows a subgroup row with avatar, name and member count, and a split line under
 * every row but the last.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.graphics.Color;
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

public class MyAdapterOStructureSubgroups extends CommonAdapter<GroupPageMsgHead> {

	public MyAdapterOStructureSubgroups(Context context, List<GroupPageMsgHead> datas,int layoutId) {
		super(context, datas, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, GroupPageMsgHead bean ,int position){
		if (mlayoutId == R.layout.item_osa_subgroup_name_list) {//子分组名称的选择列表
			TextView tvgroupsname = (TextView) holder.getView(R.id.tv_item_osasn_name);
			// Grey is set first so a recycled view that was last loses the highlight.
			tvgroupsname.setTextColor(Color.parseColor("#747474"));
			// For names A, B and C this renders "A > ", "B > " and a highlighted "C".
			if (position == mDatas.size()-1) {
				tvgroupsname.setTextColor(Color.parseColor("#00aff0"));
				tvgroupsname.setText(bean.getName());
			}else {
				tvgroupsname.setText(bean.getName()+" > ");
			}
		}else {//子分组列表
			holder.getView(R.id.view_item_osa_subgroup_split).setVisibility(View.VISIBLE);
			String avatar_small = bean.getAvatarurl();
			if (!TextUtils.isEmpty(avatar_small)) {
				CommonUtils.imageLoadPicture(ct,(ImageView) holder.getView(R.id.iv_item_osa_subgroup), avatar_small, R.drawable.default_head);
			} else {
				holder.setImageResource(R.id.iv_item_osa_subgroup, R.drawable.default_head);
			}
			holder.setText(R.id.tv_item_osa_subgroup_name, bean.getName());
			String num = bean.getNum();
			// A null or empty count shows as "0人".
			if (TextUtils.isEmpty(num)) {
				holder.setText(R.id.tv_item_osa_subgroup_members, "0人");
			}else {
				holder.setText(R.id.tv_item_osa_subgroup_members, num+"人");
			}
			// The line is hidden only under the final row.
			if (position == mDatas.size()-1) {
				holder.getView(R.id.view_item_osa_subgroup_split).setVisibility(View.GONE);
			}
		}
	}
}
