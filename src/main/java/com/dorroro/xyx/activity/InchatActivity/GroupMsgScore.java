/*
 * Records which of five actions a user took on one group message, and which flag changed last, and
 * writes this to and from compact JSON keys. GroupMessageLogic loads a record from its stored
 * string or creates a fresh one, then calls one setter. It stores and sends getJsonString only
 * when that setter reports a real change. getScore adds fixed points over all set flags,
 * getChangeScore gives the points of the last changed flag alone, and getMsyTypeWeight maps a
 * message type to a weight.
 */
package com.dorroro.xyx.activity.InchatActivity;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:    群消息得分
 */
public class GroupMsgScore {
    /**
     * Short JSON keys. The JSON constructor and getJsonString must use the same ones, and the
     * change field holds one of the five action keys.
     */
    public final    static String GMS_MsgId = "MI";    //消息id
    public final    static String GMS_MsgType = "MT";    //消息Type
    public final    static String GMS_Read = "R";     //已读
    public final    static String GMS_ClickRead = "CR";     //已点击读
    public final    static String GMS_Forward = "F";     //已转发
    public final    static String GMS_Like = "L";        //已喜欢
    public final    static String GMS_Delete = "D";        //删除消息
    public final    static String GMS_Change = "CG";     //变量标志

    private String msgId;
    private int msgType;

    private Boolean bRead = false;
    private Boolean bClickRead = false;
    private Boolean bForward = false;
    private Boolean bLike = false;
    private Boolean bDelete = false;

    /**
     * Key of the flag a setter flipped most recently, or empty; the JSON constructor restores it.
     */
    private String change;

    /**
     * Points per action; delete is the only one that subtracts.
     */
    public final static int readScore = 1;
    public final static int clickReadScore = 8;
    public final static int forwardScore = 16;
    public final static int likeScore = 12;
    public final static int deleteScore = -8;

    public final static int sendMsgScore = 6;

