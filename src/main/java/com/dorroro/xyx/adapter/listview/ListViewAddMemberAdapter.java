/*
 * Lists friends that can be added to a group, with headers and rows sharing one FriendInfo list. A
 * header is any item whose name is a single character found in indexStr. Each friend row shows a
 * marker image in one of three states: hollow for members already in the group, and select or
 * unselect for the others according to isSelected. Tapping a row not yet added calls the contacts
 * callback with its FriendInfo and then redraws the marker from isSelected. So the marker only
 * changes if the callback flips isSelected before it returns.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 增加群成员适配器
 *
 */
public class ListViewAddMemberAdapter extends BaseAdapter {

    private Context context;
    private List<FriendInfo> list;
    private List<String> indexStr;
    private boolean isShowHead;
    private ViewHolder viewHolder;
    /**
     * Reuses the callback type from the contacts adapter. It must be set before a selectable row
     * is tapped.
     */
    private ListViewAdapterContacts.ICallBackOnItemClickContacts mICallBackOnItemClick;

    public ListViewAddMemberAdapter(Context context, List<FriendInfo> list, String[] indexStr, boolean isShowHead) {
        this.context = context;
        this.list = list;
        this.indexStr = Arrays.asList(indexStr);
        this.isShowHead = isShowHead;
    }

    public void setmICallBackOnItemClick(ListViewAdapterContacts.ICallBackOnItemClickContacts mICallBackOnItemClick) {
        this.mICallBackOnItemClick = mICallBackOnItemClick;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

	/*
	 * 是否纳入监听范围model getName.getlength()
	 */

    @Override
    public boolean isEnabled(int position) {
        // Only a header (a one-character name also in indexStr) is disabled, as in getView.
        String name = list.get(position).getFriendName();
        // With this test, headers are not clickable, and every other row stays enabled, including
        // members already added.
        return name.length() == 1 && indexStr.contains(name) ? false : super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Captured as final so the click handler works on this exact object, not on whatever later
        // sits at this position.
        final FriendInfo friendInfo = list.get(position);
        String item = friendInfo.getFriendName();
        viewHolder = new ViewHolder();
        // The header layout is filled right here, unlike in the other list adapters, which bind it
        // in a second branch.
        if (item.length() == 1 && indexStr.contains(item)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts_lists_index, null);
            viewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
            viewHolder.indexTv.setText(friendInfo.getFriendName());
        } else {
            // Friend rows use their own layout, which holds a selection marker and a head image.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gama_lists, null);
            viewHolder.itemTv = (TextView) convertView.findViewById(R.id.tv_item_gama_lists);
            viewHolder.itemIv = (ImageView) convertView.findViewById(R.id.iv_item_gama_lists);
            viewHolder.itemIvHead = (ImageView) convertView.findViewById(R.id.iv_item_gama_user_head);

            // Hides this row's divider when the next item is a header. The last row keeps its
            // divider.
            if (position < list.size()-1){
                    String item_temp = list.get(position+1).getFriendName();
                    if (item_temp.length() == 1 && indexStr.contains(item_temp)){
                        convertView.findViewById(R.id.item_contacts_lists_spit_line).setVisibility(View.GONE);
                    }
            }

            viewHolder.itemTv.setText(friendInfo.getFriendName());
            // Members already added always show the hollow marker, whatever isSelected says.
            if (friendInfo.isAdded()){ //是否是已经添加进群的连接人
                viewHolder.itemIv.setImageResource(R.drawable.group_add_member_hollow);
            } else{
                if (friendInfo.isSelected()) {
                    viewHolder.itemIv.setImageResource(R.drawable.group_add_member_select);
                } else {
                    viewHolder.itemIv.setImageResource(R.drawable.group_add_member_unselect);
                }
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Added members ignore taps entirely, with no callback and no change to the
                    // marker.
                    if (!friendInfo.isAdded()){ //是否已经添加进群的人
                        mICallBackOnItemClick.transmitValue(friendInfo);
                        // The marker is looked up from the tapped view rather than from the holder
                        // field, because later getView calls overwrite that field.
                        ImageView image = (ImageView) v.findViewById(R.id.iv_item_gama_lists);
                        if (friendInfo.isSelected()) {
                            image.setImageResource(R.drawable.group_add_member_select);
                        } else {
                            image.setImageResource(R.drawable.group_add_member_unselect);
                        }
                    }
                }
            });

            String imageUrl = friendInfo.getImageUrl();
            // With no URL nothing is set here, so the head shows whatever the inflated layout
            // gives it.
            if (!TextUtils.isEmpty(imageUrl)) {
                CommonUtils.imageLoadPicture(context, viewHolder.itemIvHead, imageUrl, R.drawable.default_head);
            }
        }
        return convertView;
    }

    // 局部类
    private class ViewHolder {
        TextView indexTv;
        ImageView itemIvHead;
        TextView itemTv;
        ImageView itemIv;
    }
}
