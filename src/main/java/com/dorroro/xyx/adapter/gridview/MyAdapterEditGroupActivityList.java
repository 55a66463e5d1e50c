/*
 * Renders the member cells of the edit-group grid from FriendInfo items, and the item's id picks
 * one of three kinds of cell. An id of -1 is the add button, and its image resource id is carried
 * in _id. An id of -2 is a blank placeholder cell. Any other id is a real member, shown with an
 * avatar and a name.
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
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 自定义添加群组，成员头像适配器
 */
public class MyAdapterEditGroupActivityList extends CommonAdapter<FriendInfo>{

    public MyAdapterEditGroupActivityList(Context context, List<FriendInfo> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(ViewHolder holder, FriendInfo bean, int position) {

        ImageView ivHead = holder.getView(R.id.iv_item_gveda_member_head);
        TextView tvMemberName = holder.getView(R.id.tv_item_gveda_member_name);
        ImageView ivdelete = holder.getView(R.id.iv_item_gveda_member_delete);
        // Every view is reset to its default state first, so each branch below only has to change
        // what differs from that default.
        ivHead.setVisibility(View.VISIBLE);
        tvMemberName.setVisibility(View.VISIBLE);
        ivdelete.setVisibility(View.GONE);

        if (bean.isDelete()) ivdelete.setVisibility(View.VISIBLE);
        if (bean.getId() == -1){ //说明是添加按钮
            ivHead.setImageResource(bean.get_id());
        } else if (bean.getId() == -2){
            // The placeholder hides the delete icon even if isDelete just made it visible. It uses
            // INVISIBLE so the cell still keeps its space in the grid.
            ivdelete.setVisibility(View.GONE);
            ivHead.setVisibility(View.INVISIBLE);
            tvMemberName.setVisibility(View.INVISIBLE);
        } else {
            String avatarurl = bean.getImageUrl();
            if (!TextUtils.isEmpty(avatarurl)) {
                CommonUtils.imageLoadPicture(ct, ivHead, avatarurl, R.drawable.default_head);
            } else {
                ivHead.setImageResource(R.drawable.default_head);
            }
        }
        // The name text is set in every branch, including the hidden placeholder.
        tvMemberName.setText(bean.getFriendName());
    }
}
