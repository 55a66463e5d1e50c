/*
 * Static helpers that build AddFriendsJson envelopes and turn them into JSON strings through
 * GsonTools. Each envelope gets 0, the current system time, "success", two empty strings, 0L and
 * ZYXApplication.useId. Its data is then replaced with a ReleaseNewThingsJsonData that pairs a
 * Head title with a message body for follows or profile edits. A fresh envelope is built on every
 * call, except when generatePersonalInfoJsonStr is given one, which it then changes in place.
 */
package com.dorroro.xyx.bean.service;

import android.support.annotation.NonNull;

import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class FactoryBean {

   @NonNull
   public static AddFriendsJson getAddFriendsJson(){
       return new AddFriendsJson(0, DateCommonUtil.getCurrentSystemTime(), new ReleaseNewThingsJsonData(), "success", "", "", 0L, ZYXApplication.useId);
   }
   /**
    * Same envelope, but its data holds a Head made from headTitle and a copy of replaceStr as msg;
    * a null replaceStr throws NullPointerException in new String.
    */
   public static AddFriendsJson getAddFriendsJson(String headTitle,String replaceStr){
       ReleaseNewThingsJsonData bean = new ReleaseNewThingsJsonData();
       bean.setHead(new Head(headTitle));
       bean.setMsg(new String(replaceStr));
       return new AddFriendsJson(0, DateCommonUtil.getCurrentSystemTime(), bean, "success", "", "", 0L, ZYXApplication.useId);
   }
    public static String getSendJsonData(String headTitle,String replaceStr){
        ReleaseNewThingsJsonData bean = new ReleaseNewThingsJsonData();
        bean.setHead(new Head(headTitle));
        // 先用占位串生成json,再把带引号的占位串替换成原始内容
        String replace = "---";
        bean.setMsg(new String(replace));
       String createGsonStr = GsonTools.createGsonString(new AddFriendsJson(0, DateCommonUtil.getCurrentSystemTime(), bean, "success", "", "", 0L, ZYXApplication.useId));

       // String.replace swaps every quoted "---" for replaceStr with no quotes around it, so
       // replaceStr lands as raw JSON: {"a":1} becomes a nested object, not a string. A title or
       // other value equal to "---" would be replaced too.
       return createGsonStr.replace("\""+replace+'"',replaceStr);
   }


    /**
     * Copies the array into a list and sends it as a follow recommendation request with title
     * 关注推荐列表; a null array throws NullPointerException in the loop.
     */
    public static String generateJsonStr(String[] fieldsArray){
        AddFriendsJson addFriendsJson = getAddFriendsJson();
        List<String> fields = new ArrayList<>();
        for (String s : fieldsArray) {
            fields.add(s);
        }
        addFriendsJson.setData(new ReleaseNewThingsJsonData(new Head("关注推荐列表"),new FollowRecommendJsonDataMsg(fields)));
        return GsonTools.createGsonString(addFriendsJson);
    }

    /**
     * Uses the same title and envelope, but the data body is an AddFriendsJsonDataMsg for the
     * single userId.
     */
    public static String generateAddFollowJsonStr(String userId){
        AddFriendsJson addFriendsJson = getAddFriendsJson();
        addFriendsJson.setData(new ReleaseNewThingsJsonData(new Head("关注推荐列表"),new AddFriendsJsonDataMsg(userId)));
        return GsonTools.createGsonString(addFriendsJson);
    }

    /**
     * Builds a profile request from keys. A non-null value means modify mode, and then only
     * keys[0] is handled: with keys {"nickname","signature"} and value "abc", only nickname
     * becomes "abc". Without a value, every key is handled and its profile field is set to an
     * empty string, an empty list or -1. Key "all" fills every field from that point on. A given
     * addFriendsJson has its data replaced in place.
     */
    public static <T> String generatePersonalInfoJsonStr(String title,AddFriendsJson addFriendsJson,String[] keys,T value){

        if (addFriendsJson==null){
            addFriendsJson =getAddFriendsJson();
        }
        PersonalInfoMsgProfile profile = new PersonalInfoMsgProfile();
        boolean isAll = false;
        boolean isModify = false;
        if (value!=null){
            isModify = true;
        }
        for (String key : keys) {
            if (key.equals("all")){
                isAll = true;
            }
            // In modify mode aera and avatar cast value to String, so a non-String value throws
            // ClassCastException. nickname and signature check instanceof instead and leave the
            // field unset.
            if (isAll||key.equals("aera")){
                if (isModify){
                    profile.setAera(new PersonalInfoMsgProfileArea("","",(String)value));
                }else {
                    profile.setAera(new PersonalInfoMsgProfileArea("","",""));
                }
            }
            if (isAll||key.equals("age")){
                profile.setAge(-1);
            }
            if (isAll||key.equals("avatar")){
                profile.setAvatar(profile.new PersonalInfoMsgProfileAvatar("",value==null?"":(String) value));
            }
            if (isAll||key.equals("birthday")){
                profile.setBirthday("");
            }
            if (isAll||key.equals("heat")){
                profile.setHeat(-1);
            }
            if (isAll||key.equals("identification")){
                profile.setIdentification(profile.new PersonalInfoMsgProfileIdentification("",""));
            }
            if (isAll||key.equals("interest")){
                profile.setInterest(new ArrayList<String>());
            }
            if (isAll||key.equals("level")){
                profile.setLevel(-1);
            }
            if (isAll||key.equals("nickname")){
                if (isModify){
                    if (value instanceof String){
                        profile.setNickname((String)value);
                    }
                }else {
                    profile.setNickname("");
                }
            }
            if (isAll||key.equals("phone")){
                profile.setPhone("");
            }
            if (isAll||key.equals("qrcode")){
                profile.setQrcode("");
            }
            if (isAll||key.equals("sex")){
                profile.setSex(-1);
            }
            if (isAll||key.equals("signature")){
                if (isModify){
                    if (value instanceof String) {
                        profile.setSignature((String) value);
                    }
                }else {
                    profile.setSignature("");
                }
            }
            if (isAll||key.equals("trade")){
                profile.setTrade(new ArrayList<String>());
            }
            if (isAll||key.equals("voice")){
                profile.setVoice("");
            }
            if (isAll||key.equals("xyxn")){
                profile.setXyxn("");
            }
            // Leaves the loop after the first key that sets "all" or in modify mode, because one
            // pass already filled every field, or the single field that value targets.
            if (isAll||isModify){
                break;
            }
        }

        // Wraps the profile in PersonalInfoMsg under the given title and returns the whole
        // envelope as JSON.
        addFriendsJson.setData(new ReleaseNewThingsJsonData(new Head(title),new PersonalInfoMsg(profile)));
        return GsonTools.createGsonString(addFriendsJson);
    }
}
