/*
 * Binds one comment in the post detail comment list: author head and nickname, like state and
 * count, floor, trimmed time, and, when the comment answers another, a reply block naming the
 * replied-to user and floor. Comment, reply and like taps are passed with the bean and its
 * position to the CommentAndReplyCallBack set through setCommentAndReplyCallBack. That callback is
 * invoked without a null check, so it must be set before the list can be tapped.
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

/**
 * 功能介绍：动态详情页面的评论列表adapter
 */
public class MyAdapterDynamicDetailListReply extends CommonAdapter<DynamicArrayStarcommentCommList> {

    public MyAdapterDynamicDetailListReply(Context context, List<DynamicArrayStarcommentCommList> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    /**
     * 接口回调，用于实现点击效果
     */
    private CommentAndReplyCallBack mCommentAndReplyCallBack;

    /**
     * This replaces any earlier callback. All three click listeners read this field at tap time,
     * so setting it after binding still takes effect.
     */
    public void setCommentAndReplyCallBack(CommentAndReplyCallBack callBack) {
        this.mCommentAndReplyCallBack = callBack;
    }

    @Override
    public void convert(ViewHolder holder, final DynamicArrayStarcommentCommList bean, final int position) {
        NewThingsListMsgSenduser user = bean.getUser();
        // A comment with no user leaves head and nickname as the view had them.
        if (user != null) {
            String avatar_small = user.getAvatar_small();//小头像
            if (!TextUtils.isEmpty(avatar_small)) {
                CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_idr_user_head), avatar_small, R.drawable.default_head);
            } else {
                holder.setImageResource(R.id.iv_idr_user_head, R.drawable.default_head);
            }
            holder.setText(R.id.tv_idr_user_nickname, user.getNickname());
        }

        if (bean.isIslike()) {//是否点过赞
            holder.setImageResource(R.id.iv_idr_fabulous, R.drawable.newthings_already_fabulous);
        } else {
            holder.setImageResource(R.id.iv_idr_fabulous, R.drawable.newthings_fabulous);
        }
        //点赞数量
        holder.setText(R.id.tv_idr_fabulous_count, String.valueOf(bean.getLikecount()));
        //评论内容
        holder.setText(R.id.tv_idr_desc, bean.getContent());
        //楼层
        holder.setText(R.id.tv_idr_floor, bean.getFloor() + "楼");
        //时间
        String publishtime = bean.getCreate_time();
        // This is the same trim as in the feed: times over 11 characters drop two at the front and
        // three at the end, so 19 characters become 14, while shorter times pass unchanged.
        if (publishtime != null && publishtime.length() > 11) {
            publishtime = publishtime.substring(2, publishtime.length() - 3);
        }
        holder.setText(R.id.tv_idr_time, publishtime);

        //回复内容
        DynamicCommListReply reply = bean.getReply();
        // The replyer label is made visible on each bind and hidden again in the no-reply branch,
        // so its visibility always follows the current comment.
        holder.getView(R.id.tv_idr_replyer).setVisibility(View.VISIBLE);
        // The reply block needs both a reply and its user. getContent is then used without a
        // check, so a reply with a user must also carry content.
        if (reply != null && reply.getUser() != null) {
            //显示回复区域
            holder.getView(R.id.ll_idr_reply).setVisibility(View.VISIBLE);
            NewThingsListMsgSenduser replyer = reply.getUser();
            DynamicCommListReplyContent content = reply.getContent();
            //回复谁的评论
            holder.setText(R.id.tv_idr_replyer, "回复" + replyer.getNickname());
            //几楼用户名
            holder.setText(R.id.tv_idr_replyer_name, replyer.getNickname() + ":");
            //几楼
            holder.setText(R.id.tv_idr_replyer_floor, content.getFloor() + "楼");
            //回复评论的内容
            if (user != null) {
                // The reply line starts with this comment author's nickname and a tilde, followed
                // by the replied content, and it is written only when the author is known.
                holder.setText(R.id.tv_idr_replyer_content, user.getNickname() + "~" + content.getContent());
            }
            //点击回复按钮
            holder.getView(R.id.ll_idr_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mCommentAndReplyCallBack.reply(bean, position);
                }
            });
        } else {
            //没有回复
            holder.getView(R.id.ll_idr_reply).setVisibility(View.GONE);
            holder.getView(R.id.tv_idr_replyer).setVisibility(View.GONE);
        }
        //点击评论
        holder.getView(R.id.ll_idr_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentAndReplyCallBack.comment(bean, position);
            }
        });

        //点赞
        holder.getView(R.id.ll_idr_fabulous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentAndReplyCallBack.fabulous(bean, position);
            }
        });
    }

    /**
     * 接口回调，用于实现点击事件
     */
    public interface CommentAndReplyCallBack {
        /**
         * 写评论
         */
        void comment(DynamicArrayStarcommentCommList bean, int position);

        /**
         * 回复
         */
        void reply(DynamicArrayStarcommentCommList bean, int position);

        /**
         * 给某条评论点赞
         */
        void fabulous(DynamicArrayStarcommentCommList bean, int position);
    }
}
