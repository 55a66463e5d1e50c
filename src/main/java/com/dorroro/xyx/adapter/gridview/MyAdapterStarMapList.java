/*
 * Fills star-map chat cells from StarMapListMsg items with an avatar, a message-count badge and a
 * name.
 */
package com.dorroro.xyx.adapter.gridview;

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

/**
 * 自定义，StarMapActivity，星图聊天适配器
 *
 */
public class MyAdapterStarMapList extends CommonAdapter<StarMapListMsg> {

    public MyAdapterStarMapList(Context context, List<StarMapListMsg> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, StarMapListMsg icon, int position) {

        ImageView ivHead = (ImageView) holder.getView(R.id.iv_item_sma_head);
        TextView tvCount = (TextView) holder.getView(R.id.tv_item_sma_count);
        String avatarurl = icon.getAvatarurl();
        int msgcount = icon.getMsgcount();

        // A non-empty avatar URL goes to the loader with default_head passed along. Otherwise
        // default_head is set directly.
        if (!TextUtils.isEmpty(avatarurl)) {
            CommonUtils.imageLoadPicture(ct, ivHead, avatarurl, R.drawable.default_head);
        } else {
            ivHead.setImageResource(R.drawable.default_head);
        }

        // The badge is shown only for a positive count. A count of zero or less hides it with
        // GONE, so it takes no space.
        if (msgcount > 0) {
            tvCount.setVisibility(View.VISIBLE);
            tvCount.setText(String.valueOf(msgcount));
        } else {
            tvCount.setVisibility(View.GONE);
        }
        String name = icon.getName();
        // A null or empty name is written as an empty string, so the name view is set to some text
        // in every case.
        if (!TextUtils.isEmpty(name)) {
            holder.setText(R.id.tv_item_sma_name, name);
        } else {
            holder.setText(R.id.tv_item_sma_name, "");
        }
    }


}