    /**
     * Fresh record with all flags false and no change, used for an id with nothing stored yet.
     */
    public GroupMsgScore(String msgId, int msgType) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.bRead = false;
        this.bClickRead = false;
        this.bForward = false;
        this.bLike = false;
        this.bDelete = false;
        change = "";
    }

    public GroupMsgScore(String strJson) {
        // An empty string leaves every field at its default. On a parse error, the fields after the
        // failing key keep their defaults, which is false for the Boolean ones.
        if(!TextUtils.isEmpty(strJson)) {
            try {
                // Each absent key takes a default: empty id, type 1, false flags and empty change.
                JSONObject jsonObject = new JSONObject(strJson);
                if(jsonObject.has(GMS_MsgId)) {
                    this.msgId = jsonObject.getString(GMS_MsgId);
                }else {
                    this.msgId = "";
                }

                if(jsonObject.has(GMS_MsgType)) {
                    this.msgType = jsonObject.getInt(GMS_MsgType);
                }else {
                    this.msgType = 1;
                }

                if(jsonObject.has(GMS_Read)) {
                    this.bRead = jsonObject.getBoolean(GMS_Read);
                }else {
                    this.bRead = false;
                }

                if(jsonObject.has(GMS_ClickRead)) {
                    bClickRead = jsonObject.getBoolean(GMS_ClickRead);
                }else {
                    bClickRead = false;
                }

                if(jsonObject.has(GMS_Forward)) {
                    bForward = jsonObject.getBoolean(GMS_Forward);
                }else {
                    bForward = false;
                }

                if(jsonObject.has(GMS_Like)) {
                    bLike = jsonObject.getBoolean(GMS_Like);
                }else {
                    bLike = false;
                }

                if(jsonObject.has(GMS_Delete)) {
                    bDelete = jsonObject.getBoolean(GMS_Delete);
                }else {
                    bDelete = false;
                }

                if(jsonObject.has(GMS_Change)) {
                    change = jsonObject.getString(GMS_Change);
                }else {
                    change = "";
                }
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public int getScore() {
        // Adds the points of every set flag. For example, read and like give 1 + 12 = 13; read,
        // click-read and delete give 1 + 8 - 8 = 1; all five give 29.
        int socre = 0;
        if(bRead)
            socre += readScore;

        if(bClickRead) {
            socre += clickReadScore;
        }

        if(bForward) {
            socre += forwardScore;
        }

        if(bLike) {
            socre += likeScore;
        }

        if(bDelete) {
            socre += deleteScore;
        }
        return socre;
    }

    public String getJsonString() {
        // Writes all eight keys every time, so a record parsed back from this string gets the same
        // values with no defaults applied.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(GMS_MsgId, msgId);
            jsonObject.put(GMS_MsgType, msgType);
            jsonObject.put(GMS_Read, bRead);
            jsonObject.put(GMS_ClickRead, bClickRead);
            jsonObject.put(GMS_Forward, bForward);
            jsonObject.put(GMS_Like, bLike);
            jsonObject.put(GMS_Delete, bDelete);
            jsonObject.put(GMS_Change, change);
        } catch(JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    //getter setter
    public String getMsgId() {

        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public Boolean getbRead() {
        return bRead;
    }

    public Boolean setbRead(Boolean bRead) {
        // Reports whether the value differs and, if it does, records R as the change. Setting the
        // same value again returns false and keeps the earlier change key.
        Boolean bChange = this.bRead != bRead;
        if(bChange)
            this.change = GMS_Read;
        this.bRead = bRead;
        return bChange;
    }

    public Boolean getbClickRead() {
        return bClickRead;
    }

    public Boolean setbClickRead(Boolean bClickRead) {
        Boolean bChange = this.bClickRead != bClickRead;
        if(bChange)
            this.change = GMS_ClickRead;
        this.bClickRead = bClickRead;
        return bChange;
    }

    public Boolean getbForward() {
        return bForward;
    }

    public Boolean setbForward(Boolean bForward) {
        Boolean bChange = this.bForward != bForward;
        if(bChange)
            this.change = GMS_Forward;
        this.bForward = bForward;
        return bChange;
    }

    public Boolean getbLike() {
        return bLike;
    }

    public Boolean setbLike(Boolean bLike) {
        Boolean bChange = this.bLike != bLike;
        if(bChange)
            this.change = GMS_Like;
        this.bLike = bLike;
        return bChange;
    }

    public Boolean getbDelete() {
        return bDelete;
    }

    public Boolean setbDelete(Boolean bDelete) {
        // Same pattern as the other setters. The change field keeps only the latest flip, so a
        // like followed by a delete leaves D.
        Boolean bChange = this.bDelete != bDelete;
        if(bChange)
            this.change = GMS_Delete;
        this.bDelete = bDelete;
        return bChange;
    }


    public String getChange() {
        return change;
    }

    public int getChangeScore() {
        // Points of the last flipped flag only: change F gives 16, D gives -8, and an empty or
        // unknown key gives 0.
        if(!TextUtils.isEmpty(change)) {
            if(change.equals(GMS_Read)) {
                return readScore;
            } else if(change.equals(GMS_ClickRead)) {
                return clickReadScore;
            } else if(change.equals(GMS_Forward)) {
                return forwardScore;
            } else if(change.equals(GMS_Like)) {
                return likeScore;
            } else if(change.equals(GMS_Delete)) {
                return  deleteScore;
            }
        }
        return 0;
    }


    public static int getMsyTypeWeight(int msgType) {
        // Weights run from 1 to 5. Types 0 to 12 each have their own case, and any other type,
        // negative ones included, falls to the default of 1. For example, type 4 gives 5 and type
        // 10 gives 4.
        int iRet = 1;
        switch(msgType) {
            case 0:
                iRet = 1;
                break;
            case 1:
                iRet = 2;
                break;
            case 2:
                iRet = 3;
                break;
            case 3:
                iRet = 4;
                break;
            case 4:
                iRet = 5;
                break;
            case 5:
                iRet = 1;
                break;
            case 6:
                iRet = 2;
                break;
            case 7:
                iRet = 2;
                break;
            case 8:
                iRet = 2;
                break;
            case 9:
                iRet = 1;
                break;
            case 10:
                iRet = 4;
                break;
            case 11:
                iRet = 2;
                break;
            case 12:
                iRet = 1;
                break;
            default:
                iRet = 1;
                break;
        }
        return iRet;
    }
}
