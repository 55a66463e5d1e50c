/*
 * Keeps flat fields as a key mapped to a Pair of type tag (0 string, 1 integer, 2 boolean) and
 * value text. It fills them by scanning a one-level JSON-like object and writes them back in the
 * same shape. Each typed getter returns null when the stored tag differs, so GetField on an
 * integer field yields null. Output order follows the HashMap, not insertion order.
 */
package com.core.statistic.chatitem;

import com.core.rpc.message.Pair;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SingleJson implements Serializable {
    private Map<String,Pair<Integer,String>> mapStrContent=new HashMap<String,Pair<Integer,String>>();
    public SingleJson(){

    }
    public SingleJson( String json){
        analysis(json);
    }
    /**
     * Runs a character state machine: mode 0 waits for '{', 1 waits for a key's opening quote, 2
     * collects the key up to its closing quote, 3 waits for ':' while appending stray non-blank
     * characters to the key, and 5 collects the value until ',' or '}'. Existing fields are kept
     * and same-named keys overwritten. Quotes are not escaped, so a quoted value containing ',' or
     * '}' is cut there. For {"id":10,"ok":true} it stores id as integer 10 and ok as boolean true.
     */
    public void analysis( String json){
        if(json!=null){
        int mode=0;
        String strkey="";
        String strvalue="";
        for(int i=0;i<json.length();i++){
            switch(mode){
                case 0:
                    if(json.charAt(i)=='{'){
                        mode=1;
                        strkey="";
                    }
                    break;
                case 1:
                    if(json.charAt(i)=='"'){
                        strkey="";
                        mode=2;
                    }
                    break;
                case 2:
                    if(json.charAt(i)=='"'){
                        mode=3;
                        break;
                    }
                    strkey+=json.charAt(i);
                    break;
                case 3:
                    if(json.charAt(i)==':'){
                        mode=5;
                        strvalue="";
                        break;
                    }
                    if(!Character.isWhitespace(json.charAt(i)))strkey+=json.charAt(i);
                    break;
                case 5:
                    Boolean bSeak=false;
                    if(json.charAt(i)==',')bSeak=true;
                    else if(json.charAt(i)=='}'){
                        bSeak=true;
                    }else {
                        strvalue+=json.charAt(i);
                    }
                    if(bSeak){
                        strvalue=strvalue.trim();
                        // A value of one character or less, including an empty one as in {"a":},
                        // goes straight to Integer.valueOf, which throws NumberFormatException for
                        // anything that is not a number.
                        if(strvalue.length()>1){
                            if(strvalue.charAt(0)=='"'&&strvalue.charAt(strvalue.length()-1)=='"'){
                                System.out.println(strvalue);
                                // An empty quoted value "" becomes an empty string, which SetField
                                // ignores, so that key is not stored.
                                SetField(strkey,strvalue.substring(1,strvalue.length()-1));
                            }else if(strvalue.compareToIgnoreCase("true")==0){
                                SetFieldTF(strkey,true);
                            }else if(strvalue.compareToIgnoreCase("false")==0){
                                SetFieldTF(strkey,false);
                            }else {
                                // Any unquoted value other than true or false must be an integer,
                                // or Integer.valueOf throws.
                                SetFieldInt(strkey,Integer.valueOf(strvalue));
                            }
                        }else {
                            SetFieldInt(strkey,Integer.valueOf(strvalue));
                        }
                        mode=1;
                        strkey="";
                    }
                    break;

            }
        }
        }
    }

    public void SetField(String strKey,String strValue){
        if(strKey!=null&&strKey.length()>0&&strValue!=null&&strValue.length()>0){
            mapStrContent.put(strKey,new Pair(0,strValue));
        }
    }
    public String GetField(String strKey){
        Pair<Integer,String> kv=mapStrContent.get(strKey);
        if(kv==null)return null;
        else{
            if(kv.getA()==0)return kv.getB();
            else return null;
        }
    }
    /**
     * Adds to an existing integer, so id=10 plus 5 gives 15. If the key is absent or holds a
     * string or boolean, the field is replaced by nValue. A null nValue throws on unboxing when an
     * integer already exists.
     */
    public void AddFiledByInt(String strKey,Integer nValue){
        Integer integer = GetFieldInt(strKey);
        if(integer!=null){
            nValue=nValue+integer;
        }
        SetFieldInt(strKey,nValue);
    }

    /**
     * A null key throws on length(); a null value is stored as 0.
     */
    public void SetFieldInt(String strKey,Integer nValue){
        if(strKey.length()>0){
            if(nValue==null)nValue=0;
            mapStrContent.put(strKey,new Pair(1,String.valueOf(nValue)));
        }
    }
    public Integer GetFieldInt(String strKey){
        Pair<Integer,String> kv=mapStrContent.get(strKey);
        if(kv==null)return null;
        else{
            if(kv.getA()==1)return Integer.valueOf(kv.getB());
            else return null;
        }
    }
    /**
     * Stores the flag without checking the key; a null flag is stored as the text "null", which
     * GetFieldTF reads back as false.
     */
    public void SetFieldTF(String strKey,Boolean bTF){
        mapStrContent.put(strKey,new Pair(2,String.valueOf(bTF)));
    }
    public Boolean GetFieldTF(String strKey){
        Pair<Integer,String> kv=mapStrContent.get(strKey);
        if(kv==null)return null;
        else{
            if(kv.getA()==2)return Boolean.valueOf(kv.getB());
            else return null;
        }
    }
    public void ClearField(){
        mapStrContent.clear();
    }
    /**
     * Returns an empty string, not "{}", when there are no fields. String values are wrapped in
     * quotes without escaping, while integers and booleans are written bare, for example
     * {"id":10,"type":6}.
     */
    public String getJson(){
        String strJson="";
        if(mapStrContent.size()>0){
            strJson="{";
            Set<Map.Entry<String,Pair<Integer,String>>> setkv=mapStrContent.entrySet();
            Iterator<Map.Entry<String,Pair<Integer,String>>> enIter=setkv.iterator();
            Map.Entry<String,Pair<Integer,String>> kv;
            Pair<Integer,String> pis;
            while (enIter.hasNext()){
                kv=enIter.next();
                strJson+="\""+kv.getKey()+"\":";
                 pis=kv.getValue();
                switch (pis.getA()){
                    case 0:
                        strJson+="\""+pis.getB()+"\"";
                        break;
                    case 1:
                        strJson+=pis.getB();
                        break;
                    case 2:
                        strJson+=pis.getB();
                        break;

                }

                if(enIter.hasNext())strJson+=",";
                else break;

            }
            strJson+="}";
        }
        return strJson;
    }

    public static void main(String[] args){
        SingleJson mJson=new SingleJson();
        mJson.SetFieldInt("id",10);
        mJson.SetFieldInt("data",1559);
        mJson.SetFieldInt("type",6);
        System.out.println(System.currentTimeMillis());
        for(int i=0;i<1000000;i++){
            SingleJson mPJson=new SingleJson(mJson.getJson());
            mPJson.getJson();
        }
        System.out.println(System.currentTimeMillis());
    }

}
