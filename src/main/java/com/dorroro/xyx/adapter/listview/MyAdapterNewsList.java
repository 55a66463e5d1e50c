/*
 * Binds a fixed list of category rows whose titles come from the row position, not from the data.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

/**
 * 新鲜事界面的不用去数据库取数据的listview适配器
 */
public class MyAdapterNewsList extends CommonAdapter<Bean> {

	public MyAdapterNewsList(Context context, List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, Bean t, int postion) {
		// Positions 0 to 4 overwrite the bean's own title in place; any other position keeps the
		// title it had.
		switch (postion) {
		case 0:
			t.setTitle("私聊");
			break;
		case 1:
			t.setTitle("密聊");
			break;
		case 2:
			t.setTitle("多人聊天组");
			break;
		case 3:
			t.setTitle("群聊");
			break;
		case 4:
			t.setTitle("通知审核");
			break;
		}
		// Each setter returns the holder, which lets the calls chain.
		holder.setText(R.id.tv_news_from_who, t.getTitle())
		.setText(R.id.tv_news_content, t.getDesc())
		.setText(R.id.tv_news_send_time, t.getTime())
		.setBadgeViewForList(R.id.bv_news_counts, t.getCount());
	}

}
