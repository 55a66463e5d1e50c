/*
 * Carries data for a UI refresh. The constructor argument is sorted into one typed slot by its
 * runtime type, and the raw object is always kept in objData.
 */
package com.core.rpc.message.msgbusiness.UI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * UI数据更新要的数据
 */
public class RefreshData {

	private HashMap<String,String> mapData=null;
	
	private JSONObject jsonObject=null;
	
	private String jsonData=null;
	
	private JSONArray jsonArray=null;
	
	private Object objData;
	
	/**
	 * Only the matching slot is set; for example, a JSONObject fills jsonObject and getJsonData
	 * returns null. An unmatched type or null fills no slot.
	 */
	public RefreshData(Object objData){
		if(objData instanceof String){
			this.jsonData=(String)objData;
		}else if(objData instanceof HashMap){
			this.mapData=(HashMap<String,String>)objData;
		}else if(objData instanceof JSONObject){
			this.jsonObject=(JSONObject)objData;
		}else if(objData instanceof JSONArray){
			this.jsonArray=(JSONArray)objData;
		}
		
		this.objData=objData;
	}
	/**
	 * 构造函数，数据保存HashMap<String,String>
	 * @param mapData 数据
	 * @param obj 当前发送数据对象，UI更新时使用
	 */
	public RefreshData(HashMap<String,String> mapData,Object obj){
		// Here the map and objData are set independently, and the string and JSON slots stay null.
		this.mapData=mapData;
		this.objData=obj;
	}
	
	public String getJsonData(){
		return this.jsonData;
	}
	
	public JSONObject getJsonObject(){
		return this.jsonObject;
	}
	
	public JSONArray getJsonArray(){
		return this.jsonArray;
	}
	
	public HashMap<String,String> getMapData(){
		return this.mapData;
	}
	
	public Object getObjData(){
		return this.objData;
	}
}
