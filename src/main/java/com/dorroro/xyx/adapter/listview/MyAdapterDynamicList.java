/*
 * Binds one post per row of a feed list. Each row shows an author header with an optional follow
 * button, like state and counts, a trimmed publish time, a collapsible description, either an
 * image grid or a video cover, and a nested list of star comments. Taps on the head, more icon,
 * like icon, share icon and row body go to the DynamicListMore, and taps on the follow button go
 * to the OnClickCallback; both must be set before those views are tapped. The user field is shared
 * across rows: a post with its own user overwrites it, and a post without one reuses the user
 * bound last.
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
import com.dorroro.xyx.activity.CollectionActivity;
import com.dorroro.xyx.activity.FollowNewsDynamicActivity;
import com.dorroro.xyx.activity.StarMapActivity;
import com.dorroro.xyx.activity.StarMapChatActivity;
import com.dorroro.xyx.activity.my.PersonalHomePageActivity;
import com.dorroro.xyx.adapter.gridview.MyGridViewNewThingsPictureAdapter;
import com.dorroro.xyx.baseadapter.utils.CommonAdapter;
import com.dorroro.xyx.baseadapter.utils.ViewHolder;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContentResource;
import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;
import com.dorroro.xyx.bean.service.dynamic.DynamicArrayStarcomment;
import com.dorroro.xyx.bean.service.dynamic.DynamicArrayStarcommentCommList;
import com.dorroro.xyx.bean.service.dynamic.DynamicServerDataMsgContentArray;
import com.dorroro.xyx.global.callback.OnClickCallback;
import com.dorroro.xyx.global.callback.OnSureCallback;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.view.MyGridViewNewThings;
import com.dorroro.xyx.view.MyRoleCreateListView;

import java.util.List;

/**
 * 动态适配器
 */
