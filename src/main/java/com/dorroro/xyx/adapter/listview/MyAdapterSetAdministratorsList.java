/*
 * Binds GroupMemberInfo rows with an avatar, a nickname, an optional level label and a delete
 * button. The label shows the user group name only for super managers. Tapping delete passes the
 * row position to the IOnclickDeleteImage set through setmIOnclickDeleteImage, and that listener
 * must be set before any tap.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 群管理员列表
 *
 */
public class MyAdapterSetAdministratorsList extends CommonAdapter<GroupMemberInfo> {
	public MyAdapterSetAdministratorsList(Context context, List<GroupMemberInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	/**
	 * Receives the adapter position of the row whose delete icon was tapped; this adapter removes
	 * nothing itself, so the implementer must change the data and refresh.
	 */
	public interface IOnclickDeleteImage{
		void delete(int position);
	}
	private IOnclickDeleteImage mIOnclickDeleteImage;
	public void setmIOnclickDeleteImage(IOnclickDeleteImage mIOnclickDeleteImage) {
		this.mIOnclickDeleteImage = mIOnclickDeleteImage;
	}

	@Override
	public void convert(ViewHolder holder, GroupMemberInfo bean,final int position) {
		String avatar_small =  bean.getAvatar_small();
		// An empty avatar URL skips the loader, and the view shows the default head.
		if(!TextUtils.isEmpty(avatar_small)){
			CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_gfsaa_head),avatar_small, R.drawable.default_head);
		} else {
			((ImageView) holder.getView(R.id.iv_gfsaa_head)).setImageResource(R.drawable.default_head);
		}
		// 昵称
		holder.setText(R.id.tv_gfsaa_head, bean.getNickname());

		// Hidden first so that a recycled row for an ordinary member does not keep a previous
		// super manager's label.
		holder.getView(R.id.tv_gfsaa_manage_level).setVisibility(View.GONE);
		if(bean.isSuperManager()){
			TextView tvManageLevel = (TextView) holder.getView(R.id.tv_gfsaa_manage_level);
			tvManageLevel.setVisibility(View.VISIBLE);
			tvManageLevel.setText(bean.getUsergroupname());
		}

		// position is captured when the row is bound, and each bind replaces the listener, so a
		// tap reports the position from the latest bind.
		holder.getView(R.id.iv_gfsaa_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIOnclickDeleteImage.delete(position);
			}
		});

	}




}
