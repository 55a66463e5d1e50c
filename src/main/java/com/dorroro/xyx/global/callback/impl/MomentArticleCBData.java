/*
 * Takes a network response string and parses it as JSON. For the new-things type, it also collects
 * the integer ids under remind.friendlist. If at least one id was gathered and an object was
 * parsed, it passes itself to the connector manager's sendMADataToService. The getters expose the
 * data type, the parsed object and the id list to the receiver.
 */
package com.dorroro.xyx.global.callback.impl;

import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.LogSelf;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

//动态文章通信回调实体，主要应用网络通信的回调中。
public class MomentArticleCBData implements MyCustomCallBack {

    //最新动态与文章两种数据类型
    public enum MADataType{
        MADTYPE_NEWTHINGS,
        MADTYPE_ARTICLE
    }
    private MADataType maDataType;
    /**
     * Created on the first friend list seen and only appended to, so repeated onSuccess calls on
     * one instance pile up ids across responses.
     */
    private ArrayList<Integer> arylist = null;
    private JSONObject jsonObject = null;

    public MomentArticleCBData(MADataType type){
        maDataType = type;
    }

    public MADataType getMaDataType() {
        return maDataType;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public ArrayList<Integer> getArylist(){
        return arylist;
    }
    @Override
    public void onSuccess(String cbdata) {
        LogSelf.i(cbdata);
        try {
            // nextValue picks the type from the first token: "{...}" yields a JSONObject and
            // "[...]" a JSONArray, while a bare string or number leaves jsonObject unchanged.
            Object objJson = new JSONTokener(cbdata).nextValue();
            if (objJson instanceof JSONObject){
                jsonObject = (JSONObject)objJson;
            }else if (objJson instanceof JSONArray){
                // A top-level array stops parsing here, but the finally block still runs with
                // whatever fields earlier calls left.
                return;
            }

            if(jsonObject != null &&
                    maDataType == MADataType.MADTYPE_NEWTHINGS &&
                    jsonObject.has("remind") &&
                    jsonObject.getJSONObject("remind").has("friendlist")){
                if(arylist == null){
                    arylist = new ArrayList<>();
                }
                JSONArray friendidArray = jsonObject.getJSONObject("remind").getJSONArray("friendlist");
                for(int i = 0; i < friendidArray.length();i++){
                    arylist.add(friendidArray.getInt(i));
                }
            }

        } catch (JSONException e) {
            //解析失败时仍按已解析到的数据通知服务
        }finally {
            // Example: {"remind":{"friendlist":[3,7]}} on a MADTYPE_NEWTHINGS instance gives
            // arylist [3,7] and triggers the send; an MADTYPE_ARTICLE instance never fills arylist
            // and so never sends.
            if( arylist != null && arylist.size() > 0 && jsonObject != null && ConnectorManager.getInstance() != null){
                ConnectorManager.getInstance().sendMADataToService(this);
            }
        }
    }
}
