/*
 * Request helper whose loadData passes every argument unchanged to NetworkRequest.loadData.
 */
package com.dorroro.xyx.Internet;

import android.content.Context;

import com.dorroro.xyx.global.callback.MyCustomCallBack;

/**
 * 
 * 获取二维码网络访问类
 *
 */
public class QRCodeNetwork extends NetworkRequest {

	public QRCodeNetwork(Context ct) {
		super(ct);
	}

	
   
   @Override
public void loadData(String createGsonStr, String url,
		MyCustomCallBack myCustomCallBack) {
	 super.loadData(createGsonStr, url, myCustomCallBack);
	  
}
	
	
	

}
