/*
 * Shows each packet (group) as a name plus one of three icons. The icon shows a hollow icon for
 * read-only groups and a selected or unselected icon for the others, based on the bean's select
 * flag.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.Packetlist;

import java.util.List;

/**
 * 移动分组到分组ListView
 */

public class MyAdapterMoveGroupToGrouping extends CommonAdapter<Packetlist> {

    public MyAdapterMoveGroupToGrouping(Context context, List<Packetlist> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, Packetlist bean, int position) {
        String friendName = bean.getPacketname();
        // Empty or null names are written as an empty string, so a recycled row never keeps the
        // previous group's name.
        if (!TextUtils.isEmpty(friendName)) {
            holder.setText(R.id.tv_item_group_move_grouping, friendName);
        } else {
            holder.setText(R.id.tv_item_group_move_grouping, "");
        }
        // Read-only is checked first, so a read-only group shows the hollow icon even if its
        // select flag is true.
        if (bean.isReadonly()) {
            holder.setImageResource(R.id.iv_item_group_move_grouping, R.drawable.group_add_member_hollow);
        } else {
            if (bean.isSelect()) {
                holder.setImageResource(R.id.iv_item_group_move_grouping, R.drawable.group_add_member_select);
            } else {
                holder.setImageResource(R.id.iv_item_group_move_grouping, R.drawable.group_add_member_unselect);
            }
        }
    }
}
