/*
 * Shows the avatar of each FriendInfo picked to be reminded, one head image per grid cell, with no
 * name or other field bound.
 */
package com.dorroro.xyx.adapter.gridview;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 自定义 实时新鲜事，提醒列表自定义适配器
 */
public class MyAdapterRNTARemindWhoList extends CommonAdapter<FriendInfo>{

    public MyAdapterRNTARemindWhoList(Context context, List<FriendInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FriendInfo bean, int position) {

        ImageView ivHead = holder.getView(R.id.iv_item_rnts_remind_head);
        String avatarurl = bean.getImageUrl();
        // A non-empty URL goes to CommonUtils.imageLoadPicture with default_head passed along. A
        // null or empty URL sets default_head directly.
        if (!TextUtils.isEmpty(avatarurl)){
            CommonUtils.imageLoadPicture(ct,ivHead,avatarurl,R.drawable.default_head);
        } else{
            ivHead.setImageResource(R.drawable.default_head);
        }
    }
}
