/*
 * Binds one feed entry. It sets the sender's head and nickname, like state and counts, the publish
 * time and description, and either an image grid or a video cover. Before binding, each row is
 * reset: the description is collapsed to three lines and both media panels are hidden, so recycled
 * views do not keep the previous entry's expanded text or media. Taps on the head, the more
 * button, the like icon and the row body are all forwarded to one INewThingsMore callback, which
 * must be set before use.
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
import com.dorroro.xyx.activity.NewThingsActivity;
import com.dorroro.xyx.adapter.gridview.MyGridViewNewThingsPictureAdapter;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsg;
import com.dorroro.xyx.bean.service.NewThingsListMsgContent;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.view.MyGridViewNewThings;

import java.util.List;

/**
 * 动态ListView
 */
public class MyAdapterNewThingsList extends CommonAdapter<NewThingsListMsg> {

    /**
     * Single receiver for every button in the row; the listeners call it without a null check.
     */
    private INewThingsMore mINewThingsMore;

    public void setMiNewThingsMore(INewThingsMore miNewThingsMore) {
        mINewThingsMore = miNewThingsMore;
    }

    public MyAdapterNewThingsList(Context content, List<NewThingsListMsg> datas, int layoutId) {
        super(content, datas, layoutId);
    }

    @Override
    @SuppressLint("NewApi")
    public void convert(final ViewHolder holder, final NewThingsListMsg bean, final int position) {
        final TextView newThingsDesc = (TextView) holder.getView(R.id.tv_newthings_desc);// 获取编辑的实体
        // The tag is reset to 0 on every bind.
        newThingsDesc.setTag(0);// 默认全文标志位为0
        // A row left expanded (MAX_VALUE) by an earlier entry is collapsed back to three lines; a
        // row already at three lines is left alone.
        if (newThingsDesc.getMaxLines() == Integer.MAX_VALUE) {
            newThingsDesc.setMaxLines(3);
        }
        // Both media panels start hidden; the resource-type branch further down reopens only the
        // one that matches.
        holder.getView(R.id.gv_newthings_picture_lists).setVisibility(View.GONE);// 关闭动态图片文件
        holder.getView(R.id.rl_newthings_Video).setVisibility(View.GONE);// 关闭视频文件
        NewThingsListMsgSenduser senduser = bean.getSenduser();// 获取发送动态的用户资料
        if (senduser != null) {
            String avatar_small = senduser.getAvatar_small();// 获取用户头像信息
            // 判断头像是否需要加载本地默认照片
            if (!TextUtils.isEmpty(avatar_small)) {
                // 联网加载图片
                CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_newThings_user_head),
                        avatar_small, R.drawable.default_head);
            } else {
                holder.setImageResource(R.id.iv_newThings_user_head, R.drawable.default_head);
            }
            holder.setText(R.id.tv_newThings_user_nickname, senduser.getNickname());// 设置发送动态的用户名
            // 点击头像监听事件
            holder.getView(R.id.iv_newThings_user_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mINewThingsMore.OnClickHead(v, bean);
                }
            });
        } else {
            holder.setText(R.id.tv_newThings_user_nickname, "");
            holder.setImageResource(R.id.iv_newThings_user_head, R.drawable.default_head);
            // Clears the head listener when there is no sender, so a recycled row cannot report a
            // tap for the entry it showed before.
            holder.getView(R.id.iv_newThings_user_head).setOnClickListener(null);
        }
        // The icon follows the bean's islike flag only; tapping the icon does not change it here
        // but goes to fabulous.
        if (bean.isIslike()) {// 判断点赞赞过还是没赞 true是赞过 false是没赞过
            holder.setImageResource(R.id.iv_newthings_fabulous, R.drawable.newthings_already_fabulous);
        } else {
            holder.setImageResource(R.id.iv_newthings_fabulous, R.drawable.newthings_fabulous);
        }
        // 设置发送时间和具体文件
        NewThingsListMsgContent content = bean.getContent();
        // Without content, the time and description are not set, so they keep whatever the view
        // held before.
        if (content != null) {
            holder.setText(R.id.tv_newThings_release_time, content.getPublishtime());// 设置发送动态时间
            newThingsDesc.setText(content.getDescribe());// 设置具体文件
        }
        // Counts are turned into strings with String.valueOf before they are shown, for example a
        // like count of 12 shows "12".
        holder.setText(R.id.tv_newthings_fabulous_count, String.valueOf(bean.getLikecount()));// 点赞数
        holder.setText(R.id.tv_newthings_message_count, String.valueOf(bean.getCommentcount()));// 回复数
        // 点击展开或收起动态内容
        holder.getView(R.id.tv_newthings_display_more).setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // Toggles between unlimited and three lines by testing for MAX_VALUE, the same
                // marker used by the reset at the start of convert.
                if (newThingsDesc.getMaxLines() != Integer.MAX_VALUE) {
                    newThingsDesc.setMaxLines(Integer.MAX_VALUE);
                } else {
                    newThingsDesc.setMaxLines(3);
                }
            }
        });
        // 点击更多事件
        holder.getView(R.id.iv_newThings_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mINewThingsMore.showMore(v, bean);
            }
        });
        // 点赞事件
        holder.getView(R.id.iv_newthings_fabulous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mINewThingsMore.fabulous(bean, position);
            }
        });
        // 点击监听listview具体项信息
        holder.getView(R.id.ll_newthings_activity_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mINewThingsMore.onItemclick(bean, position);
            }
        });
        // 自定义控件绑定数据
        if (content != null) {
            NewThingsListMsgContentResource resource = content.getResource();
            // Type 1 means images; every other type value is treated as video.
            if (resource.getType() == 1) {
                MyGridViewNewThings gvPictures = (MyGridViewNewThings) holder.getView(R.id.gv_newthings_picture_lists);
                List<NTLMsgContentResourceImages> images = resource.getImages();
                // The grid is shown only when there is at least one image; a null or empty list
                // leaves it hidden.
                if (images != null && images.size() > 0) {
                    gvPictures.setVisibility(View.VISIBLE);
                    // A new picture adapter is created on every bind from this entry's image list.
                    MyGridViewNewThingsPictureAdapter myGridViewAdapter = new MyGridViewNewThingsPictureAdapter(ct, images);
                    gvPictures.setAdapter(myGridViewAdapter);
                }
            } else {
                holder.getView(R.id.rl_newthings_Video).setVisibility(View.VISIBLE);
                ImageView ivVideoBg = (ImageView) holder.getView(R.id.iv_newthings_Video);
                String image = resource.getImage();// 图片地址
                if (!TextUtils.isEmpty(image)) {
                    // 联网加载图片
                    Glide.with((NewThingsActivity) ct).load(image).into(ivVideoBg);
                } else {
                    // Without a cover URL, a local default video background is shown.
                    ivVideoBg.setImageResource(R.drawable.default_video_bg);
                }
            }
        }
    }

    /**
     * 自定义接口用于回调按钮点击事件到Activity
     */
    public interface INewThingsMore {
        /**
         * showMore and OnClickHead also receive the tapped view, while fabulous and onItemclick
         * receive the row position, so the host can update that item in the list.
         */
        void showMore(View v, NewThingsListMsg newThingsListMsg);// 编辑显示详情

        void OnClickHead(View v, NewThingsListMsg newThingsListMsg);// 点击头像，查看用户详细资料

        /**
         * Called when the like icon is tapped, with the entry and its row position.
         */
        void fabulous(NewThingsListMsg newThingsListMsg, int position);

        void onItemclick(NewThingsListMsg newThingsListMsg, int position);// 点击listview具体项事件
    }
}
