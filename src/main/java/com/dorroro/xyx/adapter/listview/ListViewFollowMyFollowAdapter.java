/*
 * Adapts a list of MyFollowFriendInfo entries for a ListView that mixes index header rows with
 * friend rows, chosen per entry by isFriendName(). Friend rows show name, signature, follow count
 * and head image. Their divider is hidden on the last row or before a header whose one-character
 * name is in the constructor's index strings. Tapping a friend row's cancel-follow image passes
 * the entry and its position to the CancelFollowCallBack set through setmCancelFollowCallBack.
 * That callback has to be set before any such tap, because the click handler calls it without a
 * check.
 */
package com.dorroro.xyx.adapter.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.db.MyFollowFriendInfo;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

@SuppressLint("InflateParams")
public class ListViewFollowMyFollowAdapter extends BaseAdapter {
    private ViewHolder viewHolder;
    private Context context;
    private List<MyFollowFriendInfo> list;
    /**
     * Used only with contains() to recognise a header as the next entry when deciding whether to
     * hide a divider.
     */
    private List<String> indexStr;
    /**
     * When false the cancel-follow image is hidden, but its click listener is still attached.
     */
    private boolean isShowFollowBtn;

    public ListViewFollowMyFollowAdapter(Context _context, List<MyFollowFriendInfo> _list,String[] _indexStr,boolean isShowHead) {
        context = _context;
        list = _list;
        this.indexStr = Arrays.asList(_indexStr);
        isShowFollowBtn = isShowHead;
    }

    /**
     * Receives cancel-follow taps; onClick dereferences it directly, so it must be set before the
     * list can be tapped.
     */
    private CancelFollowCallBack mCancelFollowCallBack;

    public void setmCancelFollowCallBack(CancelFollowCallBack mCancelFollowCallBack) {
        this.mCancelFollowCallBack = mCancelFollowCallBack;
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

    /**
     * 重写此方法让列表中的项目指定位置的选项是否可用。
     */
    @Override
    public boolean isEnabled(int position) {
        // A row is enabled only when its entry is a friend, so header rows ignore selection; an
        // empty list defers to BaseAdapter.
        return list.size() > 0 ? list.get(position).isFriendName() : super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Decides both the layout inflated and how the row is bound.
        boolean isHasImageView = list.get(position).isFriendName();
        View temp;
        // A new row and holder are built on every call; convertView is not reused.
        viewHolder = new ViewHolder();
        if (!isHasImageView) {
            temp = LayoutInflater.from(context).inflate(R.layout.item_contacts_lists_index, null);
            viewHolder.indexTv = (TextView) temp.findViewById(R.id.indexTv);
        } else {
            temp = LayoutInflater.from(context).inflate(R.layout.item_follow_myfollow_fragment, null);
            viewHolder.itemTvName = (TextView) temp.findViewById(R.id.tv_follow_myfollow_name);
            viewHolder.itemTvSignature = (TextView) temp.findViewById(R.id.tv_follow_myfollow_signature);
            viewHolder.itemTvCount = (TextView) temp.findViewById(R.id.tv_follow_myfollow_count);
            viewHolder.itemIvHead = (ImageView) temp.findViewById(R.id.iv_follow_myfollow_head);
            viewHolder.itemIvCancelfollow = (ImageView) temp.findViewById(R.id.iv_follow_myfollow_cancelfollow);
            if(!isShowFollowBtn){
                viewHolder.itemIvCancelfollow.setVisibility(View.GONE);
            }
            if(position <= list.size() -1){
                // The last row hides its divider. Otherwise the divider is hidden when the next
                // entry's name is exactly one character and in indexStr, e.g. "A" with indexStr
                // {"A","B"}; a next name "Amy" keeps it.
                if(position == list.size() - 1){
                    temp.findViewById(R.id.tv_follow_recommend_splitline).setVisibility(View.GONE);
                }else{
                    String item_temp = list.get(position + 1).getFriendName();
                    if(item_temp.length() == 1 && indexStr.contains(item_temp)){
                        temp.findViewById(R.id.tv_follow_recommend_splitline).setVisibility(View.GONE);
                    }
                }
            }
        }
        if (!isHasImageView) {
            viewHolder.indexTv.setText(list.get(position).getFriendName());
        } else {
            // Any exception while binding skips the remaining fields and is swallowed; the click
            // listener below is still attached.
            try{
                MyFollowFriendInfo bean = list.get(position);
                String name = bean.getFriendName();
                if (!TextUtils.isEmpty(name)) {
                    viewHolder.itemTvName.setText(name);
                } else {
                    viewHolder.itemTvName.setText("");
                }
                String signature = bean.getSignature();
                if (!TextUtils.isEmpty(signature)) {
                    viewHolder.itemTvSignature.setText(signature);
                } else {
                    viewHolder.itemTvSignature.setText("");
                }
                int followCount = bean.getFollowCount();
                // Follow count text is the R.string.have text, the number, then the
                // R.string.person_already_follow text, e.g. 5 gives have + "5" + suffix.
                viewHolder.itemTvCount.setText(context.getString(R.string.have) + followCount + context.getString(R.string.person_already_follow));
                String url = bean.getImageUrl();
                if(!TextUtils.isEmpty(url)){
                    // Only URLs starting with "http:" or "https:" are loaded; other values show
                    // default_head.
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        CommonUtils.imageLoadPicture(context,viewHolder.itemIvHead,url,R.drawable.ic_launcher);
                    } else {
                        viewHolder.itemIvHead.setImageResource(R.drawable.default_head);
                    }
                } else {
                    // A null or empty URL shows default_head.
                    viewHolder.itemIvHead.setImageResource(R.drawable.default_head);
                }
            }catch(Exception e){
            }
            // The listener captures the final position and reads the entry from the list only at
            // click time, so it reports whatever entry is at that index when tapped.
            viewHolder.itemIvCancelfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     mCancelFollowCallBack.cancelFollow(list.get(position), position);
                }
            });
        }
        return temp;
    }

    @SuppressWarnings("unused")
    private class ViewHolder {
        private TextView indexTv;
        private ImageView itemIvCancelfollow, itemIvHead;
        private TextView itemTvName, itemTvSignature, itemTvCount;
    }


    /**
     * Implemented by the owner of the list to act on a cancel-follow request for one entry and its
     * position.
     */
    public interface CancelFollowCallBack {
        void cancelFollow(MyFollowFriendInfo bean, int position);

    }

}
