/*
 * Fetches the chats a user can switch to from the current group chat or micro live, and returns
 * them as ChatFlagInfo entries. loadData picks the endpoint and request body from the chat pattern
 * and sends them through the inherited NetworkRequest.loadData. It then hands the returned msg
 * JSON to parseSwitchList, which puts pinned entries first.
 */
package com.dorroro.xyx.Internet;

import android.content.Context;
import android.text.TextUtils;

import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.callback.MyCustomCallBackList;
import com.dorroro.xyx.utils.ConstantAdresses;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 获取切换列表
 *
 */
public class ChatViewSwitchListUtil extends NetworkRequest{

	
	public ChatViewSwitchListUtil(Context ct) {
		super(ct);
	}

	public void loadData(final ChatFlagInfo chatFlagInfo,
			final MyCustomCallBackList<ChatFlagInfo> customCallBack) {
		String urlSwitch = null;
		String jsonStrSwitch = null;
			
		// Only GROUP_CHAT and MICRO_LIVE set a URL. Any other pattern leaves urlSwitch null, so no
		// request is sent and the callback never runs.
		switch (chatFlagInfo.getmChatPattern()) {
		case GROUP_CHAT:

			urlSwitch = ConstantAdresses.GET_GROUP_WITCH_LIST;

			// For group id 12 the body is {"groupid": 12}.
			jsonStrSwitch = FactoryBean.getSendJsonData("获取群切换列表",
					"{\"groupid\": "
							+ chatFlagInfo.getMgGroupInfo().getGroupId() + "}");

			break;

		case MICRO_LIVE:

			urlSwitch = ConstantAdresses.GET_MICRO_WITCH_LIST;

			// For whoId 5 and mlId 9 the body is {"id":5,"mlid":9}.
			jsonStrSwitch = FactoryBean.getSendJsonData("获取微直播切换列表",
					"{\"id\":" + chatFlagInfo.getMicroLiveInfo().getWhoId()
							+ ",\"mlid\":" + chatFlagInfo.getMicroLiveInfo().getMlId()+ "}");

			break;

		default:
			break;
		}
		
		if (!TextUtils.isEmpty(urlSwitch)) {
			loadData(jsonStrSwitch, urlSwitch, new MyCustomCallBack() {

				@Override
				public void onSuccess(String result) {
					try {
						JSONObject jsonObject = new JSONObject(result);

						// A group reply holds the array at top level as list, while a micro live
						// reply nests it under group.list. If the expected key is absent,
						// customCallBack is not called.
						if (chatFlagInfo.getmChatPattern() == ChatPattern.GROUP_CHAT) {// 群聊天
							if (jsonObject.has("list")) {
								parseSwitchList(jsonObject.getJSONArray("list"),
										ChatPattern.GROUP_CHAT);

								customCallBack.onSuccess(parseSwitchList(
										jsonObject.getJSONArray("list"),
										ChatPattern.GROUP_CHAT));
							}

						} else if (chatFlagInfo.getmChatPattern() == ChatPattern.MICRO_LIVE) {// 微直播

							if (jsonObject.has("group")) {
								JSONObject group = jsonObject
										.getJSONObject("group");

								if (group.has("list")) {

									// Entries from a micro live reply are tagged GROUP_CHAT, the
									// same as entries from a group reply.
									customCallBack.onSuccess(parseSwitchList(
											group.getJSONArray("list"),
											ChatPattern.GROUP_CHAT));

								}
							}

						}

					} catch (Exception e) {
					}

				}
			});

		} 

	}

	/**
	 * 解析切换列表
	 * @param list
	 * @param mChatPattern 
	 * @throws JSONException
	 */
	private List<ChatFlagInfo> parseSwitchList(JSONArray list,
			ChatPattern mChatPattern) throws JSONException {
		
		
		List<ChatFlagInfo> groupListDatas = new ArrayList<ChatFlagInfo>();

		for (int i = 0; i < list.length(); i++) {

			// Each element must be an object with groupid, avatarurl and name. A missing key
			// throws JSONException, which ends the parse.
			JSONObject objJson = (JSONObject) list.get(i);

			GroupInfo groupInfo = new GroupInfo();
			groupInfo.setGroupId(objJson.getInt("groupid"));
			groupInfo.setAvatarUrl(objJson.getString("avatarurl"));
			groupInfo.setGroupId(objJson.getInt("groupid"));
			groupInfo.setName(objJson.getString("name"));

			ChatFlagInfo chatFlagInfo = new ChatFlagInfo(mChatPattern,groupInfo);
			
			// if 为置顶
			if (objJson.has("istop")) {

				// 置顶状态
				if (objJson.getBoolean("istop")) {

					// Pinned entries are inserted at index 0, so they come before the rest but in
					// reverse order. For A (not pinned), B (pinned), C (no istop) and D (pinned),
					// the list grows [A], [B,A], [B,A,C], [D,B,A,C].
					groupListDatas.add(0, chatFlagInfo);
				} else {

					groupListDatas.add(chatFlagInfo);
				}
			} else {

				groupListDatas.add(chatFlagInfo);
			}
		}
		
		return groupListDatas;

	}
}
