/*
 * Shared string keys for message body fields, plus the subtype codes of hidden (type 12) messages.
 * AMessageLogic writes and reads bodies through these keys.
 */
package com.dorroro.xyx.activity.InchatActivity;

public class ChatLables {

    public static String MSGID ="MsgId";
    public static String MSGTYPE ="Type";
    public static String MSGSAY ="Say";
    public static String MSGNAME ="Name";
    public static String MSGURL ="Url";
    public static String MSGTIME ="Time";
    public static String MSGSTATE = "State";
    public static String MSGNEWSURL = "NSUrl";//咨询菜单信息对应的链接
    public static String MSGNEWSNAME = "NSName";//咨询菜单信息对应的名称

    //隐藏消息类型
    public static final int Hide_Info = 1;
    public static final int Hide_Withdraw = 2;
    public static final int Hide_GroupStatstic = 3;
    /**
     * sendMsgBody reads this key with Hide_Info as the default when a body stores no subtype.
     */
    public static String MSGHIDETYPE ="HideType";

    //数据库表编号
    public static String TABLEID = "TableId";
    //表名
    public static String TABLENAME = "TableName";
    //是否需要上传
    public static String ISNEEDUPLOAD = "isNeedUpload";
}
