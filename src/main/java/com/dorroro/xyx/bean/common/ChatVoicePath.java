/*
 * Holds the local and remote paths and the length in seconds of a voice message. It converts them
 * to and from JSON under the keys LS, RS and SS, in the same way as ChatFilePath.
 */
package com.dorroro.xyx.bean.common;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 音频消息文件路径
 */
public class ChatVoicePath implements Serializable, Cloneable{

	private static final long serialVersionUID = 8259351346206020587L;
	private String local_voice_Path;
	private String remote_voice_Path;
	private float second;
	public ChatVoicePath() {
	}
	public ChatVoicePath(String jsonString) {
		StringToInit(jsonString);
	}
	public ChatVoicePath(String local_voice_Path, String remote_voice_Path, float second) {
		this.local_voice_Path = local_voice_Path;
		this.remote_voice_Path = remote_voice_Path;
		this.second = second;
	}
	/**
	 * Only a JSON object fills fields, and only for the keys it contains. Arrays and other values
	 * leave everything unchanged, and a JSONException is printed and swallowed.
	 */
	private void StringToInit(String jsonString) {
		try {
			JSONObject jsonObject = null;
			Object str = new JSONTokener(jsonString).nextValue();
			if (str instanceof JSONObject) {
				jsonObject = (JSONObject) str;
			} else if (str instanceof JSONArray) {
				return;
			}
			if(null != jsonObject){
				if(jsonObject.has("LS")){
					this.local_voice_Path = jsonObject.getString("LS");
				}
				if(jsonObject.has("RS")){
					this.remote_voice_Path = jsonObject.getString("RS");
				}
				if(jsonObject.has("SS")){
					// Read as a double and narrowed to float. For example, 0.1f written by
					// getJsonString as 0.10000000149011612 narrows back to 0.1f.
					this.second = (float)jsonObject.getDouble("SS");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getLocal_voice_Path() {
		return local_voice_Path;
	}

	public void setLocal_voice_Path(String local_voice_Path) {
		this.local_voice_Path = local_voice_Path;
	}

	public String getRemote_voice_Path() {
		return remote_voice_Path;
	}

	public void setRemote_voice_Path(String remote_voice_Path) {
		this.remote_voice_Path = remote_voice_Path;
	}

	public float getSecond() {
		return second;
	}

	public void setSecond(float second) {
		this.second = second;
	}
	
	public String getJsonString(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("LS", getLocal_voice_Path() != null?getLocal_voice_Path():"");
			jsonObject.put("RS", getRemote_voice_Path() != null?getRemote_voice_Path():"");
			// Widening to Double puts the float's exact binary value into the JSON, so short
			// decimals may appear with extra digits.
			jsonObject.put("SS", Double.valueOf(getSecond()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
	
	
	/**
	 * Omits LS, so parsing this output leaves the local path null.
	 */
	public String getRemoteString(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("RS", getRemote_voice_Path() != null?getRemote_voice_Path():"");
			jsonObject.put("SS", Double.valueOf(getSecond()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

}
