package com.dorroro.xyx.activity.awcl;

/**
 * Integer codes for message types. EXPRESSION is 0, and the rest run from 1 to 12 with no gaps.
 */
public final class MsgType {
	//默认文本
	public static final int TEXT = 1;
	//语音
	public static final int VOICE = 2;
	//图片
	public static final int PICTURE = 3;
	//视频
	public static final int VIDEO = 4;
	//图文混编
	public static final int PICTURE_TEXT = 5;
	//功能链接
	public static final int URL_CONNECT = 6;
	//名片
	public static final int  BUSINESS_CARD = 7;
	//文件
	public static final int FILE = 8;
	//位置
	public static final int LOCATION = 9;
	//动态
	public static final int DYNAMIC = 10;
	//微直播通告（只在App及后台产生）
	public static final int MICROLIVENOTICE = 11;
	//隐藏消息，消息类型只在服务器端使用的消息但不发往客户端，
    //只在该信息发送端和接收端做相关操作，一般用于传递自定义信息服务器端参与处理使用此消息
	public static final int HIDE = 12;
	//表情
	public static final int EXPRESSION = 0;


}
