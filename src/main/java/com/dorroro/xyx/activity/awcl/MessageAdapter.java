/*
 * Backs a chat message list: it keeps an ordered list of ChatMsg objects and turns each into a
 * left (received) or right (sent) row, choosing which content views to show from the message's
 * numeric type. getView fills a recycled ViewHolder and decides whether to show a date header by
 * comparing each message with the one before it. It then hands off to the loadDataFor* helpers for
 * text, voice, picture, business card and dynamic content, and finally sets the avatar and
 * nickname for every type. Some picture rows are built on a background thread by masking the image
 * with a nine-patch bubble, and the result is posted back only when the context is a
 * GroupChatActivity and the row still shows the same message.
 */
package com.dorroro.xyx.activity.awcl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.ChatFilePath;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.common.ChatVoicePath;
import com.dorroro.xyx.bean.db.message.BusinessCardInfo;
import com.dorroro.xyx.bean.db.message.DynamicInfo;
import com.dorroro.xyx.bean.service.NTLMsgContentResourceImages;
import com.dorroro.xyx.bean.service.NewThingsListMsgContent;
import com.dorroro.xyx.cache.BitmapCache;
import com.dorroro.xyx.cache.IdNameUrl;
import com.dorroro.xyx.cache.IdNameUrlCache;
import com.dorroro.xyx.cache.ImageLoaderCache;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Adapter whose data lives only in chatMsgList; none of the list mutators below call
 * notifyDataSetChanged, so callers must call it themselves after changing the list before the
 * ListView sees the change.
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Receives playVoice, previewImage and refreshChatList calls. Voice rows call playVoice on it
     * when tapped, and showImage2 calls refreshChatList on it when the last row is bound, in both
     * cases with no null check, so it must be set before such rows are bound or tapped.
     */
    private ImagePreviewInterface mImagePreviewInterface;
    /**
     * Receives click and long-click events for content bubbles and avatars; every use checks it
     * for null, so leaving it unset only turns those gestures into no-ops (long clicks are still
     * consumed).
     */
    private ChatItemViewInterface  mChatItemViewInterface;
    /**
     * Volley loader shared by all NetworkImageViews in the rows; it comes from the
     * ImageLoaderCache singleton in the constructor.
     */
    ImageLoader mImageLoader;

    /**
     * Row data in display order; position in this list is both the ListView position and the item
     * id.
     */
    private List<ChatMsg> chatMsgList = null;
    /**
     * Static, so every adapter instance and the static bitmap helpers share it; constructing a new
     * adapter replaces the context used by all of them, including getRoundCornerImage and
     * getShardImage.
     */
    private static Context ct;

    /**
     * Passed to CommonUtils.downloadImagesByUrlMsgid together with the message id when a voice
     * file has to be fetched.
     */
    private Handler mHandler;

    /**
     * Pixel widths derived once from the screen width in the constructor: the two item widths size
     * voice bubbles, msgMaxWidth caps text width and sets the card width.
     */
    private int mMaxItemWidth;
    private int mMinItemWidth;
    private int msgMaxWidth;

    /**
     * Gap in milliseconds (60000, one minute) between two messages on the same day above which a
     * time header is shown again.
     */
    private static int time_diff = 1 * 60 * 1000;  //聊天信息显示时间间隔判断

    /**
     * Setter only; see the field for which rows need it set before binding.
     */
    public void setmImagePreviewInterface(
            ImagePreviewInterface mImagePreviewInterface) {
        this.mImagePreviewInterface = mImagePreviewInterface;
    }

    public void setmChatItemViewInterface(
            ChatItemViewInterface mChatItemViewInterface) {
        this.mChatItemViewInterface = mChatItemViewInterface;
    }

    /**
     * The context is stored in the static ct field, so it must stay usable for as long as any row
     * or background image task may still run.
     */
    public MessageAdapter(Context context, Handler handler) {
        ct = context;
        // The synchronized wrapper locks each single call; the loops elsewhere in this class are
        // made of several calls, each locked on its own.
        chatMsgList = Collections
                .synchronizedList(new ArrayList<ChatMsg>());
        mHandler = handler;
        // 计算气泡大小
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // On a 1080 px wide screen this gives 378 px, and mMinItemWidth below gives 162 px;
        // loadDataForVoice2 combines them into the voice bubble width.
        mMaxItemWidth = (int) (outMetrics.widthPixels * 0.35f);
        mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
        // Text bubbles may use the screen width less 150 dp; CommonUtils.dip2px converts the dp
        // value for this display.
        msgMaxWidth = outMetrics.widthPixels - CommonUtils.dip2px(context, 150);

        // Fetched once here and reused for every avatar, picture and card head image.
        mImageLoader = ImageLoaderCache.getInstance().getmImageLoader(ct);
    }

    @Override
    public boolean isEmpty() {
        // Reports empty when the list is null or has no items; the constructor always creates the
        // list, so in practice this follows its size.
        return null != chatMsgList?chatMsgList.isEmpty():true;
    }

    @Override
    public int getCount() {
        return null != chatMsgList ? chatMsgList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
        return (position >= 0 && position < chatMsgList.size() ? chatMsgList.get(position) : null);
    }
    
    /**
     * Removes all rows; the ListView sees this only after notifyDataSetChanged.
     */
    public void clear() {
        chatMsgList.clear();
    }

    /**
     * Scans from the end and removes only the last message whose id equals msgid, then stops;
     * duplicates earlier in the list stay. Every stored message needs a non-null id, because
     * equals is called on it.
     */
    public void deleteMsg(String msgid) {
        if(null != chatMsgList){
            for(int i = chatMsgList.size() - 1 ;i>=0; i--){
                if(chatMsgList.get(i).getMsgId().equals(msgid)){
                    chatMsgList.remove(i);
                    return;
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever messages are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is for sent messages and 0 for received or null ones; together with
        // getViewTypeCount this makes the ListView recycle right-side rows only into right-side
        // rows and left into left.
        ChatMsg message = chatMsgList.get(position);
        if (message != null && message.getIsSend()) {
            return 1;
        } else {
            return 0;
        }
    }

    // 设置消息状态
    public void setStateSvrId(String msgId, int state, String svrId) {
        // Unlike deleteMsg, every message with this id is updated, not just the last; the state
        // value is what the loadData* helpers read (0 shows the progress bar, 2 shows the failure
        // icon).
        for (int i = chatMsgList.size() - 1; i >= 0; i--) {
            if (chatMsgList.get(i).getMsgId().equals(msgId)) {
                chatMsgList.get(i).setState(state);
                chatMsgList.get(i).setServerMsgId(svrId);
            }
        }

    }

    // 设置本地录音路径
    public void setLocalVoicePath(String msgId, String strLocalVoicePath) {
        // Updates every matching message; a matching message without a ChatVoicePath would throw,
        // so this is meant for voice messages.
        for (int i = chatMsgList.size() - 1; i >= 0; i--) {
            if (chatMsgList.get(i).getMsgId().equals(msgId)) {
                chatMsgList.get(i).getChatVoicePath()
                        .setLocal_voice_Path(strLocalVoicePath);
            }
        }

    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns (0 and 1).
        return 2;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Assumes position is valid; unlike getItem there is no bounds check.
        final ChatMsg message = chatMsgList.get(position);
        boolean isSend = message.getIsSend();
        ViewHolder viewHolder = null;
        // A new row inflates the layout for its side and caches every child view in a ViewHolder;
        // recycled rows reuse the holder from the tag, which is why every branch below sets the
        // visibility of each content view again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (isSend) {
                convertView = LayoutInflater.from(ct).inflate(
                        R.layout.awcl_msg_item_right, null);
            } else {
                convertView = LayoutInflater.from(ct).inflate(
                        R.layout.awcl_msg_item_left, null);
            }

            viewHolder.sendDateTextView = (TextView) convertView
                    .findViewById(R.id.sendDateTextView);// 发送时间

            viewHolder.userAvatarImageView = (NetworkImageView) convertView
                    .findViewById(R.id.userAvatarImageView);// 头像
            viewHolder.userNameTextView = (TextView) convertView
                    .findViewById(R.id.userNameTextView);
            viewHolder.textTextView = (TextView) convertView
                    .findViewById(R.id.textTextView);
            viewHolder.localphotoImageView = (ImageView) convertView
                    .findViewById(R.id.localphotoImageView);

            viewHolder.photoImageView = (NetworkImageView) convertView
                    .findViewById(R.id.photoImageView);

            viewHolder.playVideoImageView = (ImageView) convertView
                    .findViewById(R.id.playVideoImageView);
            viewHolder.faceImageView = (ImageView) convertView
                    .findViewById(R.id.faceImageView);

            // right
            viewHolder.failImageView = (ImageView) convertView
                    .findViewById(R.id.failImageView);
            viewHolder.sendingProgressBar = (ProgressBar) convertView
                    .findViewById(R.id.sendingProgressBar);
            viewHolder.rl_voiceImageView = (RelativeLayout) convertView
                    .findViewById(R.id.rl_voiceImageView);
            viewHolder.id_recorder_length = (FrameLayout) convertView
                    .findViewById(R.id.id_recorder_length);
            viewHolder.id_recorder_anim =  convertView
                    .findViewById(R.id.id_recorder_anim);
            viewHolder.id_recorder_time = (TextView) convertView
                    .findViewById(R.id.id_recorder_time);
            viewHolder.rl_awcl_business_card = (RelativeLayout) convertView
                    .findViewById(R.id.rl_awcl_business_card);
            viewHolder.iv_awcl_business_card_head = (NetworkImageView) convertView
                    .findViewById(R.id.iv_awcl_business_card_head);
            viewHolder.tv_awcl_business_card_name = (TextView) convertView
                    .findViewById(R.id.tv_awcl_business_card_name);
            viewHolder.tv_awcl_business_card_xyxnumber = (TextView) convertView
                    .findViewById(R.id.tv_awcl_business_card_xyxnumber);
            viewHolder.tv_awcl_business_card_type = (TextView) convertView
                    .findViewById(R.id.tv_awcl_business_card_type);
            // Records which side's layout this holder was inflated from.
            viewHolder.isSend = isSend;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Marks which message the holder now shows; background tasks started by showImage compare
        // against it before touching the views.
        viewHolder.boundMsg = message;
        // 设置内容
        // 获取日期
        try {
            // Example: for a message at 15:07 on 5 March the full string is the date, a space,
            // then the am/pm marker and time; t[1] is the part after the space, used when only the
            // time is shown.
            String dateString = (DateFormat.format("MM-dd aah:mm",
                    message.getTime())).toString();
            String t[] = dateString.split(" ");
            // The first row always shows the full date and time, as there is no earlier message to
            // compare with.
            if (position == 0) {
                viewHolder.sendDateTextView.setText(dateString);
                viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
            } else {
                // The header is shown for the first row, when the day changes from the previous
                // message, or when the gap exceeds time_diff. A null time makes inSameDay throw,
                // and the catch below then hides the header.
                Date date = chatMsgList.get(position - 1).getTime();
                Date nowtime = message.getTime();
                if (inSameDay(date, nowtime)) {
                    if (nowtime.getTime() - date.getTime() <= time_diff) {
                        viewHolder.sendDateTextView.setVisibility(View.GONE);
                    } else {
                        viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
                        viewHolder.sendDateTextView.setText(t[1]);
                    }
                } else {
                    viewHolder.sendDateTextView.setText(dateString);
                    viewHolder.sendDateTextView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any failure while formatting or comparing, such as a null time, hides the header
            // instead of breaking the row.
            viewHolder.sendDateTextView.setVisibility(View.GONE);
        }

        // 标识消息类型
        switch (message.getType()) {
            // Face message: content holds a drawable name that loadDataForExpressoin resolves to
            // an image.
            case 0:
                viewHolder.localphotoImageView.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.playVideoImageView.setVisibility(View.GONE);
                viewHolder.textTextView.setVisibility(View.GONE);
                viewHolder.faceImageView.setVisibility(View.VISIBLE);
                viewHolder.rl_voiceImageView.setVisibility(View.GONE);
                viewHolder.rl_awcl_business_card.setVisibility(View.GONE);

                // Content goes in first, then loadDataMessageState anchors the failure icon and
                // progress bar to the left of faceImageView for sent rows.
                loadDataForExpressoin(message, viewHolder);
                loadDataMessageState(message, viewHolder);
                // Listeners are replaced on every bind, so a recycled view always reports the
                // message it currently shows; returning true consumes the long press so no click
                // follows.
                viewHolder.faceImageView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                break;

            // Plain text is set directly; loadDataForText then sets the state views and caps the
            // width at msgMaxWidth.
            case 1:
                viewHolder.textTextView.setVisibility(View.VISIBLE);
                viewHolder.textTextView.setText(message.getContent());
                viewHolder.localphotoImageView.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.playVideoImageView.setVisibility(View.GONE);
                viewHolder.faceImageView.setVisibility(View.GONE);
                viewHolder.rl_voiceImageView.setVisibility(View.GONE);
                viewHolder.rl_awcl_business_card.setVisibility(View.GONE);
                loadDataForText(message, viewHolder);
                viewHolder.textTextView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                break;

            // loadDataForVoice2 sizes the bubble and starts a download if needed; loadDataForText
            // then anchors the state views to rl_voiceImageView.
            case 2:
                viewHolder.textTextView.setVisibility(View.GONE);
                viewHolder.rl_voiceImageView.setVisibility(View.VISIBLE);
                viewHolder.playVideoImageView.setVisibility(View.GONE);
                viewHolder.localphotoImageView.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.faceImageView.setVisibility(View.GONE);
                viewHolder.rl_awcl_business_card.setVisibility(View.GONE);

                loadDataForVoice2(message, viewHolder);
                loadDataForText(message, viewHolder);
                viewHolder.rl_voiceImageView
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap goes straight to playVoice with the bubble view.
                                mImagePreviewInterface.playVoice(message, v);
                            }
                        });
                viewHolder.rl_voiceImageView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                break;

            // Sent pictures start in localphotoImageView and received ones in photoImageView;
            // showImage2 may still switch a sent row to photoImageView when only a remote copy
            // exists.
            case 3:
                viewHolder.textTextView.setVisibility(View.GONE);
                if (isSend) {
                    viewHolder.localphotoImageView.setVisibility(View.VISIBLE);
                    viewHolder.photoImageView.setVisibility(View.GONE);
                } else {
                    viewHolder.localphotoImageView.setVisibility(View.GONE);
                    viewHolder.photoImageView.setVisibility(View.VISIBLE);
                }
                viewHolder.playVideoImageView.setVisibility(View.GONE);
                viewHolder.faceImageView.setVisibility(View.GONE);
                viewHolder.rl_voiceImageView.setVisibility(View.GONE);
                viewHolder.rl_awcl_business_card.setVisibility(View.GONE);

                // loadDataForText runs after it to anchor the failure icon and progress bar to the
                // left of rl_photoImageView, overriding the anchor set inside loadDataForPicture2.
                loadDataForPicture2(position, message, isSend, viewHolder);
                loadDataForText(message, viewHolder);
                // Both image views get the same tap and long-press handlers, since which one is
                // visible depends on side and on where the image was found.
                viewHolder.localphotoImageView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mImagePreviewInterface != null) {
                                    mImagePreviewInterface.previewImage(message,
                                            message.getType());
                                }
                            }
                        });
                viewHolder.localphotoImageView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                viewHolder.photoImageView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mImagePreviewInterface != null) {
                                    mImagePreviewInterface.previewImage(message,
                                            message.getType());
                                }
                            }
                        });
                viewHolder.photoImageView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                break;

            // Same layout as case 3, but playVideoImageView is not hidden here; the picture
            // helpers set it visible for this type.
            case 4:
                viewHolder.textTextView.setVisibility(View.GONE);
                if (isSend) {
                    viewHolder.localphotoImageView.setVisibility(View.VISIBLE);
                    viewHolder.photoImageView.setVisibility(View.GONE);
                } else {
                    viewHolder.localphotoImageView.setVisibility(View.GONE);
                    viewHolder.photoImageView.setVisibility(View.VISIBLE);
                }
                viewHolder.faceImageView.setVisibility(View.GONE);
                viewHolder.rl_voiceImageView.setVisibility(View.GONE);
                viewHolder.rl_awcl_business_card.setVisibility(View.GONE);

                loadDataForPicture2(position, message, isSend, viewHolder);
                loadDataForText(message, viewHolder);

                viewHolder.localphotoImageView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mImagePreviewInterface != null) {
                                    mImagePreviewInterface.previewImage(message,
                                            message.getType());
                                }
                            }
                        });

                viewHolder.localphotoImageView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                viewHolder.photoImageView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mImagePreviewInterface != null) {
                                    mImagePreviewInterface.previewImage(message,
                                            message.getType());
                                }
                            }
                        });
                viewHolder.photoImageView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                break;

            // Text with face tags: ExpressionUtil turns each match of the pattern into an image
            // span; the pattern matches an opening face tag, f0 and two digits, then the closing
            // tag.
            case 5:
                try {
                    SpannableString spannableString = ExpressionUtil
                            .getExpressionString(
                                    ct,
                                    message.getContent(),
                                    "<#face#>f0[0-9]{2}<##face#>");
                    viewHolder.textTextView.setText(spannableString);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                viewHolder.textTextView.setVisibility(View.VISIBLE);
                viewHolder.localphotoImageView.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.playVideoImageView.setVisibility(View.GONE);
                viewHolder.faceImageView.setVisibility(View.GONE);
                viewHolder.rl_voiceImageView.setVisibility(View.GONE);
                viewHolder.rl_awcl_business_card.setVisibility(View.GONE);

                // Anchors the state views to textTextView; unlike loadDataForText it does not
                // change the text width.
                loadDataForPictureText(message, viewHolder);
                viewHolder.textTextView
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                break;
            // Business card: the shared card layout is filled from the message's BusinessCardInfo,
            // and a tap is reported as a click on the item.
            case 7:
                viewHolder.rl_awcl_business_card.setVisibility(View.VISIBLE);
                viewHolder.textTextView.setVisibility(View.GONE);
                viewHolder.localphotoImageView.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.playVideoImageView.setVisibility(View.GONE);
                viewHolder.faceImageView.setVisibility(View.GONE);
                viewHolder.rl_voiceImageView.setVisibility(View.GONE);
                loadDataForBusinessCard(message, viewHolder);
                loadDataForText(message, viewHolder);
                viewHolder.rl_awcl_business_card
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface.OnClickChatItemView(
                                            v, message, message.getType());
                                }
                            }
                        });
                viewHolder.rl_awcl_business_card
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                break;
            // Dynamic content reuses the card layout. The long press is set on the type label
            // rather than the whole card, so pressing elsewhere on the card still reaches the
            // long-press listener left from an earlier bind, if any.
            case 10:
                viewHolder.rl_awcl_business_card.setVisibility(View.VISIBLE);
                viewHolder.textTextView.setVisibility(View.GONE);
                viewHolder.localphotoImageView.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.playVideoImageView.setVisibility(View.GONE);
                viewHolder.faceImageView.setVisibility(View.GONE);
                viewHolder.rl_voiceImageView.setVisibility(View.GONE);
                loadDataForDynamic(message, viewHolder);
                loadDataForText(message, viewHolder);
                viewHolder.rl_awcl_business_card
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface.OnClickChatItemView(
                                            v, message, message.getType());
                                }
                            }
                        });
                viewHolder.tv_awcl_business_card_type
                        .setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                if (mChatItemViewInterface != null) {
                                    mChatItemViewInterface
                                            .OnLongClickChatItemView(v,
                                                    message,
                                                    message.getType());
                                }
                                return true;
                            }
                        });
                break;
            // Unknown types show their raw content as text; send state and text width are not
            // updated in this branch.
            default:
                viewHolder.textTextView.setText(message.getContent());
                viewHolder.textTextView.setVisibility(View.VISIBLE);
                viewHolder.rl_voiceImageView.setVisibility(View.GONE);
                viewHolder.rl_awcl_business_card.setVisibility(View.GONE);
                viewHolder.localphotoImageView.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.GONE);
                viewHolder.playVideoImageView.setVisibility(View.GONE);
                viewHolder.faceImageView.setVisibility(View.GONE);
        }

        // 加载头像、昵称
        ChatPattern mChatPattern = message.getmChatPattern();
		// A head URL carried on the message wins; otherwise the avatar is looked up in
		// IdNameUrlCache by user id.
		String headUrl = message.getHeadUrl();
		if (!TextUtils.isEmpty(headUrl)) {
			// The default image shows while loading and the error image if the request fails.
			viewHolder.userAvatarImageView.setDefaultImageResId(R.drawable.default_head);
			viewHolder.userAvatarImageView.setErrorImageResId(R.drawable.default_head);
			viewHolder.userAvatarImageView.setImageUrl(headUrl, mImageLoader);
		}else{
			viewHolder.userAvatarImageView.setDefaultImageResId(R.drawable.default_head);
			// Setting a null URL clears any image or pending request left from a recycled row, so
			// the default head shows until the cache lookup below finds a URL.
			viewHolder.userAvatarImageView.setImageUrl(null, mImageLoader);
			int id = message.getUId();
			// A user id of -1 means there is nothing to look up, and the default head stays.
			if (-1 != id) {
			    IdNameUrl idNameUrl = IdNameUrlCache.getInstance().getIdNameUrlByUid(id);
			    if (null != idNameUrl) {
			        String headImage = idNameUrl.getHeadUrl();
			        if (!TextUtils.isEmpty(headImage)) {
			            viewHolder.userAvatarImageView.setDefaultImageResId(R.drawable.default_head);
			            viewHolder.userAvatarImageView.setErrorImageResId(R.drawable.default_head);
			            viewHolder.userAvatarImageView.setImageUrl(headImage, mImageLoader);
			        }
			    }
			}
		}

        // Avatar taps pass the sender id to the callback as an Integer; the conversion happens on
        // each tap, not at bind time.
        viewHolder.userAvatarImageView
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mChatItemViewInterface != null) {
                        	mChatItemViewInterface.OnClickUserHeadView(
                        			v, Integer.valueOf(message.getFromUserId()));
                        }
                    }
                });

        // Received rows hide the name first, so a recycled row never keeps an old name; the name
        // is shown again only in the group-style patterns below, and only when the nickname is not
        // empty. Sent rows keep the layout's own setting.
        if (!isSend) {
            viewHolder.userNameTextView.setVisibility(View.GONE);
        }
        if (mChatPattern == ChatPattern.GROUP_CHAT
                || mChatPattern == ChatPattern.MICRO_LIVE
                || mChatPattern == ChatPattern.STAR_MAP_CHAT) {
            if (!isSend) {
            	String nickName = message.getNickName();
                if (!TextUtils.isEmpty(nickName)) {
                    viewHolder.userNameTextView.setVisibility(View.VISIBLE);
                    viewHolder.userNameTextView.setText(nickName);
                }
            }
        }
        return convertView;
    }

    /**
     * Dynamic content is stored as JSON in DynamicInfo and parsed on every bind with GsonTools; a
     * message without DynamicInfo leaves the card views as they were.
     */
    private void loadDataForDynamic(final ChatMsg message, ViewHolder viewHolder) {
        DynamicInfo obj = message.getDynamicInfo();
        if (null != obj) {
            NewThingsListMsgContent newThingsListMsg = GsonTools
                    .changeGsonToBean(
                            obj.getDynamicContent(),
                            NewThingsListMsgContent.class);
            viewHolder.tv_awcl_business_card_name.setText(newThingsListMsg
                    .getDescribe());
            String userHead = null;
            String content = "点击我";
            // Resource type 1 with at least one image uses the first image URL as the thumbnail;
            // type 2 uses its single image field; other types keep the default head and the first
            // label.
            if (1 == newThingsListMsg.getResource().getType()
                    && newThingsListMsg.getResource().getImages().size() > 0) {
                userHead = newThingsListMsg.getResource().getImages()
                        .get(0).getUrl();
                content = "\uD83D\uDC49点我";
            } else if (2 == newThingsListMsg.getResource().getType()) {
                content = "\uD83D\uDC49点我";
                userHead = newThingsListMsg.getResource().getImage();
            }
            // content is always set to a non-empty literal above, so this branch always runs;
            // dynamic types 1, 2 and 3 choose the prefix shown before it, and other types leave
            // the text from the last bind.
            if (!TextUtils.isEmpty(content)) {
                viewHolder.tv_awcl_business_card_xyxnumber
                        .setVisibility(View.VISIBLE);
                if (obj.getDynamicType() == 1) {
                    viewHolder.tv_awcl_business_card_xyxnumber
                            .setText("朋友圈新鲜事  : " + content);
                } else if (obj.getDynamicType() == 2) {
                    viewHolder.tv_awcl_business_card_xyxnumber
                            .setText("社区动态  : " + content);
                }
                if (obj.getDynamicType() == 3) {
                    viewHolder.tv_awcl_business_card_xyxnumber
                            .setText("新鲜事  : " + content);
                }
            }

            if (!TextUtils.isEmpty(userHead)) {
                viewHolder.iv_awcl_business_card_head
                        .setDefaultImageResId(R.drawable.default_head);
                viewHolder.iv_awcl_business_card_head
                        .setErrorImageResId(R.drawable.default_head);
                viewHolder.iv_awcl_business_card_head.setImageUrl(userHead,
                        mImageLoader);
            } else {
                viewHolder.iv_awcl_business_card_head
                        .setImageResource(R.drawable.default_head);
            }

            // Range modes 1, 2 and 4 share one pair of labels and mode 3 uses the other; within
            // each pair dynamic type 2 picks the post label. Any other mode leaves the label
            // unchanged.
            if (1 == newThingsListMsg.getRange().getMode()
                    || 2 == newThingsListMsg.getRange().getMode()
                    || 4 == newThingsListMsg.getRange().getMode()) {
                if (obj.getDynamicType() == 2) {
                    viewHolder.tv_awcl_business_card_type.setText("朋友圈帖子");
                } else {
                    viewHolder.tv_awcl_business_card_type
                            .setText("朋友圈新鲜事");
                }
            } else if (3 == newThingsListMsg.getRange().getMode()) {
                if (obj.getDynamicType() == 2) {
                    viewHolder.tv_awcl_business_card_type.setText("粉丝圈帖子");
                } else {
                    viewHolder.tv_awcl_business_card_type
                            .setText("粉丝圈新鲜事");
                }
            }

            // The params object is edited in place to the same width used for text, so both card
            // kinds line up with text bubbles.
            ViewGroup.LayoutParams lp = viewHolder.rl_awcl_business_card
                    .getLayoutParams();
            lp.width = msgMaxWidth;
        }
    }

    /**
     * Fills the card from BusinessCardInfo: nickname, number line, head image and a label chosen
     * by card type 1, 2 or 3; a message without the info leaves the card views untouched.
     */
    private void loadDataForBusinessCard(final ChatMsg message, ViewHolder viewHolder) {
        BusinessCardInfo obj = message.getBusinessCardInfo();
        if (null != obj) {
            viewHolder.tv_awcl_business_card_name.setText(obj.getNickName());
            String xyxNumber = obj.getXYXNumber();
            // An empty number is replaced by a placeholder label so the number line is never
            // blank.
            if (TextUtils.isEmpty(xyxNumber)) {
                xyxNumber = "未设定!";
            }
            viewHolder.tv_awcl_business_card_xyxnumber
                    .setVisibility(View.VISIBLE);
            viewHolder.tv_awcl_business_card_xyxnumber.setText("星易讯号  : "
                    + xyxNumber);
            String userHead = obj.getUserHead();
            if (!TextUtils.isEmpty(userHead)) {
                viewHolder.iv_awcl_business_card_head
                        .setDefaultImageResId(R.drawable.default_head);
                viewHolder.iv_awcl_business_card_head
                        .setErrorImageResId(R.drawable.default_head);
                viewHolder.iv_awcl_business_card_head.setImageUrl(userHead,
                        mImageLoader);
            } else {
                // With no head URL the fixed resource is set directly instead of through Volley.
                viewHolder.iv_awcl_business_card_head
                        .setImageResource(R.drawable.default_head);
            }
            // Types other than 1 to 3 leave the label from the previous bind.
            switch (obj.getType()) {
                case 1:
                    viewHolder.tv_awcl_business_card_type.setText("个人名片");
                    break;
                case 2:
                    viewHolder.tv_awcl_business_card_type.setText("群名片");
                    break;
                case 3:
                    viewHolder.tv_awcl_business_card_type.setText("星团名片");
                    break;
                default:
                    break;
            }

            // Same in-place width change as for dynamic cards.
            ViewGroup.LayoutParams lp = viewHolder.rl_awcl_business_card
                    .getLayoutParams();
            lp.width = msgMaxWidth;
        }
    }

    /**
     * Makes sure a local copy of the voice file exists or is being fetched, then shows the length
     * in seconds and sizes the bubble from it.
     */
    private void loadDataForVoice2(final ChatMsg message, ViewHolder viewHolder) {
        int msgType = message.getType();
        ChatVoicePath chatVoicePath = message.getChatVoicePath();
        if (chatVoicePath != null) {
            String nativeUrl = chatVoicePath.getLocal_voice_Path();
            String fileUrl = chatVoicePath.getRemote_voice_Path();
            // Only when no local path is known: a file already on storage is recorded on the
            // message, otherwise a download is started keyed by the message id and type.
            if (TextUtils.isEmpty(nativeUrl)) {
                String filesExists = CommonUtils.filesSDExists(fileUrl, ct);
                if (!TextUtils.isEmpty(filesExists)) {
                    chatVoicePath.setLocal_voice_Path(filesExists);
                    message.setChatVoicePath(chatVoicePath);
                } else {
                    CommonUtils.downloadImagesByUrlMsgid(ct, fileUrl,
                            mHandler, msgType, message.getMsgId(),
                            chatVoicePath.getSecond());
                }
            }
            // The length is rounded to whole seconds and followed by a double quote, so 4.6
            // seconds shows as 5".
            viewHolder.id_recorder_time
                    .setText(Math.round(chatVoicePath.getSecond()) +  "\"");
            ViewGroup.LayoutParams lp = viewHolder.id_recorder_length
                    .getLayoutParams();
            // Width grows linearly from mMinItemWidth by mMaxItemWidth per 60 seconds; on a 1080
            // px screen a 10 s clip gives 162 + 378 / 60 * 10 = 225 px and a 60 s clip 540 px.
            lp.width = (int) (mMinItemWidth + mMaxItemWidth / 60f
                    * chatVoicePath.getSecond());
        }
    }

    /**
     * State views for face-tag text: for sent rows the failure icon and progress bar sit left of
     * textTextView; received rows hide both.
     */
    private void loadDataForPictureText(ChatMsg message, ViewHolder viewHolder) {
        if (message.getIsSend()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.failImageView.getLayoutParams();
            // addRule edits the failure icon's own params object, and the progress bar is then
            // given that same object, so both views share one anchor rule.
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.textTextView);

            // getState may be null, which shows neither the failure icon nor the progress bar.
            if (message.getState() != null && message.getState() == 2) {
                viewHolder.failImageView.setVisibility(View.VISIBLE);
                viewHolder.failImageView.setLayoutParams(layoutParams);
            } else {
                viewHolder.failImageView.setVisibility(View.GONE);
            }
            if (message.getState() != null && message.getState() == 0) {
                viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
                viewHolder.sendingProgressBar.setLayoutParams(layoutParams);
            } else {
                viewHolder.sendingProgressBar.setVisibility(View.GONE);
            }
        } else {
            viewHolder.failImageView.setVisibility(View.GONE);
            viewHolder.sendingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Anchors the state views to the content view for the message type (voice bubble, picture
     * container, card or text) and caps text width for every row it handles.
     */
    private void loadDataForText(ChatMsg message, ViewHolder viewHolder) {
        int msgType = message.getType();
        if (message.getIsSend()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.failImageView.getLayoutParams();
            // Types 3 and 4 share the picture container, and 7 and 10 share the card, so their
            // state views line up with whichever of those is visible.
            if (message.getType() == 2) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rl_voiceImageView);
            } else if (message.getType() == 3) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rl_photoImageView);
            } else if (message.getType() == 4) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rl_photoImageView);
            } else if (message.getType() == 7) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rl_awcl_business_card);
            } else if (message.getType() == 10) {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.rl_awcl_business_card);
            } else {
                layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.textTextView);
            }
            // State 2 shows the failure icon and state 0 the progress bar; any other value hides
            // both.
            if (message.getState() != null && message.getState() == 2) {
                viewHolder.failImageView.setVisibility(View.VISIBLE);
                viewHolder.failImageView.setLayoutParams(layoutParams);
            } else {
                viewHolder.failImageView.setVisibility(View.GONE);
            }
            if (message.getState() != null && message.getState() == 0) {
                viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
                viewHolder.sendingProgressBar.setLayoutParams(layoutParams);
            } else {
                viewHolder.sendingProgressBar.setVisibility(View.GONE);
            }
        } else {
            viewHolder.failImageView.setVisibility(View.GONE);
            viewHolder.sendingProgressBar.setVisibility(View.GONE);
        }

        // Applied even when textTextView is hidden, so a recycled row that later shows text is
        // already capped.
        viewHolder.textTextView.setMaxWidth(msgMaxWidth);
    }

    /**
     * content names a drawable in this package; getIdentifier returns 0 when no such drawable
     * exists.
     */
    private void loadDataForExpressoin(ChatMsg message, ViewHolder viewHolder) {
        int resId = ct.getResources().getIdentifier(message.getContent(),
                "drawable", ct.getPackageName());
        viewHolder.faceImageView.setImageResource(resId);
    }

    /**
     * Same state handling as the text helpers, anchored to faceImageView; received rows hide only
     * the failure icon.
     */
    private void loadDataMessageState(ChatMsg message, ViewHolder viewHolder) {
        int msgType = message.getType();
        if (message.getIsSend()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.failImageView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.faceImageView);
            if (message.getState() != null && message.getState() == 2) {
                viewHolder.failImageView.setVisibility(View.VISIBLE);
                viewHolder.failImageView.setLayoutParams(layoutParams);
            } else {
                viewHolder.failImageView.setVisibility(View.GONE);
            }
            if (message.getState() != null && message.getState() == 0) {
                viewHolder.sendingProgressBar.setVisibility(View.VISIBLE);
                viewHolder.sendingProgressBar.setLayoutParams(layoutParams);
            } else {
                viewHolder.sendingProgressBar.setVisibility(View.GONE);
            }
        } else {
            viewHolder.failImageView.setVisibility(View.GONE);
        }
    }

    /**
     * With a ChatFilePath the image comes from local or remote paths through showImage2; without
     * one, a placeholder is composed on a background thread by showImage from the launcher icon in
     * a left bubble.
     */
    private void loadDataForPicture2(final int position, final ChatMsg message, boolean isSend,
            ViewHolder viewHolder) {
        int msgType = message.getType();
        ChatFilePath chatFilePath = message.getChatFilePath();
        if (chatFilePath != null) {
            loadNativeImage2(position, message, isSend, viewHolder);
        } else {
            String content = "device_2014_08_21_215311";
            int resId = ct.getResources().getIdentifier(content, "drawable",
                    ct.getPackageName());
            showImage(viewHolder.photoImageView, true, true, "", position, -1, viewHolder);
        }
        loadDataMessageState(message, viewHolder);
    }

    /**
     * Sent messages use the right-side paths and received messages the left-side path.
     */
    private void loadNativeImage2(int position, ChatMsg message,
            boolean isSend, ViewHolder viewHolder) {
        if (isSend) {
            showImage2(false, false, position, message, viewHolder);
        } else {
            showImage2(true, false, position, message, viewHolder);
        }
    }

    /**
     * Composes a picture from a file path on a background thread, but only when the file exists;
     * right bubbles for sent rows, left for received.
     */
    private void loadNativeImage(int position, ChatMsg message, boolean isSend,
            ViewHolder viewHolder, String content) {
        if (new File(content).exists()) {
            if (isSend) {
                showImage(viewHolder.photoImageView, false, false, content, position, message.getType(), viewHolder);
            } else {
                showImage(viewHolder.photoImageView, true, false, content, position, message.getType(), viewHolder);
            }
        }
    }

    /**
     * Views of one row, cached in the row's tag; isSend records which side's layout it came from
     * and boundMsg the message last bound.
     */
    static class ViewHolder {
        public TextView sendDateTextView;//发送时间

        public NetworkImageView userAvatarImageView;
        public TextView userNameTextView;//昵称

        public TextView textTextView;//内容
        public ImageView localphotoImageView;//图片
        public NetworkImageView photoImageView;
        public ImageView playVideoImageView;//视频
        public ImageView faceImageView;//表情

        // right
        public ImageView failImageView;
        public ProgressBar sendingProgressBar;

        //音频
        public RelativeLayout rl_voiceImageView;
        public FrameLayout id_recorder_length;
        public View id_recorder_anim;
        public TextView id_recorder_time;

        // 名片
        public RelativeLayout rl_awcl_business_card;
        public NetworkImageView iv_awcl_business_card_head;
        public TextView tv_awcl_business_card_name;//姓名
        public TextView tv_awcl_business_card_xyxnumber;//星熠号
        public TextView tv_awcl_business_card_type;//标识

        /**
         * Matches the side of the layout the holder was inflated from; set once at creation.
         */
        public boolean isSend = true;

        /**
         * Compared by reference in showImage's UI callback to drop results for a row that has
         * since been reused.
         */
        public ChatMsg boundMsg;
    }

    /**
     * A null message is ignored; the result is true either way.
     */
    public boolean add(ChatMsg chatMsg) {
        if (chatMsg != null) {
            chatMsgList.add(chatMsg);
        }
        return true;
    }

    /**
     * Appends in list order; a null list adds nothing and reports true.
     */
    public boolean addAll(List<ChatMsg> list) {
        if (null != list) {
            return chatMsgList.addAll(list);
        }
        return true;
    }

    /**
     * Inserts the whole list starting at index, which must be between 0 and the current size.
     */
    public boolean addAll(int index, List<ChatMsg> list) {
        if (null != list) {
            return chatMsgList.addAll(index, list);
        }
        return true;
    }

    /**
     * Walks from the start and stops at the first message whose order id is 0 or larger than the
     * new one, then inserts there. Example: ids 1, 3, 5 and a new 4 give count 2, so the list
     * becomes 1, 3, 4, 5; an equal id goes after the existing ones, and a new message goes to the
     * end if no stop is found.
     */
    public void orderInsertMessage(ChatMsg message) {
        int count = 0;
        for (ChatMsg msg : chatMsgList) {
            if (msg.getOrderMsgId() == 0
                    || msg.getOrderMsgId() > message.getOrderMsgId()) {
                break;
            }
            count++;
        }
        chatMsgList.add(count, message);
    }

    // 是否在同一天
    public static boolean inSameDay(Date date1, Date Date2) {
        // Compares year and day of year in the default time zone, so 31 December 23:59 and 1
        // January 00:01 are different days even though only two minutes apart.
        boolean b = false;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        int year = calendar.get(Calendar.YEAR);
        int days = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(Date2);
        int year2 = calendar.get(Calendar.YEAR);
        int days2 = calendar.get(Calendar.DAY_OF_YEAR);
        if (year == year2 && days == days2) {
            b = true;
        }
        return b;
    }

    /**
     * Decodes a file into a Bitmap; a missing file gives null, and the stream is closed in finally
     * whether or not decoding worked.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap;
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                // decodeStream returns null for data it cannot decode, which is passed through to
                // the caller.
                bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Binds a picture from ChatFilePath: received rows load the remote left path into
     * photoImageView; sent rows prefer the local right file from BitmapCache and fall back to the
     * remote right path. Type 4 shows playVideoImageView in every branch that finds an image.
     */
    private void showImage2(boolean isleft, final boolean isImageResouce,
            int position, ChatMsg message, ViewHolder viewHolder) {
        int msgType = message.getType();
        ChatFilePath chatFilePath = message.getChatFilePath();
        if (isleft) {
            NetworkImageView iv_image = viewHolder.photoImageView;

            // With no remote left path nothing is loaded, and the view keeps what it showed
            // before.
            if (chatFilePath.getRemote_left_image_path() != null) {
                iv_image.setDefaultImageResId(R.drawable.chatleft);
                iv_image.setErrorImageResId(R.drawable.chatleft);
                iv_image.setImageUrl(chatFilePath.getRemote_left_image_path(),
                        mImageLoader);
                if (msgType == 4) {
                    viewHolder.playVideoImageView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // The local file is used only when its path is set and the file exists, so a deleted
            // file falls back to the remote copy.
            if (chatFilePath.getLocal_right_image_path() != null
                    && CommonUtils.filesExists(chatFilePath
                            .getLocal_right_image_path())) {
                viewHolder.localphotoImageView
                        .setImageBitmap(BitmapCache
                                .getInstance()
                                .getBitmapByLocalPath(
                                        chatFilePath
                                                .getLocal_right_image_path()));
                if (msgType == 4) {
                    viewHolder.playVideoImageView.setVisibility(View.VISIBLE);
                }
            } else if (chatFilePath.getRemote_right_image_path() != null) {
                // Switches the row from the local view to the network view, which getView made
                // visible only for received rows.
                viewHolder.localphotoImageView.setVisibility(View.GONE);
                viewHolder.photoImageView.setVisibility(View.VISIBLE);

                viewHolder.photoImageView
                        .setDefaultImageResId(R.drawable.chatright);
                viewHolder.photoImageView
                        .setErrorImageResId(R.drawable.chatright);
                viewHolder.photoImageView.setImageUrl(
                        chatFilePath.getRemote_right_image_path(), mImageLoader);
                if (msgType == 4) {
                    viewHolder.playVideoImageView.setVisibility(View.VISIBLE);
                }
            }
        }
        // Binding the last row asks the host to refresh the list, so the list can react once a
        // newly added picture is in place.
        if (chatMsgList.size() - 1 == position) {
            mImagePreviewInterface.refreshChatList();
        }
    }

    /**
     * Builds a bubble-shaped picture off the main thread: decodes the side's nine-patch background
     * and the content image, masks and layers them, then posts the result to the UI thread.
     */
    private void showImage(final ImageView iv_image, final boolean isleft,
            final boolean isImageResouce, final String url, final int position, final int msgType, final ViewHolder viewHolder) {
        // The message is read now, on the calling thread, so the later check can tell whether the
        // holder was rebound meanwhile.
        final ChatMsg boundMsg = viewHolder.boundMsg;
        new Thread(new Runnable() {
            public void run() {
                Bitmap bitmap_bg;
                if (isleft) {
                    bitmap_bg = BitmapFactory.decodeResource(
                            ct.getResources(),
                            R.drawable.chat_acitvity_text_leftbg);
                } else {
                    bitmap_bg = BitmapFactory.decodeResource(
                            ct.getResources(),
                            R.drawable.chat_acticity_text_rightbg);
                }
                Bitmap bitmap_in = null;
                // isImageResouce selects the launcher icon; otherwise type 3 decodes the file and
                // type 4 builds a thumbnail from it, and other types leave bitmap_in null.
                if (isImageResouce) {
                    bitmap_in = BitmapFactory.decodeResource(
                            ct.getResources(),
                            R.drawable.ic_launcher);
                } else {
                    switch (msgType) {
                        case 3:
                            bitmap_in = BitmapFactory.decodeFile(url);
                            break;
                        case 4:
                            bitmap_in = CommonUtils.getVideoThumbnail(
                                    url, 0, 0, 1);
                            break;
                    }
                }
                // If either decode failed, nothing is drawn and the view keeps its current image.
                if (null != bitmap_in && null != bitmap_bg) {
                    // The mask step comes first so the image takes the bubble's outline; the
                    // second step lays that result over the full bubble background.
                    Bitmap bp = getRoundCornerImage(bitmap_bg, bitmap_in);
                    final Bitmap bp2 = getShardImage(bitmap_bg, bp);

                    // Results are posted only when the shared context is a GroupChatActivity; with
                    // any other context the composed bitmap is dropped.
                    if (ct instanceof GroupChatActivity) {
                        ((GroupChatActivity) ct)
                                .runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If the row was reused for another message while
                                        // decoding, the stale bitmap is not applied.
                                        if (viewHolder.boundMsg != boundMsg) {
                                            return;
                                        }
                                        iv_image.setImageBitmap(bp2);
                                        if (msgType == 4) {
                                            viewHolder.playVideoImageView.setVisibility(View.VISIBLE);
                                        }
                                        // Same last-row refresh as in showImage2, done after the
                                        // image is set.
                                        if (chatMsgList.size() - 1 == position) {
                                            mImagePreviewInterface.refreshChatList();
                                        }
                                    }
                                });
                    }
                }
            }
        }).start();
    }

    // 处理四个角的圆角
    public static Bitmap getRoundCornerImage(Bitmap bitmap_bg, Bitmap bitmap_in) {
        // Output is a fixed 70 by 123 dp bitmap regardless of the source size; the content is
        // scaled from its full bounds into it.
        Bitmap roundConcerImage = Bitmap.createBitmap(
                CommonUtils.dip2px(ct, 70),
                CommonUtils.dip2px(ct, 123), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConcerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, CommonUtils.dip2px(ct, 70),
                CommonUtils.dip2px(ct, 123));
        Rect rectF = new Rect(0, 0, bitmap_in.getWidth(), bitmap_in.getHeight());
        paint.setAntiAlias(true);
        // The background must carry nine-patch chunk data, so it stretches to fill the rect
        // instead of scaling.
        NinePatch patch = new NinePatch(bitmap_bg,
                bitmap_bg.getNinePatchChunk(), null);
        patch.draw(canvas, rect);
        // SRC_IN keeps the image only where the bubble already has opaque pixels, cutting the
        // picture to the bubble's rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap_in, rectF, rect, paint);
        return roundConcerImage;
    }

    // 在气泡背景上叠加图片
    public static Bitmap getShardImage(Bitmap bitmap_bg, Bitmap bitmap_in) {
        // Draws the bubble background again on a fresh 70 by 123 dp bitmap and lays bitmap_in over
        // it.
        Bitmap roundConcerImage = Bitmap.createBitmap(
                CommonUtils.dip2px(ct, 70),
                CommonUtils.dip2px(ct, 123), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundConcerImage);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, CommonUtils.dip2px(ct, 70),
                CommonUtils.dip2px(ct, 123));
        paint.setAntiAlias(true);
        NinePatch patch = new NinePatch(bitmap_bg,
                bitmap_bg.getNinePatchChunk(), null);
        patch.draw(canvas, rect);

        Rect rect2 = new Rect(0, 0, CommonUtils.dip2px(ct, 70),
                CommonUtils.dip2px(ct, 123));
        // The source rect has the same size as the target, so a bitmap from getRoundCornerImage is
        // copied without scaling; a larger input would be cropped to its top-left corner.
        canvas.drawBitmap(bitmap_in, rect, rect2, paint);
        return roundConcerImage;
    }
}
