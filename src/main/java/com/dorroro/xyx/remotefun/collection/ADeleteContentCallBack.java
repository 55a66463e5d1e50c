/*
 * Sends a request to delete one collection item. deleteCollectionContent puts the item id into a
 * JSON fragment and has FactoryBean wrap it under a request label. It then passes the result, with
 * the caller's callback, to BaseActivity.sloadData for the delete-collection endpoint.
 */
package com.dorroro.xyx.remotefun.collection;

import android.content.Context;

import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.remotefun.AMyCustomCallBack;
import com.dorroro.xyx.utils.ConstantAdresses;

import java.util.ArrayList;
import java.util.List;

public abstract class ADeleteContentCallBack extends AMyCustomCallBack {
	@Override
	public void onSuccess(String result) {

	}

	@Override
	public void logErr() {
		
	}


	/**
	 * 发送删除收藏内容的请求
	 * @param ct：上下文
	 * @param cid：收藏内容的cid
	 * @param mcallback：异步回调
	 */
	public static void deleteCollectionContent(Context ct, int cid,
											   ADeleteContentCallBack mcallback) {

		// cid is an int, so it goes in unquoted: cid 12 gives {"collection_id":12}.
		String replaceStr = "{\"collection_id\":" + cid + "}";
		List<String> keys = new ArrayList<String>();
		String string = FactoryBean.getSendJsonData("删除收藏内容",
				replaceStr);
		BaseActivity.sloadData(ct, string, ConstantAdresses.DELETE_COLLECTION_CONTENT, mcallback);
	}
}
