/*
 * Binds comment and reply rows: avatar, nickname, creation time as given, and content.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.NTDMomentListMsgCommlist;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 *朝花夕拾界面 评论回复的数据源
 */
public class MyAdapterNewthingsDetailMomentList extends CommonAdapter<NTDMomentListMsgCommlist> {

	public MyAdapterNewthingsDetailMomentList(Context context, List<NTDMomentListMsgCommlist> datas, int layoutId) {
		super(context, datas, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, NTDMomentListMsgCommlist bean , int position) {
		ImageView iv = (ImageView)holder.getView(R.id.iv_item_ndad_user_head);
		
		String urlAvatar = bean.getHeadUrl();
		// The empty case sets the default head explicitly. Without it a recycled view would keep
		// the previous row's avatar.
		if (!TextUtils.isEmpty(urlAvatar)) {
			CommonUtils.imageLoadPicture(ct, iv, urlAvatar, R.drawable.default_head);
		}else {
			iv.setImageResource(R.drawable.default_head);
		}
		holder.setText(R.id.tv_item_ndad_nickname, bean.getNickName());
		// The server's time string is shown unformatted.
		holder.setText(R.id.tv_item_ndad_reply_time, bean.getCreate_time());
		holder.setText(R.id.tv_item_ndad_reply_content, bean.getContent());
	}
}
