/*
 * Binds StarmapListMsgStarmapList entries through CommonAdapter's convert hook, showing name,
 * signature, follow count and avatar. The follow button gets "加关注" or "取消关注", a top icon and a
 * colour chosen from isIsfollow(). Every tap on that button goes to the FollowStarmapCallBack set
 * through setFollowCallBack, with the entry and its position. Unlike the user-list adapters, there
 * is no user id check before the callback.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.starmap.StarmapListMsgStarmapList;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

public class ListViewFollowStarmapAdapter extends CommonAdapter<StarmapListMsgStarmapList> {
    /**
     * Called on every follow-button tap without a null check, so it must be set before the list
     * can be tapped.
     */
    private FollowStarmapCallBack followCallBack;


    public ListViewFollowStarmapAdapter(Context context, List<StarmapListMsgStarmapList> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    public void setFollowCallBack(FollowStarmapCallBack followCallBack) {
        this.followCallBack = followCallBack;
    }

    @Override
    public void convert(ViewHolder holder, final StarmapListMsgStarmapList bean, final int position) {
        ImageView tvHead = holder.getView(R.id.iv_follow_recommend_head);
        // The row's name comes from getName(); an exception in this block skips the remaining
        // fields and is swallowed.
        try {
            String nickname = bean.getName();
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
            int followCount = bean.getFollowcount();
            // The count comes from getFollowcount(); for 9 the text is the R.string.have text,
            // then "9", then the R.string.person_already_follow text.
            holder.setText(R.id.tv_follow_recommend_counts, ct.getString(R.string.have) + followCount + ct.getString(R.string.person_already_follow));
            String imageUrl = bean.getAvatarurl();
            if (!TextUtils.isEmpty(imageUrl)) {
                // Only URLs starting with "http:" or "https:" are loaded; everything else shows
                // default_head.
                if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
                    CommonUtils.imageLoadPicture(ct, tvHead, imageUrl, R.drawable.ic_launcher);
                } else {
                    tvHead.setImageResource(R.drawable.default_head);
                }
            } else {
                // A null or empty getAvatarurl() value shows default_head.
                tvHead.setImageResource(R.drawable.default_head);
            }
        } catch (Exception e) {
        }
        TextView tvFollow = holder.getView(R.id.tv_follow_recommend_addfollow);
        Drawable drawable;
        // Not followed gives the add icon, "加关注" and gold text; followed gives the other icon,
        // "取消关注" and the unselected menu colour.
        if (!bean.isIsfollow()){
            drawable = ct.getResources().getDrawable(R.drawable.recommend_add_follow);
            tvFollow.setText("加关注");
            tvFollow.setTextColor(ct.getResources().getColor(R.color.gold));
        }else{
            drawable = ct.getResources().getDrawable(R.drawable.mefollow_add_follow);
            tvFollow.setText("取消关注");
            tvFollow.setTextColor(ct.getResources().getColor(R.color.main_menu_font_unselected));
        }
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The icon is drawn above the text using the bounds set just before.
        tvFollow.setCompoundDrawables(null, drawable, null, null);
        tvFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same callback handles both states; the receiver reads isIsfollow to decide
                // between follow and unfollow.
                followCallBack.addFollow(bean, position);
            }
        });

    }
    /**
     * Implemented by the list's owner to act on a follow or unfollow tap for the given entry and
     * position.
     */
    public interface FollowStarmapCallBack {
        void addFollow(StarmapListMsgStarmapList bean, int position);
    }
}
