/*
 * Binds one post of the star-map community feed: author head and nickname, optional source group,
 * a description with a collapse toggle, reads, likes and comment count, a picture grid or video
 * cover, and a nested list of comments. Each bind first resets the views that vary between posts,
 * then reveals only what the current post needs, since CommonAdapter reuses rows. Taps on head,
 * more, like, row and share go to the DynamicListMore set through setDynamicListMore, which is
 * called without a null check and so must be registered before the list can be tapped.
 */
package com.dorroro.xyx.adapter.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.FollowNewsDynamicActivity;
import com.dorroro.xyx.activity.StarMapActivity;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.StarMapCommentActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.gridview.MyGridViewNewThingsPictureAdapter;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.common.StarGroupArticleAuthor;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.dynamic.DynamicArrayStarcomment;
import com.dorroro.xyx.bean.service.dynamic.DynamicArrayStarcommentCommList;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.view.MyGridViewNewThings;
import com.dorroro.xyx.view.MyRoleCreateListView;

import java.util.List;

/**
 * 功能介绍：星图社区item适配器
 */
public class MyAdapterCommunityList extends CommonAdapter<DynamicServerDataMsgContentArray> {

    /**
     * 动态列表的操作回调（头像、更多、点赞、item、分享）
     */
    private MyAdapterDynamicList.DynamicListMore mDynamicListMore;

    public void setDynamicListMore(MyAdapterDynamicList.DynamicListMore mDynamicListMore) {
        this.mDynamicListMore = mDynamicListMore;
    }

