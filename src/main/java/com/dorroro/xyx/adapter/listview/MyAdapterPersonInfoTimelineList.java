/*
 * Shows one thumbnail per timeline entry. It takes the first image of a type-1 resource, and the
 * resource's single image field for any other type.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.TimeAxisServerDataMsgArray;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 我的个人信息界面里面的时间轴
 */
public class MyAdapterPersonInfoTimelineList extends CommonAdapter<TimeAxisServerDataMsgArray> {

	public MyAdapterPersonInfoTimelineList(Context context, List<TimeAxisServerDataMsgArray> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, TimeAxisServerDataMsgArray bean , int position) {
		// Any exception, such as a null resource, is swallowed, and the image view keeps its
		// earlier content.
		try {
			if (bean.getResource().getType() == 1) {//多图
				List<NTLMsgContentResourceImages> images = bean.getResource().getImages();
				// An empty image list loads nothing for that row.
				if (images.size()>0) {
					CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.iv_item_piea_head), bean.getResource().getImages().get(0).getUrl(), R.drawable.default_head);
				}
			}else {//文字或单图
				// Types other than 1 use getImage even for text entries; the default head is
				// passed as the fallback.
				CommonUtils.imageLoadPicture(ct, (ImageView)holder.getView(R.id.iv_item_piea_head), bean.getResource().getImage(), R.drawable.default_head);
			}
		} catch (Exception e) {
		}
		
	}
}
