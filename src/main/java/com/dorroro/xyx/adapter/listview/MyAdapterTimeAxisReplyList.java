/*
 * Binds one time-axis reply to each list row: the replier's avatar and nickname, the reply time
 * and text, and a thumbnail of the post that was replied to. CommonAdapter inflates or reuses the
 * row and calls convert. convert picks one thumbnail URL from the post's resource and hides the
 * image view when it finds none.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.timeaxis.TimeAxisReply;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 时光轴评论回复列表：回复人的头像和昵称、回复时间、回复内容，以及被评论动态的图片
 */
public class MyAdapterTimeAxisReplyList extends CommonAdapter<TimeAxisReply> {

	public MyAdapterTimeAxisReplyList(Context context, List<TimeAxisReply> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, TimeAxisReply bean, int position) {
		NewThingsListMsgSenduser user = bean.getUser();
		if (user != null) {
			CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_item_tac_head),
					user.getAvatar_small(), R.drawable.default_head);
			holder.setText(R.id.tv_item_tac_nickname, user.getNickname());
		}
		holder.setText(R.id.tv_item_tac_time, bean.getCreate_time())
				.setText(R.id.tv_item_tac_content, bean.getContent());

		// 被评论的动态：多图取第一张，其它取单图或视频封面
		ImageView ivPicture = holder.getView(R.id.iv_item_tac_picture);
		// Stays null when there is no publisher info or resource, and a null or empty URL hides
		// the picture below.
		String url = null;
		if (bean.getPublisherInfo() != null && bean.getPublisherInfo().getResource() != null) {
			NewThingsListMsgContentResource resource = bean.getPublisherInfo().getResource();
			// Type 1 takes the first image of the list, and a null or empty list leaves url null.
			// Every other type reads the single image field.
			if (resource.getType() == 1) {
				List<NTLMsgContentResourceImages> images = resource.getImages();
				if (images != null && images.size() > 0) {
					url = images.get(0).getUrl();
				}
			} else {
				url = resource.getImage();
			}
		}
		// Visibility is set on both branches because rows are recycled, so a reused row that
		// showed a picture is hidden again here. The same default drawable is passed to the loader
		// as for the avatar.
		if (TextUtils.isEmpty(url)) {
			ivPicture.setVisibility(View.GONE);
		} else {
			ivPicture.setVisibility(View.VISIBLE);
			CommonUtils.imageLoadPicture(ct, ivPicture, url, R.drawable.default_head);
		}
	}
}
