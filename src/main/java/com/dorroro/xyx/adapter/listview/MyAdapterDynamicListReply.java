/*
 * Binds the star comments nested under a post. Each row shows the commenter stored on the item
 * itself, plus the content, floor number, like icon and count, a trimmed time and an optional
 * reply preview. The feed adapter sets that commenter on every item before it creates this
 * adapter. There is no callback, and the like icon's listener does nothing.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.dynamic.DynamicArrayStarcommentCommList;
import com.dorroro.xyx.bean.service.dynamic.DynamicCommListReply;
import com.dorroro.xyx.bean.service.dynamic.DynamicCommListReplyContent;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

public class MyAdapterDynamicListReply extends CommonAdapter<DynamicArrayStarcommentCommList> {
    public MyAdapterDynamicListReply(Context context, List<DynamicArrayStarcommentCommList> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, DynamicArrayStarcommentCommList bean, int position) {
        // The user is read from the item, not from a shared field. An item without a user leaves
        // the head and nickname views as a recycled row last set them.
        NewThingsListMsgSenduser user = bean.getUser();
        if (user != null) {
            String avatar_small = user.getAvatar_small();
            if (!TextUtils.isEmpty(avatar_small)) {
                CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_idr_user_head),
                        avatar_small, R.drawable.default_head);
            } else {
                holder.setImageResource(R.id.iv_idr_user_head, R.drawable.default_head);
            }
            holder.setText(R.id.tv_idr_user_nickname, user.getNickname());
        }
        if (bean.isIslike()) {
            holder.setImageResource(R.id.iv_idr_fabulous, R.drawable.newthings_already_fabulous);
        } else {
            holder.setImageResource(R.id.iv_idr_fabulous, R.drawable.newthings_fabulous);
        }
        holder.setText(R.id.tv_idr_desc, bean.getContent());
        holder.setText(R.id.tv_idr_floor, bean.getFloor() + "楼");
        String publishtime = bean.getCreate_time();
        // Drops the first two and last three characters when the value is longer than 11
        // characters. For example, 19 characters become 14.
        if (publishtime != null && publishtime.length() > 11) {
            publishtime = publishtime.substring(2, publishtime.length() - 3);
        }
        holder.setText(R.id.tv_idr_time, publishtime);
        if (bean.isIslike()) {
            holder.setImageResource(R.id.iv_idr_fabulous, R.drawable.newthings_already_fabulous);
        } else {
            holder.setImageResource(R.id.iv_idr_fabulous, R.drawable.newthings_fabulous);
        }
        // Shows the like count from the item. String.valueOf shows a zero count as "0" instead of
        // leaving the view empty.
        holder.setText(R.id.tv_idr_fabulous_count,String.valueOf(bean.getLikecount()));

        DynamicCommListReply reply = bean.getReply();
        // Made visible before the check so a row recycled from a reply-less item shows the label
        // again. The else branch hides it.
        holder.getView(R.id.tv_idr_replyer).setVisibility(View.VISIBLE);
        // Only the reply itself is checked here. Its user and content are then read directly, so
        // both must be present whenever a reply exists.
        if (reply != null) {
            holder.getView(R.id.ll_idr_reply).setVisibility(View.VISIBLE);
            NewThingsListMsgSenduser replyer = reply.getUser();
            DynamicCommListReplyContent content = reply.getContent();

            holder.setText(R.id.tv_idr_replyer, "回复" + replyer.getNickname());
            holder.setText(R.id.tv_idr_replyer_name, replyer.getNickname() + ":");
            holder.setText(R.id.tv_idr_replyer_floor, content.getFloor() + "楼");
            // Prefixes the reply content with the commenter's nickname. Without a user the line
            // keeps its previous text.
            if (user != null) {
                holder.setText(R.id.tv_idr_replyer_content, user.getNickname() + "~" + content.getContent());
            }
        } else {
            holder.getView(R.id.ll_idr_reply).setVisibility(View.GONE);
            holder.getView(R.id.tv_idr_replyer).setVisibility(View.GONE);
        }
        holder.getView(R.id.iv_idr_fabulous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
