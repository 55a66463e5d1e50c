/*
 * Binds each row's title and sets up a nested grid of FriendInfo members for that row. Each bind
 * makes a new grid adapter from the row's friend list. It also attaches click and long-click
 * listeners that pass the tapped member, together with the outer row position, to one callback
 * that the host sets.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.adapter.Bean;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.view.MyStarMapFindGridView;

import java.util.List;

/**
 * 微广播条例ListView
 */

public class MyAdapterMicroBroadcastConfigList extends CommonAdapter<Bean> {

    /**
     * Raw use of the generic callback; it receives each grid tap and long-press, and must be set
     * before the grid is touched because the listeners call it without a null check.
     */
    private OnItemMicroBroadcastConfigListGrid onItemMicroBroadcastConfigListGrid;

    public void setOnItemMicroBroadcastConfigListGrid(OnItemMicroBroadcastConfigListGrid onItemMicroBroadcastConfigListGrid) {
        this.onItemMicroBroadcastConfigListGrid = onItemMicroBroadcastConfigListGrid;
    }

    public MyAdapterMicroBroadcastConfigList(Context context, List<Bean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final Bean bean, final int position) {
        // 获取自定义控件
        MyStarMapFindGridView gvMembers = holder.getView(R.id.gv_mbcl_grid);
        // 设置标题
        holder.setText(R.id.tv_imbcl_role_name, bean.getTitle());
        // A new inner adapter is built on every bind, so a recycled row always shows the current
        // bean's friend list and never the previous one.
        MyAdapterMBCAListForGrid myAdapterGrid = new MyAdapterMBCAListForGrid(ct, bean.getFriendInfos(), R.layout.item_micro_broadcast_config_grid);
        gvMembers.setAdapter(myAdapterGrid);
        gvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int child_position, long id) {
                // child_position is the index inside the inner grid, while position captured from
                // convert is the outer list row; both are needed to locate the member.
                FriendInfo item = (FriendInfo) parent.getAdapter().getItem(child_position);
                if (item != null) {
                    onItemMicroBroadcastConfigListGrid.onItemGrid(item, position);
                }
            }
        });
        gvMembers.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int child_position, long id) {
                FriendInfo item = (FriendInfo) parent.getAdapter().getItem(child_position);
                if (item != null) {
                    // Members whose id is -1 are skipped on long-press, so they never reach
                    // onItemGridLong, though they still reach onItemGrid on a normal tap.
                    if (item.getId() != -1) {
                        onItemMicroBroadcastConfigListGrid.onItemGridLong(item, bean, position);
                    }
                }
                // Returns true even when the member was skipped, so the long-press is always
                // consumed and never falls through to a normal click.
                return true;
            }
        });
    }

    /**
     * Callback for the nested grid: onItemGrid gets the member and outer row, and onItemGridLong
     * also gets the row's Bean.
     */
    public interface OnItemMicroBroadcastConfigListGrid<T> {
        // 点击普通项
        void onItemGrid(T t, int position);

        // 长按普通项
        void onItemGridLong(T t, Bean bean, int position);
    }
}
