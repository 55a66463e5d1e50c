/*
 * Sends a multi-person group chat's settings and reads back the group's state. setgetMPGCUser
 * builds a JSON fragment from the table name, the mode and whichever optional fields are given,
 * and sends it to the group-info endpoint. onSuccess copies the reply object's keys into the
 * public fields and then calls callback(), which callers override to read them.
 */
package com.dorroro.xyx.remotefun.mpgchat;

import android.content.Context;
import android.text.TextUtils;

import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.bean.service.FactoryBean;
import com.dorroro.xyx.remotefun.AMyCustomCallBack;
import com.dorroro.xyx.utils.ConstantAdresses;
import com.dorroro.xyx.utils.LogSelf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ASGetMPGChatCallback extends AMyCustomCallBack {

	public ArrayList<Integer> uidAry;
	public String tablename;
	public String avatarurl;
	public String name;
	public int mode;
	public int tableid;

	@Override
	public void logErr() {
		LogSelf.i("code:" + code + " msg:" + msg);
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Keys are copied only when present, so absent ones keep earlier values, or 0 and null
			// on a fresh callback.
			if (jsonObject.has("tableid"))
				this.tableid = jsonObject.getInt("tableid");
			if (jsonObject.has("tablename"))
				this.tablename = jsonObject.getString("tablename");
			if (jsonObject.has("avatarurl"))
				this.avatarurl = jsonObject.getString("avatarurl");
			if (jsonObject.has("name"))
				this.name = jsonObject.getString("name");
			if (jsonObject.has("mode"))
				this.mode = jsonObject.getInt("mode");
			if (jsonObject.has("uidary")) {
				// A new list per reply, replacing earlier ids rather than appending to them.
				uidAry = new ArrayList<Integer>();
				JSONArray jsonArray = jsonObject.getJSONArray("uidary");
				for (int i = 0; i < jsonArray.length(); i++) {
					// Elements are parsed from their string form, so 7 and "7" both give 7.
					uidAry.add(Integer.valueOf(jsonArray.getString(i)));
				}
			}
			callback();
		} catch (JSONException e) {
			// No code or message is set here, so logErr prints the code and msg the callback
			// already holds before callback() runs.
			e.printStackTrace();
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

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public ArrayList<Integer> getUidAry() {
		return uidAry;
	}

	public void setUidAry(ArrayList<Integer> uidAry) {
		this.uidAry = uidAry;
	}

	/**
	 * Prints every field, with null strings as empty text and a null uid list as [].
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		{
			sb.append("tableid:").append(tableid).append(" ");
		}
		{
			sb.append("tablename:")
					.append(tablename != null ? tablename : "")
					.append(" ");
		}
		{
			sb.append("avatarurl:").append(avatarurl != null ? avatarurl : "")
					.append(" ");
		}
		{
			sb.append("name:").append(name != null ? name : "").append(" ");
		}
		{
			sb.append("mode:").append(mode).append(" ");
		}
		{
			sb.append("uidAry:").append(
					uidAry != null ? uidAry.toString() : "[]");
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 修改多人群聊
	 * 
	 * @param ct：上下文
	 * @param tablename：群名
	 * @param avatarurl：群头像
	 * @param name：群名称
	 * @param uidary：群成员uid列表
	 * @param mode：模式
	 * @param mcallback：异步回调
	 */
	public static void setgetMPGCUser(Context ct, String tablename,
			String avatarurl, String name, ArrayList<Integer> uidary, int mode,
			ASGetMPGChatCallback mcallback) {
		String replaceStr;
		// String.valueOf turns a null name into the text "null", so tablename is always sent, and
		// so is mode.
		replaceStr = "{\"tablename\":" + JSONObject.quote(String.valueOf(tablename))
				+ ",\"mode\":" + mode;
		// A null or empty avatar url or name is left out of the request.
		if (!TextUtils.isEmpty(avatarurl))
			replaceStr += ",\"avatarurl\":" + JSONObject.quote(avatarurl);
		if (!TextUtils.isEmpty(name))
			replaceStr += ",\"name\":" + JSONObject.quote(name);
		// A null list omits the key, an empty one sends "uidary" : [  ], and [3, 8] appends
		// ,"uidary" : [ 3,8 ].
		if (uidary != null) {
			String struidary = ",\"uidary\" : [ ";
			for (int i = 0; i < uidary.size(); i++) {
				if (i == 0)
					struidary += String.valueOf(uidary.get(i));
				else
					struidary += "," + String.valueOf(uidary.get(i));
			}
			struidary += " ]";
			replaceStr += struidary;
		}
		// Name "t", mode 1 and name "n" with no other fields give
		// {"tablename":"t","mode":1,"name":"n"}.
		replaceStr += "}";

		List<String> keys = new ArrayList<String>();
		String string = FactoryBean.getSendJsonData("设置获取多人聊天组成员",
				replaceStr);
		BaseActivity.sloadData(ct, string, ConstantAdresses.SETGET_MPGC_INFO,
				mcallback);
	}
}
