/*
 * Adapter for a city list with letter headers built from CityInfo items, where isIsCityName
 * separates city rows from header rows that hold the letter in cityName. It follows the same flow
 * as the friend list adapters. Each getView inflates a fresh layout, isEnabled disables headers, a
 * row hides its divider when a header follows, and a tapped city row passes its CityInfo to the
 * callback.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.xutils.db.CityInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 字母索引＋城市列表的数据适配器
 */
public class ListViewAdapterIndexes extends BaseAdapter {

    private Context context;
    private List<CityInfo> list;
    private List<String> indexStr;
    /**
     * This flag can only make the head image visible, and no image is bound to it for cities.
     */
    private boolean isShowHead;
    private ViewHolder viewHolder;
    /**
     * This must be set before a city row is tapped, because the listener calls it directly.
     */
    private ICallBackOnItemClickIndexes mICallBackOnItemClickIndexes;

    // 传递数据
    public ListViewAdapterIndexes(Context context, List<CityInfo> list, String[] indexStr, boolean isShowHead) {
        this.context = context;
        this.list = list;
        this.indexStr = Arrays.asList(indexStr);
        this.isShowHead = isShowHead;
    }

    // 点击回调接口
    public interface ICallBackOnItemClickIndexes {
        public void transmitValue(CityInfo cityInfo);
    }

    public void setmICallBackOnItemClickIndexes(ICallBackOnItemClickIndexes mICallBackOnItemClickIndexes) {
        this.mICallBackOnItemClickIndexes = mICallBackOnItemClickIndexes;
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

    // 是否纳入监听
    @Override
    public boolean isEnabled(int position) {
        // Header items, whose flag is false, are not enabled. An empty list uses the BaseAdapter
        // default.
        return list.size() > 0 ? list.get(position).isIsCityName() : super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final boolean isCityName = list.get(position).isIsCityName();
        viewHolder = new ViewHolder();
        // The convertView passed in is always discarded and a new row is inflated.
        if (!isCityName) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts_lists_index, null);
            viewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contacts_lists, null);
            viewHolder.itemTv = (TextView) convertView.findViewById(R.id.itemTv);
            if (isShowHead) convertView.findViewById(R.id.iv_friends_head).setVisibility(View.VISIBLE);
            if (position < list.size() - 1) {
                // The next item counts as a header by having a one-character name found in
                // indexStr, not by its flag. The last row is never checked and keeps its divider.
                String item_temp = list.get(position + 1).getCityName();
                if (item_temp.length() == 1 && indexStr.contains(item_temp)) {
                    convertView.findViewById(R.id.item_contacts_lists_spit_line).setVisibility(View.GONE);
                }
            }
        }

        if (!isCityName) {
            viewHolder.indexTv.setText(list.get(position).getCityName());
        } else {
            viewHolder.itemTv.setText(list.get(position).getCityName());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CityInfo is looked up when the row is tapped, so the callback gets
                    // whatever item is at this position at that time.
                    mICallBackOnItemClickIndexes.transmitValue(list.get(position));
                }
            });
        }
        return convertView;
    }

    // 局部类
    private class ViewHolder {
        private TextView indexTv;
        private TextView itemTv;
    }
}
