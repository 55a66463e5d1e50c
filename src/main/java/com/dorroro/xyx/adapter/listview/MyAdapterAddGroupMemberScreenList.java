/*
 * Binds one friend row in the filter list shown while adding group members. It loads the avatar
 * from its URL, writes the name, and shows a prompt saying whether the friend is already in the
 * group or already picked. CommonAdapter supplies the recycled ViewHolder and calls convert for
 * each row.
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
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/** 添加群成员时子列表的筛选界面的adapter */
public class MyAdapterAddGroupMemberScreenList extends CommonAdapter<FriendInfo> {

	public MyAdapterAddGroupMemberScreenList(Context context, List<FriendInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, FriendInfo bean,int position) {
		ImageView ivHead = holder.getView(R.id.iv_ccgc_group_head);
		String imageUrl = bean.getImageUrl();
		if (!TextUtils.isEmpty(imageUrl)) {
			CommonUtils.imageLoadPicture(ct,ivHead,imageUrl,R.drawable.default_head);
		}

		String friendName = bean.getFriendName();
		if (!TextUtils.isEmpty(friendName)) {
			holder.setText(R.id.tv_ccgc_group_name, friendName);
		} else {
			// An empty string is written so a recycled row never keeps the previous friend's name.
			holder.setText(R.id.tv_ccgc_group_name, "");
		}

		// Already added wins over selected, so a friend that is both shows 已加入.
		if (bean.isAdded()) {
			TextView tvPrompt = holder.getView(R.id.tv_ccgc_addmember_prompt);
			tvPrompt.setText("已加入");
			tvPrompt.setVisibility(View.VISIBLE);
		}else if (bean.isSelected()) {
			TextView tvPrompt = holder.getView(R.id.tv_ccgc_addmember_prompt);
			tvPrompt.setText("已选择");
			tvPrompt.setVisibility(View.VISIBLE);
		}else {
			// Hiding the prompt clears a label left visible by an earlier binding of this recycled
			// view.
			TextView tvPrompt = holder.getView(R.id.tv_ccgc_addmember_prompt);
			tvPrompt.setVisibility(View.GONE);
		}
	}

}
