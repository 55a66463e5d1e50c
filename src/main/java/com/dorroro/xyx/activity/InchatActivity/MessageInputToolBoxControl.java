/*
 * Wires the message input toolbox of GroupChatActivity. It finds the view, then sets its listener,
 * emoticons and function entries, and adds the switch button for group and micro-live chats.
 * initUI must run before hide, because hide uses the view that initUI looks up.
 */
package com.dorroro.xyx.activity.InchatActivity;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.GroupChatActivity;
import com.dorroro.xyx.activity.awcl.MessageInputToolBox;
import com.dorroro.xyx.activity.awcl.OnOperationListener;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.utils.MessagBoxUtil;

/**
 *  群聊中的输入控件类
 */
public class MessageInputToolBoxControl {
    private MessageInputToolBox inputToolBox;
    private GroupChatActivity groupChatActivity;

    public MessageInputToolBoxControl(GroupChatActivity groupChatActivity) {
        this.groupChatActivity = groupChatActivity;
    }

    /**
     * Requires the activity layout to be set already, since the toolbox is found by id.
     */
    public void initUI(OnOperationListener onOperationListener) {
        inputToolBox = (MessageInputToolBox) groupChatActivity.findViewById(R.id.messageInputToolBox);
        inputToolBox.setOnOperationListener(onOperationListener);
        inputToolBox.setFaceData(MessagBoxUtil.getEmoticon().emoticonMap, MessagBoxUtil.getEmoticon().emoticonIcons);
        inputToolBox.setFunctionData(MessagBoxUtil.getFunctionList(groupChatActivity));
        // Only group and micro-live chats get the switch button: they are the ones with a switch
        // list (GroupChatActivity.initSwitchList). Other patterns keep the default layout.
        if (groupChatActivity.mChatPattern == ChatPattern.GROUP_CHAT || groupChatActivity.mChatPattern == ChatPattern.MICRO_LIVE) {
            if (inputToolBox != null) {
                inputToolBox.setSwitchButton();
            }
        }
    }

    /**
     * Throws if initUI has not run, because inputToolBox is still null.
     */
    public void hide() {
        inputToolBox.hide();
    }
}
