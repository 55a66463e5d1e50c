package com.dorroro.xyx.activity.service;

/**
 * Package-private, so only classes in this package can use these ids.
 */
enum enSoundID {//声音的编号
     /** 好友上线 */
     NOTICE_FRIEND,
     /** 发送文本消息 */
     SEND_VOICE
}
