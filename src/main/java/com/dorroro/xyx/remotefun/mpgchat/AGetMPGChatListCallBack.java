/*
 * Fetches the list of multi-person group chats. getMPGCList sends a request with no parameters to
 * the group-list endpoint. onSuccess expects a JSON array, turns each element into a CMPGCinfo in
 * cmpgCinfos, and calls callback(), where callers read the list through getCmpgCinfos. An object
 * reply or a parse failure still reaches callback(), with code -1 or -2.
 */
package com.dorroro.xyx.remotefun.mpgchat;

import android.content.Context;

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
import org.json.JSONTokener;

public abstract class AGetMPGChatListCallBack extends AMyCustomCallBack {
	 /**
	  * Null until an array reply is parsed; toString prints null as [].
	  */
	 protected ArrayList<CMPGCinfo> cmpgCinfos = null;
	 

	public ArrayList<CMPGCinfo> getCmpgCinfos() {
		return cmpgCinfos;
	}
	
	@Override
	public void logErr() {
		LogSelf.i("code:" + code + " msg:"+msg);
	}

	@Override
	public String toString() {
		return cmpgCinfos == null ? "[]" : cmpgCinfos.toString();
	}

	@Override
	public void onSuccess(String result) {
		try {
			// nextValue reads just the first JSON value, so the reply may come back as an object,
			// an array or a bare value.
			Object json = new JSONTokener(result).nextValue();
			JSONArray jsonArray = null;
			// An object reply gets code -1 and leaves cmpgCinfos as it was; logErr is not called
			// on this path.
			if (json instanceof JSONObject)
			{
				this.setCode(-1);
				this.setMsg("接收数据应为数组,格式错误!");;
				this.callback();
			}
			else
			{
				// Any other non-array value, such as a bare string or number, goes to the catch
				// below as code -2.
				if (!(json instanceof JSONArray))
					throw new JSONException("Expected a JSON array");
				jsonArray = (JSONArray) json;
				
				// The list is assigned before the loop, so if an element fails to parse, the
				// entries read so far stay in cmpgCinfos.
				cmpgCinfos = new ArrayList<CMPGCinfo>();
				for (int i = 0; i < jsonArray.length(); i++) {
					CMPGCinfo cinfo = new CMPGCinfo();
					// getJSONObject throws for a non-object element, which ends the whole parse in
					// the catch.
					JSONObject  jsonObject = jsonArray.getJSONObject(i);
					// Missing keys leave the entry's tableid at 0 and its strings null.
					if (jsonObject.has("tableid"))
						cinfo.setTableid(jsonObject.getInt("tableid"));
					if (jsonObject.has("avatarurl"))
						cinfo.setAvatarurl(jsonObject.getString("avatarurl"));
					if (jsonObject.has("name"))
						cinfo.setName(jsonObject.getString("name"));
					if (jsonObject.has("tablename"))
						cinfo.setTablename(jsonObject.getString("tablename"));		
					this.cmpgCinfos.add(cinfo);
				}
				this.callback();			
			}
		} catch (JSONException e) {
			e.printStackTrace();
			this.setCode(-2);
			this.setMsg("解析json数据异常!");
			this.logErr();
			this.callback();
		}
	}


	/**
	 * Holds one group's id, avatar url, display name and table name; being a non-static inner
	 * class, it can only be created through an enclosing callback instance.
	 */
	public class CMPGCinfo {	
		public int tableid;
		public String avatarurl;
		public String name;
		public String tablename;
		
		public CMPGCinfo() {
		}
		public CMPGCinfo(int tableid, String avatarurl, String name,
				String tablename) {
			this.tableid = tableid;
			this.avatarurl = avatarurl;
			this.name = name;
			this.tablename = tablename;
		}
		public int getTableid() {
			return tableid;
		}
		public void setTableid(int tableid) {
			this.tableid = tableid;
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
		public String getTablename() {
			return tablename;
		}
		public void setTablename(String tablename) {
			this.tablename = tablename;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			{
				sb.append("tableid:").append(tableid).append(" ");
			}
			{
				sb.append("avatarurl:").append(avatarurl != null ? avatarurl : "").append(" ");
			}
			{
				sb.append("name:").append(name != null ? name : "").append(" ");
			}
			{
				sb.append("tablename:").append(tablename != null ? tablename : "");
			}
			sb.append("}");
			return sb.toString();
		}
	}


	//和服务通信
	public static void getMPGCList(Context ct,AGetMPGChatListCallBack mcallback)
	{
		String replaceStr = "{}";
		List<String> keys = new ArrayList<String> ();
		String string = FactoryBean.getSendJsonData("获取多人聊天组列表", replaceStr);
		BaseActivity.sloadData(ct, string, ConstantAdresses.SGET_MPGC_GROUP_LIST, mcallback);
	}
}
