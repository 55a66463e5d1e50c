package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.db.page_1.NewsMLive;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.List;

public class MyAdapterNewsMLive extends CommonAdapter<NewsMLive> {

	public MyAdapterNewsMLive(Context context, List<NewsMLive> datas, int layoutId) {
		super(context, datas, layoutId);
	}
	@Override
	public void convert(ViewHolder holder, NewsMLive mLiveBean , int position) {
		String urlAvatar = mLiveBean.getMlpic();
		// Reset to white because rows are recycled; pinned rows then switch to the pinned colour.
		holder.getView(R.id.rl_news_list_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
		if (mLiveBean.isTop()) {
			holder.getView(R.id.rl_news_list_bg).setBackgroundColor(Color.parseColor("#EFF1F2"));
		}
		CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.ll_news_head_ortrait), urlAvatar, R.drawable.default_head);
		String title = mLiveBean.getTitle();//取出标题
		String msgName = mLiveBean.getNickname();//取出昵称
		// Shown as nickname•title only when both are non-empty; otherwise this text view is not
		// set.
		if (!TextUtils.isEmpty(msgName) && !TextUtils.isEmpty(title)) {
			holder.setText(R.id.tv_news_from_who,msgName+"•"+title);
		}
		holder.setBadgeViewForList(R.id.bv_news_counts, mLiveBean.getMsgcount());
		holder.setText(R.id.tv_news_content, "最新一条的消息");
		// Always shows the time of day and never the date, even for older messages.
		holder.setText(R.id.tv_news_send_time, DateCommonUtil.getStringHourMinSecond(mLiveBean.getReceiveTime()));
	}
	
}
