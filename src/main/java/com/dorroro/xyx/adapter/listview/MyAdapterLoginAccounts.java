/*
 * Binds saved login accounts, where each UserInfo gives an avatar and a user id, and adds a delete
 * icon whose click is reported through OnDeleteAccoutClickListener. The listener is set with
 * setmOnDeleteAccoutClickListener and must be in place before any delete icon is tapped, since the
 * click calls it directly.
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
import com.dorroro.xyx.bean.db.user.UserInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 登录账号列表适配器
 */
public class MyAdapterLoginAccounts extends CommonAdapter<UserInfo> {
	
    private OnDeleteAccoutClickListener mOnDeleteAccoutClickListener;
	
	public MyAdapterLoginAccounts(Context context, List<UserInfo> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	public void setmOnDeleteAccoutClickListener(
			OnDeleteAccoutClickListener mOnDeleteAccoutClickListener) {
		this.mOnDeleteAccoutClickListener = mOnDeleteAccoutClickListener;
	}
	
	@Override
	public void convert(ViewHolder holder, final UserInfo bean, int position) {

		//head
		String url_head = bean.getUrlAvatar();
		// With an empty url no image call is made, so the head keeps whatever the layout or a
		// reused row already shows.
		if (!TextUtils.isEmpty(url_head)) {
			
			ImageView iv = (ImageView)holder.getView(R.id.iv_la_item_head);
			CommonUtils.imageLoadPicture(ct, iv, url_head, R.drawable.default_head);
		}

		//id
		String gid = bean.getUserId();

		if (!TextUtils.isEmpty(gid)) {
			TextView tv = (TextView)holder.getView(R.id.tv_la_item_accout);
			tv.setText(gid);
		}
		
		//删除按钮
		holder.getView(R.id.iv_la_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnDeleteAccoutClickListener.deleteAccout(bean);
			}
		});
	}
	
	public interface OnDeleteAccoutClickListener{
		void deleteAccout(UserInfo info);
	}
}
