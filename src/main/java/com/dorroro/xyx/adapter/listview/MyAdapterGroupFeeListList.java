/*
 * One adapter shared by several list screens. convert chooses the text view by the item layout id
 * passed to the constructor and writes the Bean title there.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;

import java.util.List;

/**
 * 示例列表的公共Adapter（群费、搜索、推荐、会话管理、群社区等界面）
 * 每个界面传入自己的条目布局；布局里有名称控件的，显示条目的标题
 */
public class MyAdapterGroupFeeListList extends CommonAdapter<Bean> {

	public MyAdapterGroupFeeListList(Context context, List<Bean> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, Bean bean, int position) {
		// Only these three layouts get a title; any other layout is left exactly as inflated.
		if (mlayoutId == R.layout.item_contacts_lists) {//搜索结果
			holder.setText(R.id.itemTv, bean.getTitle());
		} else if (mlayoutId == R.layout.item_probably_person_activity) {//可能认识的人、推荐
			holder.setText(R.id.tv_ippa_name, bean.getTitle());
		} else if (mlayoutId == R.layout.item_follow_news_fragment) {//关注的新鲜事
			holder.setText(R.id.tv_newThings_user_nickname, bean.getTitle());
		}
	}
}
