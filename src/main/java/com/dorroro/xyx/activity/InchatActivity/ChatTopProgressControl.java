/*
 * Controls the top strip of the group chat screen: an avatar image and a NumberProgressBar whose
 * value moves in steps of ten. initUI binds the views, and only in GROUP_CHAT pattern does it wire
 * the avatar tap and the bar's touch handling. setProgress, bigger, smaller and toggleProcess
 * change the value, and most of them snap it to a multiple of ten with 1 in place of 0. bigger and
 * smaller share changeTime to throttle rapid steps, and setToggleProgress and toggleProcess share
 * preProgress to swap between two values, while setGroupMemberInfo stores the member passed on
 * avatar taps and loads that member's avatar.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.progressbar.NumberProgressBar;
import com.dorroro.xyx.progressbar.OnProgressBarListener;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

/**
 *    顶部的进度条控制类
 */
public class ChatTopProgressControl {
    private GroupChatActivity groupChatActivity;
    public ChatTopProgressControl(GroupChatActivity groupChatActivity) {
        this.groupChatActivity=groupChatActivity;
    }
    protected RelativeLayout relativeLayoutChatTopMenu;
    protected NumberProgressBar  numberProgressBar = null;

    protected ImageView ivStarUrl;

    /**
     * Read at tap time by the avatar listener, so a later setGroupMemberInfo changes what the next
     * tap reports without rewiring anything.
     */
    private GroupMemberInfo groupMemberInfo;


