/*
 * Drives a two-tab title bar in GroupChatActivity: initUI looks up the bar and its left and right
 * text views, fills in the titles and routes taps to a TitleOnClickListener; setLRTitle then
 * switches which side is highlighted, and setVisibility shows or hides the bar. The view fields
 * stay null until initUI runs with a non-null activity, so setLRTitle must come after it, while
 * setVisibility also tolerates the earlier state.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;

/**
 * 左右标题控制类
 */
public class ChatTopLRTitileControl {
    private GroupChatActivity groupChatActivity;
    public ChatTopLRTitileControl(GroupChatActivity groupChatActivity) {
        this.groupChatActivity=groupChatActivity;
    }
    /**
     * Public so callers can reach the views directly; all three are filled only by initUI.
     */
    public  LinearLayout linearLayoutTitle;
    public TextView textViewLeft;
    public TextView textViewRight;
    public void setVisibility(Boolean bVisibility)
    {
        if(linearLayoutTitle!=null)
        {
            linearLayoutTitle.setVisibility(bVisibility?View.VISIBLE:View.GONE);
        }
    }
    //初始化界面
    public void initUI(String leftTitleName,String rightTitleName,final TitleOnClickListener titleOnClickListener)
    {
        if(groupChatActivity!=null)
        {
            linearLayoutTitle=(LinearLayout) groupChatActivity.findViewById(R.id.ll_group_chat_title);
            // Setup always shows the bar, so a later setVisibility(false) is needed to hide it.
            linearLayoutTitle.setVisibility(View.VISIBLE);
            textViewLeft=(TextView) groupChatActivity.findViewById(R.id.tv_group_chat_left);
            textViewRight=(TextView) groupChatActivity.findViewById(R.id.tv_group_chat_right);
            // An empty or null title leaves whatever text the layout already holds.
            if(!TextUtils.isEmpty(leftTitleName))
            {
                textViewLeft.setText(leftTitleName);
            }
            if(!TextUtils.isEmpty(rightTitleName))
            {
                textViewRight.setText(rightTitleName);
            }
            // The listener is called without a null check, so a null titleOnClickListener only
            // fails when a title is tapped.
            textViewLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleOnClickListener.OnClickLeftTitle(v);
                }
            });
            textViewRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleOnClickListener.OnClickRightTitle(v);
                }
            });
        }
    }
    /**
     * 设置头部样式
     * @param isLeft       true是左边
     */
    public void setLRTitle(Boolean isLeft)
    {
        // true paints the group_chat_right background, colours the left text with
        // main_menu_font_selected and the right text white; false does the mirror image.
        if(isLeft)
        {
            linearLayoutTitle.setBackgroundResource(R.drawable.group_chat_right);
            textViewLeft.setTextColor(groupChatActivity.getResources().getColor(R.color.main_menu_font_selected));
            textViewRight.setTextColor(groupChatActivity.getResources().getColor(R.color.white));
        }
        else
        {
            linearLayoutTitle.setBackgroundResource(R.drawable.group_chat_left);
            textViewLeft.setTextColor(groupChatActivity.getResources().getColor(R.color.white));
            textViewRight.setTextColor(groupChatActivity.getResources().getColor(R.color.main_menu_font_selected));
        }
    }
    public interface TitleOnClickListener
    {

        public void OnClickLeftTitle(View view);
        public void OnClickRightTitle(View view);

    }
}
