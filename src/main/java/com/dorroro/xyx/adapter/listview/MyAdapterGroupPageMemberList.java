/*
 * Binds group member rows for the group page: the avatar, the role name from getGname and the
 * nickname, each from a GroupPageMsgUsersList item.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.GroupPageMsgUsersList;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 群应用---群组成员列表
 */
public class MyAdapterGroupPageMemberList extends CommonAdapter<GroupPageMsgUsersList> {

	public MyAdapterGroupPageMemberList(Context context, List<GroupPageMsgUsersList> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, GroupPageMsgUsersList bean, int position) {

		String headUrl = "";
		String role="";
		String name="";

		headUrl=bean.getAvatar_small();
		// An empty avatar url skips the loader and sets the default head directly; a non-empty url
		// is loaded with the same default passed in.
		if(!TextUtils.isEmpty(headUrl)){
			CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.iv_iggm_member_head), headUrl,R.drawable.default_head);
		} else {
			holder.setImageResource(R.id.iv_iggm_member_head, R.drawable.default_head);
		}
		role=bean.getGname();
		// Role and name are set only when non-empty; an empty value leaves the text the row view
		// already holds.
		if(!TextUtils.isEmpty(role)){
			holder.setText(R.id.tv_iggm_member_role, role);
		}
		name=bean.getNickname();
		if(!TextUtils.isEmpty(name)){
			holder.setText(R.id.tv_iggm_member_name, name);
		}
	}
}
