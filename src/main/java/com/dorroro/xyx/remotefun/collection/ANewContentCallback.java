/*
 * Sends a request to create a collection item. The item is a Content encoded as its type-prefixed
 * string and is sent with a user id to the create-collection endpoint.
 */
package com.dorroro.xyx.remotefun.collection;

import android.content.Context;

import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.remotefun.AMyCustomCallBack;
import com.dorroro.xyx.utils.ConstantAdresses;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class ANewContentCallback extends AMyCustomCallBack {
	@Override
	public void onSuccess(String result) {
	}

	@Override
	public void logErr() {
		
	}


	/**
	 * 发送创建收藏内容的请求
	 * 	@param ct：上下文
	 * @param cid：用户id
	 * @param content：收藏的内容
	 * @param mcallback：异步回调
	 */
	public static void newCollectionContent(Context ct, int cid,
			Content content, ANewContentCallback mcallback) {
		// Returns without sending, and without calling mcallback, when getContentStr gives null,
		// such as a type other than 0, 1 or 2 or an unset field for the type.
		if (content == null || content.getContentStr() == null)
			return;
		// JSONObject.quote escapes the string: user 5 with text hi gives {"whouserid":5,
		// "content":"0hi"}.
		String replaceStr = "{\"whouserid\":" + cid + ", \"content\":"
				+ JSONObject.quote(content.getContentStr()) + "}";
		List<String> keys = new ArrayList<String>();
		String string = FactoryBean.getSendJsonData("新建收藏内容", replaceStr);
		BaseActivity.sloadData(ct, string,
				ConstantAdresses.CREATE_COLLECTION_CONTENT, mcallback);
	}
}
