/*
 * Binds one row of the user's comments: article content, publish time, comment text and the
 * replying user's head and nickname. A tap anywhere on the row is forwarded through
 * MyCommentCallback with the bean and its position.
 */
package com.dorroro.xyx.adapter.listview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.utils.CommonUtils;

import java.util.List;

/**
 * 我的评论模块数据ListView
 */

public class MyAdapterMyCommentList extends CommonAdapter<DynamicServerDataMsgContentArray> {

    /**
     * Must be set before any row is tapped; the row click calls it without a null check.
     */
    private MyCommentCallback myCommentCallback;

    public MyAdapterMyCommentList(Context context, List<DynamicServerDataMsgContentArray> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public void setMyCommentCallback(MyCommentCallback myCommentCallback) {
        this.myCommentCallback = myCommentCallback;
    }

    @Override
    public void convert(ViewHolder holder, final DynamicServerDataMsgContentArray bean, final int position) {
        holder.setText(R.id.tv_my_comment_theme_name, bean.getArticleContent());// 主题内容
        holder.setText(R.id.tv_my_comment_time, bean.getPublishtime());// 评论时间
        holder.setText(R.id.tv_my_comment_content, bean.getDescribe());// 评论内容
        NewThingsListMsgSenduser user = bean.getUser();// 回复者信息
        // When the user is present, the avatar is loaded with the default head as fallback.
        if (user != null) {
            CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_my_comment_head),
                    user.getAvatar_small(), R.drawable.default_head);// 回复者头像
            holder.setText(R.id.tv_my_comment_nickname, user.getNickname());// 回复者昵称
        } else {
            ((ImageView) holder.getView(R.id.iv_my_comment_head)).setImageResource(R.drawable.default_head);
            holder.setText(R.id.tv_my_comment_nickname, "");
        }
        // The listener is attached to the whole row view on every bind, replacing the one left
        // from the row's earlier bean and position.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myCommentCallback.onItem(bean, position);
            }
        });
    }

    public interface MyCommentCallback {
        void onItem(DynamicServerDataMsgContentArray bean, int position);
    }
}
