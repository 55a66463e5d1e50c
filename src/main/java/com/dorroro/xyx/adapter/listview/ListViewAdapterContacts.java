/*
 * Adapter for the friend list with letter headers, where each FriendInfo marks itself as a friend
 * row through isFriendName. An item with that flag false is a header whose friendName holds the
 * letter. getView inflates a fresh header or friend layout on each call, sets the avatar from the
 * image URL, and wires friend rows to pass their FriendInfo to the registered callback. isEnabled
 * uses the same flag, so header rows cannot be clicked.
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
 * 字母索引＋好友列表的数据适配器
 */
public class ListViewAdapterContacts extends BaseAdapter {

    private Context context;
    private List<FriendInfo> list;
    private List<String> indexStr;
    private boolean isShowHead;
    private ViewHolder viewHolder;
    /**
     * This must be set before any friend row is tapped, because the click handler calls it
     * directly.
     */
    private ICallBackOnItemClickContacts mICallBackOnItemClickContacts;

    // 传递数据
    public ListViewAdapterContacts(Context context, List<FriendInfo> list, String[] indexStr, boolean isShowHead) {
        this.context = context;
        this.list = list;
        // Wraps the array without copying it and serves only the next-row header test in getView.
        this.indexStr = Arrays.asList(indexStr);
        this.isShowHead = isShowHead;
    }

    // 点击回调接口
    public interface ICallBackOnItemClickContacts {
        public void transmitValue(FriendInfo person);
    }

    public void setmICallBackOnItemClickContacts(ICallBackOnItemClickContacts mICallBackOnItemClicks) {
        this.mICallBackOnItemClickContacts = mICallBackOnItemClicks;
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

    @Override
    public boolean isEnabled(int position) {
        // With a non-empty list the item's flag decides, so a header item returns false. An empty
        // list falls back to the BaseAdapter default.
        return list.size() > 0 ? list.get(position).isFriendName() : super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The flag is read once and drives both the choice of layout and the binding below.
        final boolean isFriendName = list.get(position).isFriendName();
        viewHolder = new ViewHolder();
        // Any recycled convertView is dropped and a new row is inflated on every call.
        if (!isFriendName) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts_lists_index, null);
            viewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts_lists, null);
            viewHolder.itemTv = (TextView) convertView.findViewById(R.id.itemTv);
            // Kept so the avatar can be set further down.
            viewHolder.itemIvHead = (ImageView) convertView.findViewById(R.id.iv_friends_head);
            if (isShowHead)
                convertView.findViewById(R.id.iv_friends_head).setVisibility(View.VISIBLE);

            // The next row is judged by its name, not by its flag. A one-character name found in
            // indexStr counts as a header, and then this row's divider is hidden.
            if (position < list.size() - 1) {
                String item_temp = list.get(position + 1).getFriendName();
                if (item_temp.length() == 1 && indexStr.contains(item_temp)) {
                    convertView.findViewById(R.id.item_contacts_lists_spit_line).setVisibility(View.GONE);
                }
            }

        }

        if (!isFriendName) {
            viewHolder.indexTv.setText(list.get(position).getFriendName());
        } else {
            FriendInfo bean = list.get(position);
            String friendName = bean.getFriendName();
            if (!TextUtils.isEmpty(friendName)) {
                viewHolder.itemTv.setText(friendName);
            } else {
                viewHolder.itemTv.setText("");
            }
            String imageUrl = bean.getImageUrl();   //判断头像是否为网络头像
            if (!TextUtils.isEmpty(imageUrl)) {
                // Only URLs starting with "http:" or "https:" go to the loader, with ic_launcher passed to it.
                // Any other non-empty value shows the default head.
                if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                    CommonUtils.imageLoadPicture(context, viewHolder.itemIvHead, imageUrl, R.drawable.ic_launcher);
                } else {
                    viewHolder.itemIvHead.setImageResource(R.drawable.default_head);
                }
            } else {
                viewHolder.itemIvHead.setImageResource(R.drawable.default_head);
            }
            // The listener reads list.get(position) when the row is tapped, so it reports whatever
            // item sits at that position at that moment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mICallBackOnItemClickContacts.transmitValue(list.get(position));
                }
            });
        }
        return convertView;
    }

    // 局部类
    private class ViewHolder {
        private TextView indexTv;
        private TextView itemTv;
        private ImageView itemIvHead;
    }
}
