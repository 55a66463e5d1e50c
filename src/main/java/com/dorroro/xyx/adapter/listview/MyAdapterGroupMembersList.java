/*
 * Binds one avatar per GroupMemberInfo in a group member strip. Only the small avatar url is read;
 * the adapter shows no nickname or other member fields.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 群成员头像列表
 */

public class MyAdapterGroupMembersList extends CommonAdapter<GroupMemberInfo> {

	public MyAdapterGroupMembersList(Context context, List<GroupMemberInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GroupMemberInfo bean, int position) {
		// 群成员头像
		String user_head = bean.getAvatar_small();
		// An empty avatar url skips loading and shows the default head.
		if (!TextUtils.isEmpty(user_head)) {
			// Loading goes through CommonUtils.imageLoadPicture with the default head resource,
			// the same image the empty branch sets directly.
			ImageView iv_head = (ImageView) holder.getView(R.id.img);
			CommonUtils.imageLoadPicture(ct, iv_head, user_head,R.drawable.default_head);
		} else {
			holder.setImageResource(R.id.img, R.drawable.default_head);
		}

	}

}
