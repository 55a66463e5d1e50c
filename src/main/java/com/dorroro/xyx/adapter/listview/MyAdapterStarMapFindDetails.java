/*
 * Binds StarMapListMsg rows that can each carry a section title and a member info block. For a
 * bean whose isDatasNull() is true, the info block is hidden, so only its title shows, if it has
 * one. Other beans fill in the avatar, name, about text and follower count. The follow state
 * decides whether the add-follow button or the already-followed label shows. Tapping add-follow
 * passes the bean to the FollowOnListener set through setmFollowOnListener.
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
import com.dorroro.xyx.bean.service.StarMapListMsg;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

public class MyAdapterStarMapFindDetails extends CommonAdapter<StarMapListMsg> {

	public interface FollowOnListener{
		void addFollow(StarMapListMsg bean);
	}
	private FollowOnListener mFollowOnListener;

	public void setmFollowOnListener(FollowOnListener mFollowOnListener) {
		this.mFollowOnListener = mFollowOnListener;
	}

	public MyAdapterStarMapFindDetails(Context context,
                                       List<StarMapListMsg> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(ViewHolder holder, final StarMapListMsg bean, int position) {
		// 是否没有数据
		if (bean.isDatasNull()) {
			// Only visibility changes here; the hidden views keep whatever text and image a
			// previous bean left in them.
			holder.getView(R.id.rl_ismf_list_item_info).setVisibility(View.GONE);
		}else {

			holder.getView(R.id.rl_ismf_list_item_info).setVisibility(View.VISIBLE);
			ImageView ivHead = (ImageView) holder.getView(R.id.iv_ismf_list_head);
			String avatarurl = bean.getAvatarurl();
			if (!TextUtils.isEmpty(avatarurl)){
				CommonUtils.imageLoadPicture(ct,ivHead, avatarurl, R.drawable.default_head);
			}else{
				ivHead.setImageResource(R.drawable.default_head);
			}


			holder.setText(R.id.tv_ismf_list_name, bean.getName());
			holder.setText(R.id.tv_ismf_list_signature, bean.getAbout());
			// The count is wrapped in fixed text; for example, a followercount of 12 gives
			// "有12人已关注".
			holder.setText(R.id.tv_ismf_list_counts, "有"+String.valueOf(bean.getFollowercount())+"人已关注");
		}


		String titleName = bean.getTitleName();
		TextView tvTitleName = (TextView) holder.getView(R.id.tv_ismf_item_title);
		// The title view is hidden when the title is null or empty, and setText still runs with
		// that value either way.
		if (TextUtils.isEmpty(titleName)) {
			tvTitleName.setVisibility(View.GONE);
		} else {
			tvTitleName.setVisibility(View.VISIBLE);
		}

		tvTitleName.setText(titleName);

		// 关注
		holder.getView(R.id.tv_ismf_list_addfollow).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mFollowOnListener.addFollow(bean);
			}
		});

		// The click listener is attached in both states; when the bean is already followed, the
		// button is GONE, so it cannot be tapped.
		if (bean.isAlreadyFollow()) {
			holder.getView(R.id.tv_ismf_list_addfollow).setVisibility(View.GONE);
			holder.getView(R.id.tv_ismf_list_alreadyfollow).setVisibility(View.VISIBLE);
		}else{
			holder.getView(R.id.tv_ismf_list_addfollow).setVisibility(View.VISIBLE);
			holder.getView(R.id.tv_ismf_list_alreadyfollow).setVisibility(View.GONE);
		}
	}
}
