/*
 * Feeds a ListView of friend-request results made of two row kinds: title rows that show only a
 * heading, and content rows with avatar, id, nickname and an apply button. getItemViewType tells
 * the two apart, and getView inflates or reuses the matching layout and its cached holder. A tap
 * on the apply button hands that row's SearchInfo to the callback registered with
 * setmApplyFreindBtnCallback. The adapter reads the caller's list on every call, so changes to
 * that list show after the next refresh.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.adapter.SearchInfo;

import java.util.ArrayList;

/**
 * 功能介绍：申请加好友列表，适配器
 */
public class MyAdapterApplyFriendsList extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context ct;

    /**
     * 数据源对象
     */
    private ArrayList<SearchInfo> searchInfos;

    private LayoutInflater inflater;

    public MyAdapterApplyFriendsList(Context ct, ArrayList<SearchInfo> searchInfos) {
        this.ct = ct;
        this.searchInfos = searchInfos;
        inflater = LayoutInflater.from(ct);
    }

    @Override
    public int getCount() {
        return searchInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return searchInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions in the list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        SearchInfo bean = searchInfos.get(position);
        // Type 0 marks a title row and 1 a content row, and getView uses the same numbers to pick
        // the layout and holder.
        return bean.isTitle() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // This must match the two values returned by getItemViewType so the ListView only hands
        // back a convertView of the same type, which keeps the getTag casts below valid.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        SearchInfo bean = searchInfos.get(position);
        // Title rows cannot be clicked or selected, while content rows keep the default behavior.
        return bean.isTitle() ? false : super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HeaderViewHolder headerViewHolder = null;
        ContentViewHolder itemViewHolder = null;
        final SearchInfo bean = searchInfos.get(position);

        int type = getItemViewType(position);

        // A new view is inflated only when there is nothing to recycle, and the holder stored in
        // the tag caches its child views so later rebinds skip findViewById.
        if (convertView == null) {
            if (type == 0) {
                convertView = inflater.inflate(R.layout.item_add_friend_title, null);
                headerViewHolder = new HeaderViewHolder();
                headerViewHolder.headertitle = (TextView) convertView.findViewById(R.id.tv_item_search_title);
                convertView.setTag(headerViewHolder);
            } else {
                convertView = inflater.inflate(R.layout.item_apply_friends_list, null);
                itemViewHolder = new ContentViewHolder();
                itemViewHolder.contentTitle = (TextView) convertView.findViewById(R.id.tv_nearby_name);
                itemViewHolder.content = (TextView) convertView.findViewById(R.id.tv_nearby_content);
                itemViewHolder.btn = (Button) convertView.findViewById(R.id.btn_apply_friends);
                itemViewHolder.imageHead = (ImageView) convertView.findViewById(R.id.iv_nearby_head_ortrait);
                convertView.setTag(itemViewHolder);
            }
        } else {
            if (type == 0) {
                headerViewHolder = (HeaderViewHolder) convertView.getTag();
            } else {
                itemViewHolder = (ContentViewHolder) convertView.getTag();
            }
        }

        if (type == 0) {
            headerViewHolder.headertitle.setText(bean.getNickname());
        } else {
            // The first text field shows the user's id and the second shows the nickname.
            itemViewHolder.contentTitle.setText(bean.getId());
            itemViewHolder.content.setText(bean.getNickname());
            itemViewHolder.btn.setText(bean.getApplyPrompt());
            // Glide shows ic_launcher until the avatar arrives.
            Glide.with(ct)
                    .load(bean.getAvatar_url())
                    .placeholder(R.drawable.ic_launcher)
                    .into(itemViewHolder.imageHead);
            // The listener is replaced on every bind so it always captures the bean now at this
            // position. The callback is called without a check, so it must be set before any tap.
            itemViewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mApplyFreindBtnCallback.setApplyFreindBtnCallback(bean);
                }
            });
        }

        return convertView;
    }

    class HeaderViewHolder {
        public TextView headertitle;
    }

    class ContentViewHolder {
        public TextView contentTitle;
        public TextView content;
        public Button btn;
        public ImageView imageHead;
    }

    /** 申请添加好友，按钮回掉 */
    private ApplyFreindBtnCallback mApplyFreindBtnCallback;

    /**
     * Registers the receiver of apply-button taps, replacing any earlier one.
     */
    public void setmApplyFreindBtnCallback(ApplyFreindBtnCallback mApplyFreindBtnCallback) {
        this.mApplyFreindBtnCallback = mApplyFreindBtnCallback;
    }

    public interface ApplyFreindBtnCallback {
        void setApplyFreindBtnCallback(SearchInfo bean);
    }

}
