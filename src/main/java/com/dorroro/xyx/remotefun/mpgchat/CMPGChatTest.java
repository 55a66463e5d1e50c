/*
 * Sends four group-chat requests one after another: two settings calls, a group-list fetch and a
 * member-list fetch for group "test". Each request's callback only logs its parsed result. The
 * method then sleeps the calling thread for ten seconds.
 */
package com.dorroro.xyx.remotefun.mpgchat;

import android.content.Context;

import com.dorroro.xyx.utils.LogSelf;

public class CMPGChatTest {

	public static void test(Context ct) {

		// 1.测试新建
		ASGetMPGChatCallback.setgetMPGCUser(ct, "test", "testurl", "hello",
				null, 1, new ASGetMPGChatCallback() {

					@Override
					public void callback() {
						LogSelf.i("setgetMPGCUser:" + this.toString());
					}

				});

		// 2.测试修改
		ASGetMPGChatCallback.setgetMPGCUser(ct, "test1", "testurl1", "hello1",
				null, 1, new ASGetMPGChatCallback() {

					@Override
					public void callback() {
						LogSelf.i("setgetMPGCUser:" + this.toString());
					}

				});
		
		//3.测试获取群列表
		AGetMPGChatListCallBack.getMPGCList(ct, new AGetMPGChatListCallBack() {
			@Override
			public void callback() {
				LogSelf.i("getMPGCList:" + this.toString());				
			}
		});
		
		//4.测试获取群成员列表
		AGetMPGCUserListCallback.getMPGCUserList(ct, "test", -1, new AGetMPGCUserListCallback(){
			@Override
			public void callback() {
				LogSelf.i("getMPGCUserList:" + this.toString());
			}
		});

		boolean runThread = true;
		// Returns after the first full sleep; if the sleep throws, the exception is swallowed and
		// the loop sleeps again.
		while (runThread) {
			try {
				Thread.sleep(10000);
				return;
			} catch (Exception e) {
			}
		}

	}

}
