/*
 * Binds one star comment per list row. The commenter's avatar and nickname come from a single user
 * set through setUser. The content, floor number, like icon, trimmed time and an optional reply
 * preview come from the row's item. Tapping the header area or the reply block passes the item and
 * its position to the CommentAndReplyCallBack, which must be set before rows can be tapped.
 * setUser should be called before rows are bound, because every row reads that same shared user.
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

public class MyAdapterDynamicDetailMoment extends CommonAdapter<DynamicArrayStarcommentCommList> {

    /**
     * Receives header and reply taps. It is called directly from the click listeners, so it must
     * be non-null before any of those views is tapped.
     */
    private CommentAndReplyCallBack mCommentAndReplyCallBack;
    /**
     * Shared by all rows. Its avatar and nickname are shown as the author of every comment, and
     * its nickname prefixes each reply's content line.
     */
    private NewThingsListMsgSenduser user;

    public void setUser(NewThingsListMsgSenduser user) {
        this.user = user;
    }

    public void setCommentAndReplyCallBack(CommentAndReplyCallBack mCommentAndReplyCallBack) {
        this.mCommentAndReplyCallBack = mCommentAndReplyCallBack;
    }

    /**
     * Lets the host react to taps. comment is called for the row header and reply for the reply
     * block; both receive the bound item and its adapter position.
     */
    public interface CommentAndReplyCallBack {
        void comment(DynamicArrayStarcommentCommList bean, int position);

        void reply(DynamicArrayStarcommentCommList bean, int position);
    }

    public MyAdapterDynamicDetailMoment(Context context, List<DynamicArrayStarcommentCommList> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, final DynamicArrayStarcommentCommList bean, final int position) {
        // When no user is set, the head and nickname views are not touched, so a recycled row
        // keeps the values it showed before.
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
        // Drops the first two and last three characters of the timestamp. For example, a
        // 19-character value becomes the 14 characters at indices 2 to 15. Values of 11 characters
        // or fewer are shown unchanged.
        if (publishtime != null && publishtime.length() > 11) {
            publishtime = publishtime.substring(2, publishtime.length() - 3);
        }
        holder.setText(R.id.tv_idr_time, publishtime);
        DynamicCommListReply reply = bean.getReply();
        // The replyer label is made visible first, so a recycled view that was hidden for an
        // earlier row without a reply shows again. The else branch hides it again when this row
        // has no reply.
        holder.getView(R.id.tv_idr_replyer).setVisibility(View.VISIBLE);
        // The preview needs both a reply and its user. Inside this branch the reply's content
        // object is read directly.
        if (reply != null && reply.getUser() != null) {
            holder.getView(R.id.ll_idr_reply).setVisibility(View.VISIBLE);
            NewThingsListMsgSenduser replyer = reply.getUser();
            DynamicCommListReplyContent content = reply.getContent();
            holder.setText(R.id.tv_idr_replyer, "回复" + replyer.getNickname());
            holder.setText(R.id.tv_idr_replyer_name, replyer.getNickname() + ":");
            holder.setText(R.id.tv_idr_replyer_floor, content.getFloor() + "楼");
            // Without a shared user the content line is not rewritten and keeps its previous text.
            if (user != null) {
                holder.setText(R.id.tv_idr_replyer_content, user.getNickname() + "~" + content.getContent());
            }
            holder.getView(R.id.ll_idr_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCommentAndReplyCallBack.reply(bean, position);
                }
            });
        } else {
            holder.getView(R.id.ll_idr_reply).setVisibility(View.GONE);
            holder.getView(R.id.tv_idr_replyer).setVisibility(View.GONE);
        }

        holder.getView(R.id.ll_idr_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentAndReplyCallBack.comment(bean, position);
            }
        });
        holder.getView(R.id.iv_idr_fabulous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
}
