package com.dorroro.xyx.activity;

/*弹出式菜单点击的是清空聊天记录并删除多人群组*/
enum PopMenumMethod {
	/**	清空聊天记录 */
	METHOD_CLEAR_CHATMSG,
	/** 删除多人群组 */
	METHOD_DELETE_MPGROUP
}