    public void initUI(OnProgressBarListener onProgressBarListener,final onClickListenerHeadImage onClickListenerHeadImage)
    {
        if(groupChatActivity!=null)
        {
            // The views are looked up whatever the pattern, so the null checks elsewhere pass even
            // when the strip is hidden.
            relativeLayoutChatTopMenu=(RelativeLayout)groupChatActivity.findViewById(R.id.chat_group_top);
            numberProgressBar= (NumberProgressBar) groupChatActivity.findViewById(R.id.npb_number_progressbar);
            ivStarUrl=(ImageView)groupChatActivity.findViewById(R.id.iv_start_head);
            if(groupChatActivity.mChatPattern!= ChatPattern.GROUP_CHAT)
            {
                relativeLayoutChatTopMenu.setVisibility(View.GONE);
            }
            else
            {
                relativeLayoutChatTopMenu.setVisibility(View.VISIBLE);
                ivStarUrl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onClickListenerHeadImage!=null)
                        {
                            onClickListenerHeadImage.onClickListener(v,groupMemberInfo);
                        }
                    }
                });
                numberProgressBar.setVisibility(View.VISIBLE);
                numberProgressBar.setPrefix("(");
                numberProgressBar.setSuffix("%)");
                numberProgressBar.setOnProgressBarListener(onProgressBarListener);
                numberProgressBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_UP moves the bar, and returning true for every action
                        // consumes the whole gesture so no other touch handling sees it.
                        switch (event.getAction()) {
                            //抬起按钮
                            case MotionEvent.ACTION_UP:
                                // Maps the touch position to a percentage of the width measured
                                // from the view's left edge, then rounds to a multiple of ten. A remainder
                                // of exactly 5 rounds down. With startX 0 and width 400, a touch
                                // at 130 gives 32 and becomes 30, and 150 gives 37 and becomes 40.
                                // A result of 0 becomes 1, so the bar never shows 0.
                                float startX=0;
                                float fwidth=numberProgressBar.getMeasuredWidth()-startX;
                                float offsetX=event.getX()-startX;
                                float ff=offsetX*100/fwidth;
                                int nLev=(int)ff;
                                nLev=nLev/10+(nLev%10>5?1:0);
                                nLev=nLev*10;
                                if(nLev==0)
                                {
                                    nLev=1;
                                }
                                numberProgressBar.setProgress(nLev);
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
            }
        }
    }

    /**
     * 值改变了几次
     * @return
     */
    public int getChangeTimes()
    {
        // The count comes from the bar itself, so this must only be called after initUI has
        // assigned the bar.
        return  numberProgressBar.getChangeTimes();
    }

    /**
     * 设置进度条的值
     * @param nPer
     */
    public int setProgress(int nPer)
    {
        // -1 tells the caller no bar exists yet; otherwise the value actually applied is returned.
        int nProgress=-1;
        if(numberProgressBar!=null)
        {
            // Same rounding as a tap: 45 gives 40, 46 gives 50, 4 gives 0 and then 1, and 100
            // stays 100.
            nProgress=nPer/10+(nPer%10>5?1:0);
            nProgress= nProgress*10;
            if(nProgress==0)
            {
                nProgress=1;
            }
            numberProgressBar.setProgress(nProgress);
        }
        return nProgress;
    }
    private long changeTime=0;  //上一次改变的时间
    private int preProgress;  //之前的进度条值
    public void setToggleProgress(int progress)
    {
        // Only records the rounded value for toggleProcess and leaves the bar untouched; 73 is
        // stored as 70 and 3 as 1.
        preProgress = progress/10+(progress%10>5?1:0);
        preProgress= preProgress*10;
        if(preProgress==0)
        {
            preProgress=1;
        }

    }
    /**
     * 变大进度条一个值
     */
    public void bigger()
    {
        if(numberProgressBar!=null)
        {
            long currentTime= DateCommonUtil.getCurrentSystemTime();
            // Steps that arrive within 200 of the last accepted change, on the
            // DateCommonUtil.getCurrentSystemTime clock, are dropped; bigger and smaller share
            // changeTime, so each also throttles the other.
            if(currentTime-changeTime>200)
            {
                int nProgress=numberProgressBar.getProgress();
                nProgress=nProgress+10;
                // The re-round turns a stray 1 into 11 and then 10, and 45 into 55 and then 50;
                // the cap stops 100 from becoming 110.
                nProgress=nProgress/10+(nProgress%10>5?1:0);
                nProgress= nProgress*10;
                if(nProgress>100)
                {
                    nProgress=100;
                }
                numberProgressBar.setProgress(nProgress);
                changeTime=currentTime;
            }
        }
    }

    /**
     * 变小进度条一个值
     */
    public void smaller()
    {
        if(numberProgressBar!=null)
        {
            long currentTime= DateCommonUtil.getCurrentSystemTime();
            if(currentTime-changeTime>200)
            {
                int nProgress=numberProgressBar.getProgress();
                nProgress=nProgress-10;
                // Clamping to 1 before rounding means 10 drops to 0, is clamped to 1, rounds to 0
                // and ends at 1, so the bar never goes below 1; 55 steps to 45 and rounds to 40.
                if(nProgress<=0)
                {
                    nProgress=1;
                }
                nProgress=nProgress/10+(nProgress%10>5?1:0);
                nProgress= nProgress*10;
                if(nProgress==0)
                {
                    nProgress=1;
                }
                numberProgressBar.setProgress(nProgress);
                changeTime=currentTime;
            }
        }
    }

    public int getProgress()
    {
        if(numberProgressBar!=null)
        {
          return    numberProgressBar.getProgress();
        }
        else
        {
            // With no bar the caller sees a full 100.
            return 100;
        }
    }

    public interface onClickListenerHeadImage
    {
        void onClickListener(View view,GroupMemberInfo groupMemberInfo);
    }

    public void toggleProcess()
    {
       if(numberProgressBar!=null)
       {
           // Swaps the shown value with the stored one, so two calls in a row restore the
           // original; if setToggleProgress was never called the stored value is 0.
           int nCurrent=numberProgressBar.getProgress();
           numberProgressBar.setProgress(preProgress);
           preProgress=nCurrent;
       }
    }
    public void setHeadUrl(String starHeardUrl)
    {
        if(ivStarUrl!=null)
        {
            CommonUtils.imageLoadPicture(groupChatActivity.ct,ivStarUrl, starHeardUrl);
        }
    }

    public GroupMemberInfo getGroupMemberInfo() {
        return groupMemberInfo;
    }

    /**
     * A null member is stored, but the current avatar image is left as it is.
     */
    public void setGroupMemberInfo(GroupMemberInfo groupMemberInfo) {
        this.groupMemberInfo = groupMemberInfo;
        if(groupMemberInfo!=null)
        {
            setHeadUrl(groupMemberInfo.getAvatar_small());
        }
    }
}