    public MyAdapterCommunityList(Context context, List<DynamicServerDataMsgContentArray> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(final ViewHolder holder, final DynamicServerDataMsgContentArray bean, final int position) {
        final TextView newThingsDesc = holder.getView(R.id.tv_idf_desc);
        // The source line is hidden by default and shown again only when the post has an author
        // group with a non-empty name.
        holder.getView(R.id.tv_idf_from_starmap_from).setVisibility(View.GONE);
        StarGroupArticleAuthor articleAuthor = bean.getArticleAuthor();
        if (articleAuthor != null && !TextUtils.isEmpty(articleAuthor.getName())) {
            holder.getView(R.id.tv_idf_from_starmap_from).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_idf_from_starmap_from, "来自星团: " + articleAuthor.getName());
        }
        // Each bind starts collapsed at three lines with the expand control visible, whatever
        // state the recycled view was left in.
        newThingsDesc.setTag(0);
        newThingsDesc.setMaxLines(3);
        holder.getView(R.id.tv_idf_display_more).setVisibility(View.VISIBLE);
        //选择显示的布局
        holder.getView(R.id.gv_idf_picture_lists).setVisibility(View.GONE);
        // Both the grid and the video are hidden here, and the resource branch below turns on at
        // most one of them.
        holder.getView(R.id.rl_idf_Video).setVisibility(View.GONE);

        NewThingsListMsgSenduser user = bean.getUser();
        // With no user, head and nickname are left untouched and no head listener is set.
        if (user != null) {
            String avatar_small = user.getAvatar_small();//小头像
            if (!TextUtils.isEmpty(avatar_small)) {
                CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_idf_user_head), avatar_small, R.drawable.default_head);
            } else {
                holder.setImageResource(R.id.iv_idf_user_head, R.drawable.default_head);
            }
            holder.setText(R.id.tv_idf_user_nickname, user.getNickname());
            //点头像事件
            holder.getView(R.id.iv_idf_user_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDynamicListMore.OnClickHead(v, bean);
                }
            });
        }

        if (bean.isIslike()) {
            holder.setImageResource(R.id.iv_idf_fabulous, R.drawable.newthings_already_fabulous);
        } else {
            holder.setImageResource(R.id.iv_idf_fabulous, R.drawable.newthings_fabulous);
        }

        // This shows the read count followed by 人阅读, for example 12人阅读.
        holder.setText(R.id.tv_idf_reading_volume_count, bean.getReads() + "人阅读");
        if (bean != null) {
            //发布时间
            String publishtime = bean.getPublishtime();
            // Times longer than 11 characters lose their first two and last three characters, so a
            // 19-character value keeps indices 2 through 15, which is 14 characters. Shorter
            // values and null pass through unchanged.
            if (publishtime != null && publishtime.length() > 11) {
                publishtime = publishtime.substring(2, publishtime.length() - 3);
            }
            holder.setText(R.id.tv_idf_release_time, publishtime);
            //动态描述
            newThingsDesc.setText(bean.getDescribe());
        }

        //点赞数量
        holder.setText(R.id.tv_idf_fabulous_count, String.valueOf(bean.getLikes()));

        //评论数量
        holder.setText(R.id.tv_idf_message_count, String.valueOf(bean.getComment()));

        //展开按钮
        holder.getView(R.id.tv_idf_display_more).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // This toggles between unlimited lines and three lines. getMaxLines needs API 16,
                // which the NewApi suppression covers.
                if (newThingsDesc.getMaxLines() != Integer.MAX_VALUE) {
                    newThingsDesc.setMaxLines(Integer.MAX_VALUE);
                } else {
                    newThingsDesc.setMaxLines(3);
                }
            }
        });

        holder.getView(R.id.iv_idf_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDynamicListMore.showMore(v, bean);
            }
        });

        //点击点赞
        holder.getView(R.id.iv_idf_fabulous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is passed so the receiver can tell which row was tapped.
                mDynamicListMore.fabulous(bean, position);
            }
        });

        //点击item事件
        holder.getView(R.id.ll_idf_activity_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user is the post author read at bind time and may be null when the post has
                // none.
                mDynamicListMore.onItemclick(bean, position, user);
            }
        });

        //分享按钮
        holder.getView(R.id.iv_dynamic_fragment_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDynamicListMore.onShare(bean, position);
            }
        });

        if (bean != null) {
            //图片
            NewThingsListMsgContentResource resource = bean.getResource();
            // Type 1 means pictures, and every other type is treated as video. The resource is
            // read without a null check, so every post must carry one.
            if (resource.getType() == 1) {
                //gridView九宫格中显示图片
                MyGridViewNewThings gvPictures = holder.getView(R.id.gv_idf_picture_lists);
                List<NTLMsgContentResourceImages> images = resource.getImages();
                if (images != null && images.size() > 0) {
                    gvPictures.setVisibility(View.VISIBLE);
                    // A fresh grid adapter is built on every bind from the post's image list, and
                    // the grid stays hidden when the list is null or empty.
                    MyGridViewNewThingsPictureAdapter myGridViewAdapter = new MyGridViewNewThingsPictureAdapter(ct, images);
                    gvPictures.setAdapter(myGridViewAdapter);
                }
            } else {
                // 视频显示
                holder.getView(R.id.rl_idf_Video).setVisibility(View.VISIBLE);
                //视频缩略图
                ImageView ivVideoBg = holder.getView(R.id.iv_idf_Video);
                String image = resource.getImage();
                if (!TextUtils.isEmpty(image)) {
                    // Glide is given the activity itself, which ties the request to that
                    // activity's lifecycle. A context that is none of these five activities loads
                    // no cover.
                    if (ct instanceof PersonalHomePageActivity) {
                        Glide.with((PersonalHomePageActivity) ct).load(image).into(ivVideoBg);
                    } else if (ct instanceof FollowNewsDynamicActivity) {
                        Glide.with((FollowNewsDynamicActivity) ct).load(image).into(ivVideoBg);
                    } else if (ct instanceof StarMapChatActivity) {
                        Glide.with((StarMapChatActivity) ct).load(image).into(ivVideoBg);
                    } else if (ct instanceof StarMapActivity) {
                        Glide.with((StarMapActivity) ct).load(image).into(ivVideoBg);
                    } else if (ct instanceof StarMapCommentActivity) {
                        Glide.with((StarMapCommentActivity) ct).load(image).into(ivVideoBg);
                    }
                } else {
                    // Without a cover URL, a default video background is shown.
                    ivVideoBg.setImageResource(R.drawable.default_video_bg);
                }
            }
            //评论内容
            if (bean.getStarcomment() == null) {
                // With no comment object the list is hidden but the expand control stays visible,
                // while an empty comment list below hides both.
                holder.getView(R.id.lv_idf_details_moment_lists).setVisibility(View.GONE);
            } else {
                DynamicArrayStarcomment starcomment = bean.getStarcomment();
                if (starcomment == null || starcomment.getCommlist() == null || starcomment.getCommlist().size() == 0) {
                    holder.getView(R.id.lv_idf_details_moment_lists).setVisibility(View.GONE);
                    holder.getView(R.id.tv_idf_display_more).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.lv_idf_details_moment_lists).setVisibility(View.VISIBLE);
                    MyRoleCreateListView myRoleCreateListView = holder.getView(R.id.lv_idf_details_moment_lists);
                    MyAdapterDynamicListReply myAdapterDynamicListReply;
                    try {
                        List<DynamicArrayStarcommentCommList> commlist = starcomment.getCommlist();
                        if (commlist != null && commlist.size() > 0) {
                            // Each comment's user is set to the post author, which changes the
                            // beans in the post's own list before the reply adapter reads them.
                            for (int i = 0; i < commlist.size(); i++) {
                                commlist.get(i).setUser(user);
                            }
                            myAdapterDynamicListReply = new MyAdapterDynamicListReply(ct, commlist, R.layout.item_dynamic_reply);
                            myRoleCreateListView.setAdapter(myAdapterDynamicListReply);
                        }
                    } catch (Exception e) {
                        // Any exception while building the comment adapter clears the list instead
                        // of ending the bind.
                        myRoleCreateListView.setAdapter(null);
                    }
                }
            }
        }
    }
}
