/*
 * Binds each group in the frequent group chats list: convert loads the group avatar and writes the
 * group name into the row that CommonAdapter recycles.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.db.page_1.CommonGroupChatInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/** 常用群聊的界面：群聊列表的adapter */
public class MyAdapterCommonGroupChatist extends CommonAdapter<CommonGroupChatInfo> {

	public MyAdapterCommonGroupChatist(Context context, List<CommonGroupChatInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	/**
	 * The position is not used, and the row is built from the bean alone.
	 */
	@Override
	public void convert(ViewHolder holder, CommonGroupChatInfo bean,int position) {
		String urlAvatar = bean.getUrlAvatar();
		// Head and name fall back to the default head and an empty name when null or empty.
		ImageView ivHead = holder.getView(R.id.iv_ccgc_group_head);
		if (!TextUtils.isEmpty(urlAvatar)) {
			CommonUtils.imageLoadPicture(ct,ivHead,urlAvatar,R.drawable.default_head);
		} else {
			ivHead.setImageResource(R.drawable.default_head);
		}

		String groupName = bean.getGroupName();
		if (!TextUtils.isEmpty(groupName)) {
			holder.setText(R.id.tv_ccgc_group_name, groupName);
		} else {
			// Writing an empty name clears text left from an earlier group when the view is
			// reused.
			holder.setText(R.id.tv_ccgc_group_name, "");
		}

	}

}
