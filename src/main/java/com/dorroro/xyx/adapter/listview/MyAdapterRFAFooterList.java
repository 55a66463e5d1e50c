/*
 * Binds each NewsTab item to a row showing the sender's avatar and message name; the avatar goes
 * through CommonUtils.imageLoadPicture with R.drawable.default_head passed as its fallback image.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.db.page_1.NewsTab;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

public class MyAdapterRFAFooterList extends CommonAdapter<NewsTab> {

	public MyAdapterRFAFooterList(Context context, List<NewsTab> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, NewsTab bean,int position) {
		// The URL goes to the loader even when it is null or empty, so what shows in that case
		// depends on imageLoadPicture.
		CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_imbcf_user_head),bean.getUrlAvatar(), R.drawable.default_head);
		holder.setText(R.id.iv_imbcf_user_name, bean.getMsgName());

	}
}
