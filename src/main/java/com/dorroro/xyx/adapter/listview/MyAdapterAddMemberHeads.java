/*
 * Binds each invited friend's avatar into a row of the heads list on the invite-members screen.
 * CommonAdapter calls convert for each position, and convert reads only the image URL.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 邀请群成员界面头像部分的listview
 * 适配器
 *
 */
public class MyAdapterAddMemberHeads extends CommonAdapter<FriendInfo> {

	public MyAdapterAddMemberHeads(Context context, List<FriendInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, FriendInfo person,int position) {
		ImageView ivHead = holder.getView(R.id.iv_gmlh_heads);
		String imageUrl = person.getImageUrl();
		// Only a non-empty URL is loaded, with default_head as the fallback; a null or empty URL
		// shows default_head.
		if (!TextUtils.isEmpty(imageUrl)) {
			CommonUtils.imageLoadPicture(ct,ivHead,imageUrl,R.drawable.default_head);
		} else {
			// Resetting the image here keeps a recycled row from showing the previous friend's
			// avatar.
			ivHead.setImageResource(R.drawable.default_head);
		}

	}

}
