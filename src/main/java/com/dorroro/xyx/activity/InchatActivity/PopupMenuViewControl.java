/*
 * Builds and shows the long-press popup menu for a chat message in GroupChatActivity. initUI must
 * run before popMenuView, because it creates the PopupMenuView and routes clicks to the activity.
 * popMenuView picks the options from message type, chat pattern and message age. It records the
 * pressed message in an ImageInfoShow that the activity can read back through getImageInfoShow
 * when an option is clicked.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.annotation.SuppressLint;
import android.support.v7.view.menu.MenuBuilder;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.ChatMsg;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.global.function.MsgIdConv;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.ArrayList;
import java.util.List;

import me.kareluo.ui.OptionMenu;
import me.kareluo.ui.PopupMenuView;

public class PopupMenuViewControl {
    protected PopupMenuView mPopupMenuView;
    private GroupChatActivity groupChatActivity;
    private ImageInfoShow imageInfoShow;
    public PopupMenuViewControl(GroupChatActivity groupChatActivity) {
        this.groupChatActivity=groupChatActivity;
    }
    @SuppressLint("RestrictedApi")
    public void initUI() {
        mPopupMenuView = new PopupMenuView(groupChatActivity, R.menu.menu_pop, new MenuBuilder(groupChatActivity.ct));

        mPopupMenuView.setOnMenuClickListener(groupChatActivity);
    }
    public void popMenuView(View v,ChatMsg message,ChatPattern chatPattern){
        boolean bWithdraw =false;
        // The pressed message is recorded before the menu opens, so the click handler can tell
        // which message the chosen option applies to.
        imageInfoShow = new ImageInfoShow(message, message.getType());
        // 本人发送且在2分钟内的消息可撤回
        if(Integer.valueOf(message.getFromUserId())==ZYXApplication.getId()
                && DateCommonUtil.getCurrentSystemTime()-MsgIdConv.getTime(message.getMsgId())<2*60*1000 ){
            bWithdraw = true;
        }
        List<OptionMenu>  optionMenus = new ArrayList<OptionMenu>();
        // Menu order is: copy (type 1) or view (types 3 and 4), forward, like in group chat only,
        // delete, then withdraw when allowed.
        if(message.getType()==1){
            optionMenus.add(new OptionMenu("复制"));
        }else if((message.getType()==3)||
                message.getType()==4){
            optionMenus.add(new OptionMenu("查看"));
        }
        optionMenus.add(new OptionMenu("转发"));
        if(chatPattern==ChatPattern.GROUP_CHAT){
            optionMenus.add(new OptionMenu("点赞"));
        }
        optionMenus.add(new OptionMenu("删除"));
        if(bWithdraw)
        {
            optionMenus.add(new OptionMenu("撤回"));
        }
        setMenuItems(optionMenus)
                .show(v);
    }
    /**
     * Returns this so the call can be chained with show.
     */
    public PopupMenuViewControl setMenuItems(List<OptionMenu> optionMenus) {
        mPopupMenuView.setMenuItems(optionMenus);
        return this;
    }

    public void show(View anchor) {
        mPopupMenuView.show(anchor);
    }

    public class ImageInfoShow {
        public ChatMsg message;
        public int msgType;

        public ImageInfoShow(ChatMsg message, int msgType) {
            this.message = message;
            this.msgType = msgType;
        }
    }

    public ImageInfoShow getImageInfoShow() {
        return imageInfoShow;
    }
}
