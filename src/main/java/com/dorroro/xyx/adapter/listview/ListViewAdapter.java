/*
 * Drives a contact list in which headers and people share one List<Person>. An item whose name is
 * a single character found in indexStr is a section header, and any other item is a person row.
 * isEnabled and getView apply the same test, so headers are not clickable. Only person rows get a
 * click handler, which shows a toast and forwards the Person to the registered callback. A person
 * row also hides its divider when the next item is a header.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.adapter.Person;
import com.dorroro.xyx.utils.ToastManager;

import java.util.Arrays;
import java.util.List;

/**
 *
 * 自定义好友列表的适配器
 */
public class ListViewAdapter extends BaseAdapter {

    private Context ct;
    private List<Person> list;
    /**
     * The index letters are held as a list so that contains() can test whether a name is a header.
     */
    private List<String> indexStr;
    private boolean isShowHead;
    /**
     * A new holder is made on every getView call, and it is never attached to the view as a tag.
     */
    private ViewHolder viewHolder;
    /**
     * This callback is optional, and taps still show the toast when it is null.
     */
    private ICallBackOnItemClick mICallBackOnItemClick;

    /**
     *
     * @param context
     * @param list bean实体类
     * @param indexStr 索引
     * @param isShowHead 是否显示头像
     */
    public ListViewAdapter(Context context, List<Person> list, String[] indexStr, boolean isShowHead) {
        this.ct = context;
        this.list = list;
        // Arrays.asList wraps the given array in a fixed-size list backed by it, without copying
        // the array.
        this.indexStr = Arrays.asList(indexStr);
        this.isShowHead = isShowHead;
    }

    /**
     * 注册一个接口
     */
    public interface ICallBackOnItemClick {
        /**
         * Receives the Person of the row that was tapped.
         */
        public void transmitValue(Person person);
    }

    public void setmICallBackOnItemClick(ICallBackOnItemClick mICallBackOnItemClick) {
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
        String name = list.get(position).getName();
        return name.length() == 1 && indexStr.contains(name) ? false : super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        String item = list.get(position).getName();
        viewHolder = new ViewHolder();
        // The convertView passed in is always replaced by a fresh inflate, so rows are never
        // recycled here.
        if (item.length() == 1 && indexStr.contains(item)){
            convertView = LayoutInflater.from(ct).inflate(R.layout.item_contacts_lists_index, null);
            viewHolder.indexTv = (TextView) convertView.findViewById(R.id.indexTv);
        } else {
            convertView = LayoutInflater.from(ct).inflate(R.layout.item_contacts_lists, null);
            viewHolder.itemTv = (TextView) convertView.findViewById(R.id.itemTv);
            // isShowHead can only make the head image visible, and nothing in this method hides
            // it.
            if (isShowHead) convertView.findViewById(R.id.iv_friends_head).setVisibility(View.VISIBLE);
            // The last row has no next item to check, so it keeps its divider. For example, with
            // [A, Ann, B, Bob], Ann loses its line because header B follows it, and Bob keeps his.
            if (position < list.size()-1){
                String item_temp = list.get(position+1).getName();
                if (item_temp.length() == 1 && indexStr.contains(item_temp)){
                    convertView.findViewById(R.id.item_contacts_lists_spit_line).setVisibility(View.GONE);
                }
            }
        }
        // This repeats the header test from above to choose which holder field gets the text.
        if (item.length() == 1 && indexStr.contains(item)) {
            viewHolder.indexTv.setText(list.get(position).getName());
        } else {
            viewHolder.itemTv.setText(list.get(position).getName());
            // position is final so the listener can look up the item when the row is tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a person row shows the name in a toast for 1000 and passes the person on.
                    ToastManager.toast(ct, list.get(position).getName(), 1000);
                    if (mICallBackOnItemClick != null) {
                        mICallBackOnItemClick.transmitValue(list.get(position));
                    }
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
