/*
 * Base class for request helpers that holds an Android Context. Its loadData posts the JSON string
 * as the param form field, unwraps the server's envelope, and forwards only the msg part,
 * re-serialized as JSON, to the caller's callback. Subclasses such as ChatViewSwitchListUtil build
 * the request body and reuse this flow.
 */
package com.dorroro.xyx.Internet;

import android.content.Context;
import android.text.TextUtils;

import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

public class NetworkRequest {
	protected Context ct;

	
	
	public NetworkRequest(Context ct) {
		super();
		this.ct = ct;
	}

	public Context getCt() {
		return ct;
	}

	public void setCt(Context ct) {
		this.ct = ct;
	}



	/**
	 * 加载消息列表,并监听加载后显示异常或成功
	 *
	 */
	public void loadData(final String createGsonStr,final String url,final MyCustomCallBack myCustomCallBack) {
		if (CommonUtils.isNetworkAvailable(ct)!=0){
			Map<String, Object> map = new HashMap<String, Object>();
			// The whole request travels in a single form field named param.
			map.put("param", createGsonStr);
			Xutil.Post(url, map, new MyCallBack<String>(ct) {

				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					if (!TextUtils.isEmpty(result)) {
						// 获取到添加好友返回的消息
						AddFriendsJson addFriendsJson = GsonTools
								.changeGsonToBean(result, AddFriendsJson.class);
						// Only code 0 reaches the caller. If reading the data or the caller's
						// onSuccess throws, a data exception toast is shown instead.
						if (addFriendsJson.getCode() == 0) {

							try {
								ReleaseNewThingsJsonData newsListDataData = addFriendsJson
										.getData();

								//更新数据
								myCustomCallBack.onSuccess(GsonTools.createGsonString(newsListDataData.getMsg()));
							} catch (Exception e) {
								ToastManager.toast(ct, R.string.data_exception, 1000);
							}

						}

					}

				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					super.onError(ex, isOnCallback);
				}
			});
		}
	}
}
