/*
 * Builds and parses chat message ids of the form type_sender_receiver_len|time_counter.
 * createMsgId maps the chat pattern to a one-letter type and picks the receiver id by pattern. It
 * prefixes the time with its digit count and appends a process-wide counter. The getters read
 * fields back by scanning for underscores from index 2, which skips the one-letter type and its
 * separator.
 */
package com.dorroro.xyx.global.function;

import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 聊天信息Id类，所有聊天信息id都放到这里处理
 */
public class MsgIdConv {

    /**
     * 每条信息的累加计数
     */
    public static AtomicInteger index = new AtomicInteger(0);

    /**
     * Patterns not listed fall back to "D", the same letter as COMMON_CHAT.
     */
    public static String chatPatternToType(ChatPattern chatPatter){
        switch (chatPatter){
            case GROUP_CHAT:
                return "B";
            case PRIVATE_CHAT:
                return "C";
            case COMMON_CHAT:
                return "D";
            case STAR_MAP_CHAT:
                return "E";
            case MICRO_LIVE:
                return "F";
            case GROUP_SEND_MESSAGE:
                return "G";
            case MICRO_LIVE_LIST:
                return "H";
            case NOTHING:
                return "A";
            default:
                return "D";

        }
    }

    /**
     * 创建message的ID
     * @param chatFlagInfo
     * @param currentTime
     * @return
     */
    public static String createMsgId(ChatFlagInfo chatFlagInfo, long currentTime){
        String strcurrentTime = String.valueOf(currentTime);
        // The digit count tells getTime how many characters to read; 1700000000000 becomes
        // "13|1700000000000".
        strcurrentTime = String.valueOf(strcurrentTime.length()) + "|" + strcurrentTime;
        int id = 0;

        // NOTHING and MICRO_LIVE_LIST leave the receiver id at 0.
        switch (chatFlagInfo.getmChatPattern()){
            case NOTHING:
                break;
            case GROUP_CHAT:
                id = chatFlagInfo.getMgGroupInfo().getGroupId();
                break;
            case PRIVATE_CHAT:
            case COMMON_CHAT:
                id = chatFlagInfo.getFriendInfo().getId();
                break;
            case STAR_MAP_CHAT:
                id = chatFlagInfo.getStarmapInfo().getTableid();
                break;
            case MICRO_LIVE:
                id = chatFlagInfo.getMicroLiveInfo().getMlId();
                break;
            case GROUP_SEND_MESSAGE:
                id = chatFlagInfo.getGroupSendInfo().getWhofanid();
                break;
            case MICRO_LIVE_LIST:
                break;
        }

        // A negative current user id is written as 0, and the counter gives 1 to the first id.
        // Example: the first private message from user 5 to friend 9 at time 123 gives
        // "C_5_9_3|123_1".
        return chatPatternToType(chatFlagInfo.getmChatPattern()).concat("_")//聊天类型
                .concat(String.valueOf(ZYXApplication.getId() < 0 ? 0 : ZYXApplication.getId())).concat("_")//当前用户Id
                .concat(String.valueOf(id)).concat("_")//接收方Id
                .concat(strcurrentTime).concat("_")//时间长度|时间
                .concat(String.valueOf(index.addAndGet(1)));//每条信息的累加计数的值
    }

    /**
     * 获得发送端的Id
     * @param strMsgId
     * @return 返回发送端的Id
     */
    public static int getFromUserId(String strMsgId){
        int i = 0;
        // Returns 0 for null or for ids shorter than three characters.
        if(strMsgId == null || strMsgId.length() < 3)
            return 0;
        for(i = 2; i < strMsgId.length(); i++){
            if(strMsgId.charAt(i) == '_'){
                // For "C_5_9_3|123_1", the first underscore at or after index 2 is at 3, giving
                // "5"; non-numeric text here throws NumberFormatException.
                return Integer.valueOf(strMsgId.substring(2, i));
            }
        }
        return 0;
    }

    /**
     * 获得stoid
     * @param strMsgId
     * @return 返回所发送的stoid
     */
    public static int getToId(String strMsgId){
        int i = 0, j = 0;
        if(strMsgId == null || strMsgId.length() < 3)
            return 0;
        // j remembers the first underscore; the second one returns the text between them, e.g. "9"
        // for "C_5_9_3|123_1".
        for(i = 2; i < strMsgId.length(); i++){
            if(strMsgId.charAt(i) == '_'){
                if(j != 0) {
                    return Integer.valueOf(strMsgId.substring(j + 1, i));
                }else {
                    j = i;
                }
            }
        }
        return 0;
    }

    /**
     * 获得时间
     * @param strMsgId
     * @return 返回发送时间
     * 将时间转到long类型
     */
    public static long getTime(String strMsgId){
        int i = 0, j = 0, k =0, m = 0, length = 0;
        if(strMsgId == null || strMsgId.length() < 3)
            return 0;
        for(i = 2; i < strMsgId.length(); i++){
            if(strMsgId.charAt(i) == '_'){
                j++;
                // k marks the second underscore after index 2, the one just before the length
                // field.
                if(j == 2){
                    k = i;
                }
            }
            if(k > 0 && strMsgId.charAt(i) == '|'){
                m = i;
                length = Integer.valueOf(strMsgId.substring(k + 1, i));
                // Reads the length between k and '|', then exactly that many characters after '|';
                // "_3|123_1" gives 123.
                return Long.valueOf(strMsgId.substring(m + 1, m + 1 + length));
            }


        }
        // Returns 0 when there is no second underscore or no '|' after it.
        return 0;
    }
}
