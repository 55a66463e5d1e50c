/*
 * Binds timeline entries to rows. Each row shows the publish time, colored by the entry's
 * highlight flag, the description, and one picture taken from the entry's resource.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.TimeAxisServerDataMsgArray;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 时光轴列表：发布时间、描述和第一张图片（视频显示封面），本期的时间高亮
 */
public class MyAdapterTimeAxisList extends CommonAdapter<TimeAxisServerDataMsgArray> {

	public MyAdapterTimeAxisList(Context context, List<TimeAxisServerDataMsgArray> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, TimeAxisServerDataMsgArray bean, int position) {
		TextView tvTime = holder.getView(R.id.tv_item_axis_time);
		tvTime.setText(bean.getPublishtime());
		tvTime.setTextColor(Color.parseColor(bean.isHighlight() ? "#00aff0" : "#747474"));
		holder.setText(R.id.tv_item_axis_desc, bean.getDescribe());

		ImageView ivPicture = holder.getView(R.id.iv_item_axis_picture);
		String url = null;
		NewThingsListMsgContentResource resource = bean.getResource();
		if (resource != null) {
			// Type 1 holds several images and the first is shown; any other type reads the single
			// image field, which is the cover for a video.
			if (resource.getType() == 1) {//多图显示第一张
				List<NTLMsgContentResourceImages> images = resource.getImages();
				if (images != null && images.size() > 0) {
					url = images.get(0).getUrl();
				}
			} else {//单图或视频封面
				url = resource.getImage();
			}
		}
		// With no resource, no images or an empty url the picture is hidden, so a recycled row
		// never keeps a previous row's image.
		if (TextUtils.isEmpty(url)) {
			ivPicture.setVisibility(View.GONE);
		} else {
			ivPicture.setVisibility(View.VISIBLE);
			// default_head is passed to the loader together with the url.
			CommonUtils.imageLoadPicture(ct, ivPicture, url, R.drawable.default_head);
		}
	}
}
