/*
 * Holds the type code and the local and remote file, left image and right image paths of a chat
 * file, and converts them to and from compact JSON under the keys T, LS, LL, LR, RS, RL and RR.
 * The string constructors pass one or two JSON texts through StringToInit, which fills only the
 * fields whose keys are present. getJsonString writes all seven keys, while getLocalString and
 * getRemoteString each write T plus one half. Passing those two halves back to the two-string
 * constructor rebuilds the full object, with paths that were null coming back as empty strings.
 */
package com.dorroro.xyx.bean.common;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 聊天文件路径
 */
public class ChatFilePath implements Serializable, Cloneable{

	private static final long serialVersionUID = 10110L;
	private int type;
	private String local_file_Path;
	private String local_left_image_path;
	private String local_right_image_path;
	private String remote_file_Path;
	private String remote_left_image_path;
	private String remote_right_image_path;
	
	public ChatFilePath() {
		
	}
	
	/**
	 * 依次解析两个JSON字符串
	 * @param localPath
	 * @param remotePath
	 */
	public ChatFilePath(String localPath,String remotePath) {
		// Order matters when both texts share a key, because the second parse overwrites the
		// first. With a local half from getLocalString and a remote half from getRemoteString, the
		// type therefore ends up taken from the remote text.
		StringToInit(localPath);
		StringToInit(remotePath);
	}
	
	/**
	 * Leaves every field untouched when the text parses to an array or to any other non-object
	 * value. On a JSONException it prints the trace and keeps whatever fields were already
	 * assigned, so a bad value under one key stops the keys checked after it from being read.
	 */
	private void StringToInit(String str){
		try {
			JSONObject jsonObject = null;
			Object json = new JSONTokener(str).nextValue();
			if (json instanceof JSONObject) {
				jsonObject = (JSONObject) json;
			} else if (json instanceof JSONArray) {
				return;
			}
			if (jsonObject == null) {
				return;
			}
			// Every key is optional, and a missing key keeps the field's current value instead of
			// clearing it, which is what lets two partial texts be merged into one object.
			if(jsonObject.has("T")){
				this.type = jsonObject.getInt("T");
			}
			if(jsonObject.has("LS")){
				this.local_file_Path = jsonObject.getString("LS");
			}
			if(jsonObject.has("LL")){
				this.local_left_image_path = jsonObject.getString("LL");
			}
			if(jsonObject.has("LR")){
				this.local_right_image_path = jsonObject.getString("LR");
			}
			if(jsonObject.has("RS")){
				this.remote_file_Path = jsonObject.getString("RS");
			}
			if(jsonObject.has("RL")){
				this.remote_left_image_path = jsonObject.getString("RL");
			}
			if(jsonObject.has("RR")){
				this.remote_right_image_path = jsonObject.getString("RR");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public ChatFilePath(String jsonString){
		StringToInit(jsonString);
	}
	
	
	/**
	 * 初始化本地文件路径对象
	 * @param file_type
	 * @param file_Path
	 * @param left_image_path
	 * @param right_image_path
	 */
	public ChatFilePath(int file_type, String file_Path, String left_image_path,
			String right_image_path) {
		this.type = file_type;
		this.local_file_Path = file_Path;
		this.local_left_image_path = left_image_path;
		this.local_right_image_path = right_image_path;
	}



	/**
	 * 初始化本地和远程文件路径对象
	 * @param file_type
	 * @param file_Path
	 * @param left_image_path
	 * @param right_image_path
	 * @param remote_file_Path
	 * @param remote_left_image_path
	 * @param remote_right_image_path
	 */
	public ChatFilePath(int file_type, String file_Path, String left_image_path,
			String right_image_path, String remote_file_Path,String remote_left_image_path,
			String remote_right_image_path) {
		this.type = file_type;
		this.local_file_Path = file_Path;
		this.local_left_image_path = left_image_path;
		this.local_right_image_path = right_image_path;
		this.remote_file_Path = remote_file_Path;
		this.remote_left_image_path = remote_left_image_path;
		this.remote_right_image_path = remote_right_image_path;
	}
	

	public int getType() {
		return type;
	}
	public void setType(int file_type) {
		this.type = file_type;
	}
	public String getLocal_file_Path() {
		return local_file_Path;
	}
	public void setLocal_file_Path(String file_Path) {
		this.local_file_Path = file_Path;
	}
	public String getLocal_left_image_path() {
		return local_left_image_path;
	}
	public void setLocal_left_image_path(String left_image_path) {
		this.local_left_image_path = left_image_path;
	}
	public String getLocal_right_image_path() {
		return local_right_image_path;
	}
	public void setLocal_right_image_path(String right_image_path) {
		this.local_right_image_path = right_image_path;
	}
	public String getRemote_file_Path() {
		return remote_file_Path;
	}
	public void setRemote_file_Path(String remote_file_Path) {
		this.remote_file_Path = remote_file_Path;
	}
	public String getRemote_left_image_path() {
		return remote_left_image_path;
	}
	public void setRemote_left_image_path(String remote_left_image_path) {
		this.remote_left_image_path = remote_left_image_path;
	}
	public String getRemote_right_image_path() {
		return remote_right_image_path;
	}
	public void setRemote_right_image_path(String remote_right_image_path) {
		this.remote_right_image_path = remote_right_image_path;
	}
	
	/**
	 * Null fields are written as empty strings, so a path left null comes back as an empty string
	 * after a round trip through the string constructor.
	 */
	public String getJsonString(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("T", getType());
			jsonObject.put("LS", getLocal_file_Path() != null?getLocal_file_Path():"");
			jsonObject.put("LL", getLocal_left_image_path() != null?getLocal_left_image_path():"");
			jsonObject.put("LR", getLocal_right_image_path() != null?getLocal_right_image_path():"");
			jsonObject.put("RS", getRemote_file_Path() != null?getRemote_file_Path():"");
			jsonObject.put("RL", getRemote_left_image_path() != null?getRemote_left_image_path():"");
			jsonObject.put("RR", getRemote_right_image_path() != null?getRemote_right_image_path():"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	} 
	
	/**
	 * Writes only T and the three local keys, so parsing this output alone rebuilds an object
	 * whose remote paths stay null.
	 */
	public String getLocalString(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("T", getType());
			jsonObject.put("LS", getLocal_file_Path() != null?getLocal_file_Path():"");
			jsonObject.put("LL", getLocal_left_image_path() != null?getLocal_left_image_path():"");
			jsonObject.put("LR", getLocal_right_image_path() != null?getLocal_right_image_path():"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	} 
	
	/**
	 * Mirrors getLocalString for the remote keys. The type is written in both halves, so either
	 * half alone still carries it.
	 */
	public String getRemoteString(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("T", getType());
			jsonObject.put("RS", getRemote_file_Path() != null?getRemote_file_Path():"");
			jsonObject.put("RL", getRemote_left_image_path() != null?getRemote_left_image_path():"");
			jsonObject.put("RR", getRemote_right_image_path() != null?getRemote_right_image_path():"");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