public class MyAdapterDynamicList
        extends
        CommonAdapter<DynamicServerDataMsgContentArray> {
    /**
     * Receives head, more, like, share and row-body taps. It is called directly from the
     * listeners, so it must be set before the list is shown.
     */
    private DynamicListMore mDynamicListMore;
    /**
     * Holds the author bound most recently. convert overwrites it whenever a post has a user, so
     * it is also what a post without a user displays and what that post's star comments are
     * stamped with.
     */
    private NewThingsListMsgSenduser user;
    private OnClickCallback<NewThingsListMsgSenduser> mOnClickCallback;
    private OnSureCallback<NewThingsListMsgSenduser> mOnSureCallback;
    /**
     * Set only by the four-argument constructor. With the three-argument constructor it stays
     * false and the follow button's visibility is never changed here.
     */
    private boolean isShowFollow;

    public void setDynamicListMore(DynamicListMore mDynamicListMore) {
        this.mDynamicListMore = mDynamicListMore;
    }

    public void setmOnClickCallback(OnClickCallback<NewThingsListMsgSenduser> mOnClickCallback) {
        this.mOnClickCallback = mOnClickCallback;
    }

    public void setmOnSureCallback(OnSureCallback<NewThingsListMsgSenduser> mOnSureCallback) {
        this.mOnSureCallback = mOnSureCallback;
    }

    public void setUser(NewThingsListMsgSenduser user) {
        this.user = user;
    }

    /**
     * When it is 1, the share icon is swapped for another drawable. Any other value keeps the icon
     * from the layout.
     */
    private int type;

    public void setType(int type) {
        this.type = type;
    }

    public MyAdapterDynamicList(Context context, List<DynamicServerDataMsgContentArray> datas,
                                int layoutId) {
        super(context, datas, layoutId);

    }

    public MyAdapterDynamicList(Context context, List<DynamicServerDataMsgContentArray> datas, int layoutId, boolean isShowFollow) {
        super(context, datas, layoutId);
        this.isShowFollow = isShowFollow;
    }

    @Override
    public void convert(ViewHolder holder, final DynamicServerDataMsgContentArray bean, final int position) {
        // Every bind resets the description to three lines and hides both media containers. This
        // keeps an expanded text or a visible grid from a recycled view out of this row.
        final TextView newThingsDesc = (TextView) holder.getView(R.id.tv_idf_desc);
        newThingsDesc.setTag(0);
        newThingsDesc.setMaxLines(3);
        holder.getView(R.id.gv_idf_picture_lists).setVisibility(View.GONE);
        holder.getView(R.id.rl_idf_Video).setVisibility(View.GONE);

        if (bean.getUser() != null) {
            user = bean.getUser();
        }
        // Captures this row's author, so the click listeners keep it after later rows overwrite
        // the shared field.
        final NewThingsListMsgSenduser rowUser = user;
        if (user != null) {

            // Needs GlobalData.mCurrentUserInfo to be set. The follow button is shown only when
            // enabled in the constructor and only for other users' posts. When enabled, a post by
            // the current user hides the button.
            if (isShowFollow && user.getId() != GlobalData.mCurrentUserInfo.getId()) {
                holder.getView(R.id.iv_fndf_list_cancelfollow).setVisibility(View.VISIBLE);

                // The map is looked up by user id. If the id is present the already-followed
                // drawable is shown; otherwise the add-follow drawable is shown.
                if (GlobalData.followInfosMap.containsKey(user.getId())) {
                    holder.setImageResource(R.id.iv_fndf_list_cancelfollow, R.drawable.mefollow_add_follow);
                } else {
                    holder.setImageResource(R.id.iv_fndf_list_cancelfollow, R.drawable.recommend_add_follow);
                }

                holder.getView(R.id.iv_fndf_list_cancelfollow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the user shown in this row.
                        mOnClickCallback.onClick(rowUser);
                    }
                });
            } else if (isShowFollow) {
                // When the follow feature is on and the post is the current user's own, the button
                // is hidden so a recycled row does not show it.
                holder.getView(R.id.iv_fndf_list_cancelfollow).setVisibility(View.GONE);
            }

            // The head listener passes the whole post, not just the user, to the callback.
            holder.getView(R.id.iv_idf_user_head).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDynamicListMore.OnClickHead(v, bean);
                }
            });
            String avatar_small = user.getAvatar_small();

            if (!TextUtils.isEmpty(avatar_small)) {
                CommonUtils.imageLoadPicture(ct, (ImageView) holder.getView(R.id.iv_idf_user_head),
                        avatar_small, R.drawable.default_head);
            } else {
                holder.setImageResource(R.id.iv_idf_user_head, R.drawable.default_head);
            }

            holder.setText(R.id.tv_idf_user_nickname, user.getNickname());
        }

        if (bean.isIslike()) {
            holder.setImageResource(R.id.iv_idf_fabulous, R.drawable.newthings_already_fabulous);
        } else {
            holder.setImageResource(R.id.iv_idf_fabulous, R.drawable.newthings_fabulous);
        }
        holder.setText(R.id.tv_idf_reading_volume_count, bean.getReads() + "人阅读");

        if (bean != null) {
            // 赋值

            String publishtime = bean.getPublishtime();
            // Uses the same trim as the comment rows: the first two and last three characters are
            // dropped when the value is longer than 11 characters.
            if (publishtime != null && publishtime.length() > 11) {
                publishtime = publishtime.substring(2, publishtime.length() - 3);
            }
            holder.setText(R.id.tv_idf_release_time, publishtime);
            newThingsDesc.setText(bean.getDescribe());
        }
        holder.setText(R.id.tv_idf_fabulous_count, String.valueOf(bean.getLikes()));
        holder.setText(R.id.tv_idf_message_count, String.valueOf(bean.getComment()));
        holder.getView(R.id.tv_idf_display_more).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Toggles between unlimited lines and three. Because convert resets the limit to
                // three on each bind, an expanded description collapses again once the row is
                // rebound.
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
        holder.getView(R.id.iv_idf_fabulous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDynamicListMore.fabulous(bean, position);
            }
        });
        holder.getView(R.id.ll_idf_activity_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the user this row was bound with.
                mDynamicListMore.onItemclick(bean, position, rowUser);
            }
        });


        // Only type 1 changes the icon, and the icon is not reset for other types. Mixing types
        // within one adapter therefore depends on the layout default.
        if (type == 1) {
            ((ImageView) holder.getView(R.id.iv_dynamic_fragment_share)).setImageResource(R.drawable.resource_picture_undisplay_follow);
        }

        holder.getView(R.id.iv_dynamic_fragment_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mDynamicListMore.onShare(bean, position);
            }
        });
        if (bean != null) { // 赋值

            NewThingsListMsgContentResource resource = bean.getResource();

            // Type 1 means pictures; any other type is treated as video. The grid becomes visible
            // only when there is at least one image; otherwise it stays hidden from the reset at
            // the top. A new grid adapter is built on each bind.
            if (resource.getType() == 1) {
                MyGridViewNewThings gvPictures = (MyGridViewNewThings) holder
                        .getView(R.id.gv_idf_picture_lists);
                List<NTLMsgContentResourceImages> images = resource.getImages();
                if (images != null && images.size() > 0) {
                    gvPictures.setVisibility(View.VISIBLE);
                    MyGridViewNewThingsPictureAdapter myGridViewAdapter = new MyGridViewNewThingsPictureAdapter(
                            ct, images);
                    gvPictures.setAdapter(myGridViewAdapter);
                }
            } else {
                holder.getView(R.id.rl_idf_Video).setVisibility(View.VISIBLE);
                ImageView ivVideoBg = (ImageView) holder.getView(R.id.iv_idf_Video);
                String image = resource.getImage();
                if (!TextUtils.isEmpty(image)) {
                    // Glide gets the activity only when ct is one of the five listed activities.
                    // For any other context no load starts, and the cover keeps whatever it showed
                    // before.
                    if (ct instanceof PersonalHomePageActivity) {
                        Glide.with((PersonalHomePageActivity) ct).load(image).into(ivVideoBg);
                    } else if (ct instanceof FollowNewsDynamicActivity) {
                        Glide.with((FollowNewsDynamicActivity) ct).load(image).into(ivVideoBg);
                    } else if (ct instanceof StarMapChatActivity) {
                        Glide.with((StarMapChatActivity) ct).load(image).into(ivVideoBg);
                    } else if (ct instanceof StarMapActivity) {
                        Glide.with((StarMapActivity) ct).load(image).into(ivVideoBg);
                    } else if (ct instanceof CollectionActivity) {
                        Glide.with((CollectionActivity) ct).load(image).into(ivVideoBg);
                    }
                } else {
                    ivVideoBg.setImageResource(R.drawable.default_video_bg);
                }
            }
            //星评显示
            holder.getView(R.id.tv_idf_display_more).setVisibility(View.VISIBLE);
            if (bean.getStarcomment() == null) {
                holder.getView(R.id.lv_idf_details_moment_lists).setVisibility(View.GONE);
            } else {

                DynamicArrayStarcomment starcomment = bean
                        .getStarcomment();
                // 星评
                if (starcomment == null || starcomment.getCommlist() == null
                        || starcomment.getCommlist().size() == 0) {
                    holder.getView(R.id.lv_idf_details_moment_lists).setVisibility(View.GONE);
                    holder.getView(R.id.tv_idf_display_more).setVisibility(View.GONE);
                } else {
                    holder.getView(R.id.lv_idf_details_moment_lists).setVisibility(View.VISIBLE);
                    MyRoleCreateListView myRoleCreateListView = (MyRoleCreateListView) holder.getView(R.id.lv_idf_details_moment_lists);
                    try {
                        List<DynamicArrayStarcommentCommList> commlist = starcomment
                                .getCommlist();
                        if (commlist != null && commlist.size() > 0) {
                            // Every comment is stamped with the shared user, which is this post's
                            // author or the author bound last. The nested adapter then shows that
                            // user as each comment's author.
                            for (int i = 0; i < commlist.size(); i++) {
                                commlist.get(i)
                                        .setUser(user);
                            }
                            MyAdapterDynamicListReply myAdapterDynamicListReply = new MyAdapterDynamicListReply(ct, commlist,
                                    R.layout.item_dynamic_reply);
                            myRoleCreateListView.setAdapter(myAdapterDynamicListReply);
                        }
                    } catch (Exception e) {
                        myRoleCreateListView.setAdapter(null);
                    }
                }
            }
        }

    }

    /**
     * The host's handlers for row actions. onItemclick gets the author captured when the row was
     * bound; fabulous and onShare get the adapter position; showMore and OnClickHead get the
     * tapped view.
     */
    public interface DynamicListMore {
        void onItemclick(DynamicServerDataMsgContentArray bean, int position, NewThingsListMsgSenduser user);

        void fabulous(DynamicServerDataMsgContentArray bean, int position);

        void onShare(DynamicServerDataMsgContentArray bean, int position);

        void showMore(View view, DynamicServerDataMsgContentArray bean);

        void OnClickHead(View view, DynamicServerDataMsgContentArray bean);
    }
}
