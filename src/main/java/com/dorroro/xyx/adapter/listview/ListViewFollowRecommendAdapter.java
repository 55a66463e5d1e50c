/*
 * Binds FollowJsonServerDataMsgList entries through CommonAdapter's convert hook. Each row shows
 * nickname, signature, follow count and avatar, and has an add-follow button. A tap on that button
 * goes to the AddFollowCallBack set through setMyAddFollowCallBack, but only when the entry's user
 * id is non-empty. The button's look is not changed here; it comes from the row layout.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

public class ListViewFollowRecommendAdapter extends CommonAdapter<FollowJsonServerDataMsgList> {
    /**
     * Receives add-follow taps; it must be set before a tap on an entry with a user id, since
     * onClick calls it unchecked.
     */
    private AddFollowCallBack myAddFollowCallBack;


    public ListViewFollowRecommendAdapter(Context context, List<FollowJsonServerDataMsgList> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    public void setMyAddFollowCallBack(AddFollowCallBack myAddFollowCallBack) {
        this.myAddFollowCallBack = myAddFollowCallBack;
    }

    @Override
    public void convert(ViewHolder holder, final FollowJsonServerDataMsgList bean, final int position) {
        ImageView tvHead = holder.getView(R.id.iv_follow_recommend_head);
        // An exception while binding leaves the remaining fields unset and is swallowed; the
        // button listener is still attached afterwards.
        try {
            String nickname = bean.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.setText(R.id.tv_follow_recommend_name, nickname);
            } else {
                holder.setText(R.id.tv_follow_recommend_name, "");
            }
            String signature = bean.getSignature();
            if (!TextUtils.isEmpty(signature)) {
                holder.setText(R.id.tv_follow_recommend_signature, signature);
            } else {
                holder.setText(R.id.tv_follow_recommend_signature, "");
            }
            int followCount = bean.getFollowCount();
            // For a count of 7 the text is the R.string.have text, then "7", then the
            // R.string.person_already_follow text.
            holder.setText(R.id.tv_follow_recommend_counts, ct.getString(R.string.have) + followCount + ct.getString(R.string.person_already_follow));
            String imageUrl = bean.getAvatar_small();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Only URLs starting with "http:" or "https:" are loaded; other values show
                // default_head.
                if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                    CommonUtils.imageLoadPicture(ct, tvHead, imageUrl, R.drawable.ic_launcher);
                } else {
                    tvHead.setImageResource(R.drawable.default_head);
                }
            } else {
                // A null or empty avatar URL shows default_head.
                tvHead.setImageResource(R.drawable.default_head);
            }
        } catch (Exception e) {
        }
        holder.getView(R.id.tv_follow_recommend_addfollow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on entries with a null or empty user id do nothing.
                if(!TextUtils.isEmpty(bean.getUserid())){
                    myAddFollowCallBack.addFollow(bean, position);
                }
            }
        });

    }

    /**
     * Implemented by the list's owner to follow the given entry at the given position.
     */
    public interface AddFollowCallBack {
        void addFollow(FollowJsonServerDataMsgList bean, int position);
    }
}
