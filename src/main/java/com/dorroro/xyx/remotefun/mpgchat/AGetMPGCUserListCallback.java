/*
 * Fetches the members of a multi-person group chat. getMPGCUserList sends the group's name, or its
 * id when the name is empty, to the member-list endpoint. onSuccess parses the reply object into
 * this callback's public fields and stores each complete user record in the IdNameUrlCache
 * singleton. It then calls callback(), which callers override to read those fields. A malformed
 * reply still reaches callback(), with code -1.
 */
package com.dorroro.xyx.remotefun.mpgchat;

import android.content.Context;
import android.text.TextUtils;

import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.cache.IdNameUrl;
import com.dorroro.xyx.cache.IdNameUrlCache;
import com.dorroro.xyx.remotefun.AMyCustomCallBack;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.LogSelf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AGetMPGCUserListCallback extends AMyCustomCallBack {
	/**
	 * Null until a reply containing "uidary" is parsed; toString prints null as [].
	 */
	public ArrayList<Integer> uidAry;
	public String tablename;
	public int tableid;
	public String avatarurl;
	public String name;

	@Override
	public void logErr() {
		LogSelf.i("code:" + code + " msg:" + msg);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		{
			sb.append("tableid:").append(tableid).append(" ");
		}
		{
			sb.append("avatarurl:").append(avatarurl != null ? avatarurl : "")
					.append(" ");
		}
		{
			sb.append("name:").append(name != null ? name : "").append(" ");
		}
		{
			sb.append("tablename:")
					.append(tablename != null ? tablename : "")
					.append(" ");
		}
		{
			sb.append("uidAry:").append(uidAry != null ? uidAry.toString(): "[]");
		}
		sb.append("}");
		return sb.toString();
	}

	@Override
	public void onSuccess(String result) {
		try {
			LogSelf.i("result:" + result);
			JSONObject jsonObject = new JSONObject(result);
			// Each key is copied only when present, so keys missing from the reply leave their
			// fields at earlier values (0 or null on a fresh callback).
			if (jsonObject.has("tableid"))
				this.tableid = jsonObject.getInt("tableid");
			if (jsonObject.has("tablename"))
				this.tablename = jsonObject.getString("tablename");
			if (jsonObject.has("avatarurl"))
				this.avatarurl = jsonObject.getString("avatarurl");
			if (jsonObject.has("name"))
				this.name = jsonObject.getString("name");
			if (jsonObject.has("uidary")) {
				// A new list per reply, so ids from an earlier reply are replaced, not appended.
				uidAry = new ArrayList<Integer>();
				JSONArray jsonArray = jsonObject.getJSONArray("uidary");
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is read as a string and then parsed, so both 7 and "7" give 7;
					// a non-numeric element raises NumberFormatException rather than
					// JSONException.
					uidAry.add(Integer.valueOf(jsonArray.getString(i)));
				}
			}
			if (jsonObject.has("userinfoary")) {
				JSONArray jsonArray = jsonObject.getJSONArray("userinfoary");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jObject = jsonArray.getJSONObject(i);
					// Entries lacking any of id, avatar_small or nickname are skipped; {id:3,
					// nickname:"a", avatar_small:"u"} stores IdNameUrl(3, "a", "u") under key 3.
					if (jObject.has("id") && jObject.has("avatar_small")
							&& jObject.has("nickname")) {
						int uid = jObject.getInt("id");
						String uHeadimg = jObject.getString("avatar_small");
						String unickname = jObject.getString("nickname");
						IdNameUrlCache.getInstance().putUidIdNameUrl(uid,
								new IdNameUrl(uid, unickname, uHeadimg));
					}
				}

			}
			// Runs only after every key has been handled, so callback() sees the whole reply.
			callback();
		} catch (JSONException e) {
			e.printStackTrace();
			// Code -1 marks an unparsable reply; fields set before the failing key keep their new
			// values, and callback() still runs so the caller learns of the failure.
			this.setCode(-1);
			this.setMsg("解析json错误!");
			this.logErr();
			this.callback();
		}
	}

	public int getTableid() {
		return tableid;
	}

	public void setTableid(int tableid) {
		this.tableid = tableid;
	}

	public String getTablename() {
		return tablename;
	}

	public void setTablename(String tablename) {
		this.tablename = tablename;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<Integer> getUidAry() {
		return uidAry;
	}

	public void setUidAry(ArrayList<Integer> uidAry) {
		this.uidAry = uidAry;
	}

	/**
	 * 获取多人群聊群成员
	 * @param ct：上下文
	 * @param tablename：群名
	 * @param tableid：群id,tablename为空时使用
	 * @param mcallback：异步回调
	 */
	public static void getMPGCUserList(Context ct, String tablename,
			int tableid, AGetMPGCUserListCallback mcallback) {
		String replaceStr;
		// The name wins when non-empty: "g1" gives {"tablename":"g1"}, while a null or empty name
		// with id 4 gives {"tableid":4}.
		if (!TextUtils.isEmpty(tablename))
			replaceStr = "{\"tablename\":" + JSONObject.quote(tablename) + "}";
		else
			replaceStr = "{\"tableid\":" + tableid + "}";

		List<String> keys = new ArrayList<String> ();
		String string = FactoryBean.getSendJsonData("获取多人聊天组成员列表", replaceStr);
		BaseActivity.sloadData(ct, string, ConstantAdresses.SGET_MPGC_MEMBER_LIST,
				mcallback);
	}
}
