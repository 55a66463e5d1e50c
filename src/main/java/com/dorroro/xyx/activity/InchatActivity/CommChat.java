package com.dorroro.xyx.activity.InchatActivity;

/**
   好友聊天
 */

public class CommChat {

    /**
     * 好友信息
     */
    private int	friendId;


}
