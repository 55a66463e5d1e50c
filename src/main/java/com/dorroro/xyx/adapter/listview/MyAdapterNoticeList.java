/*
 * One adapter serves three row layouts, chosen by the layout id given at construction. The notice
 * layout fills title, content, time and an image. The two star-map layouts only toggle a split
 * line, so that every row but the last shows it.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.NoticesListMsgList;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 通知公告的listview
 */
public class MyAdapterNoticeList extends CommonAdapter<NoticesListMsgList> {

	/**
	 * Own copies of the layout id and list, used to pick the branch and to find the last position.
	 */
	private int layoutId  = 0;
	private List<NoticesListMsgList> datas;
	public MyAdapterNoticeList(Context context, List<NoticesListMsgList> datas,
			int layoutId) {
		super(context, datas, layoutId);
		this.datas  = datas;
		this.layoutId  = layoutId;
	}

	@Override
	public void convert(ViewHolder holder, NoticesListMsgList bean, int position) {
		if (layoutId == R.layout.notice_list_item) {
			// Any exception, such as a null notice, is swallowed, and the row stays partly filled.
			try {
				NoticesListMsgList.NoticesListMsgNotice notice = bean.getNotice();
				holder.setText(R.id.tv_notice_list_content, notice.getContent());
				notice.getScope();
				String time = notice.getTime();
				holder.setText(R.id.tv_tv_notice_list_time, time);
				holder.setText(R.id.tv_notice_list_name, notice.getTitle());
				String imgurl = notice.getImgurl();
				// A load starts only for a non-empty URL; otherwise the image view is left as it
				// was.
				if (!TextUtils.isEmpty(imgurl)) {
					CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.iv_notice_list_title_image), imgurl, R.drawable.default_head);
				}
				
			} catch (Exception e) {
			}
			
		}else if(layoutId == R.layout.item_star_map_comment){//来自树洞我看评论
			// Made visible first, because a recycled view may have been hidden as a last row.
			holder.getView(R.id.star_map_comment_split_line).setVisibility(View.VISIBLE);
			// With three items, only position 2 hides the line.
			if (position == datas.size()-1) {
				holder.getView(R.id.star_map_comment_split_line).setVisibility(View.GONE);
			}
		}else if (layoutId == R.layout.item_star_map_topic) {//来自树洞我看话题 
			holder.getView(R.id.star_map_topic_split_line).setVisibility(View.VISIBLE);
			if (position == datas.size()-1) {
				holder.getView(R.id.star_map_topic_split_line).setVisibility(View.GONE);
			}
		}
	}
}
