/*
 * Reads and writes per-user settings and counters in a name map table reached through the message
 * manager held by MessageAsyn. Each accessor looks up the manager, builds the table name with
 * getGroupSvridToUserid, and does nothing or returns a default when the manager is null or the map
 * call throws. Modes are stored as enum ordinals, and the mode getters write a default back on
 * first read. The alias, QR code and friend relation accessors use the table for the id from
 * ZYXApplication.getId() rather than a passed user id.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.dbutils.DBNameMap;
import com.core.help.ConIntString;
import com.core.rpc.message.MessageAsyn;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

/**
 * DBMSgManage管理的用户表地址信息
 */

public class DBUserTableName {
    public static String userCfg = "usercfg";
    /*
     * 在usercfg中存放用户模式的信息
     */

    //微直播和新消息模式
    public static String userMLNTMode = "MLNTMode";
    //发送模式
    public static String userSendMode = "SendMode";

    //MP分组别名
    public static String MpGroupAlias = "MPGAlias";

    public static String QRCode = "QRCode";

    public static String UserRelation = "UserRelation";

    /**
     * Name of the config table every accessor here opens, built from the usercfg prefix and the
     * given id.
     */
    public static String getGroupSvridToUserid(int userid) {
        return userCfg + ConIntString.LocalIntToHexString(userid);
    }

    //微直播和新消息模式,默认模式为新消息
    public enum enMLNT {
        /**
         * Stored by ordinal (NONE 0, MICROLIVE 1, NEWTHINGS 2), so reordering these constants
         * changes the meaning of saved values.
         */
        EN_MLNT_NONE, //未设置
        EN_MLNT_MICROLIVE,
        EN_MLNT_NEWTHINGS
    }

    //通讯录发送模式: Friends和CMChat
    public enum enSendMode {
        /**
         * Also stored by ordinal (NONE 0, FRIENDS 1, CMCHAT 2); keep the order stable.
         */
        EN_SM_NONE, //未设置
        EN_SM_FRIENDS,
        EN_SM_CMCHAT
    }


    /**
     * Returns EN_SM_NONE only when no manager exists; otherwise an unset value, a failed read or
     * an unknown number all resolve to a concrete mode.
     */
    public static enSendMode getSendMode(int userid) {
        enSendMode ensendmode = enSendMode.EN_SM_NONE;
        int mode = enSendMode.EN_SM_NONE.ordinal();
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null) {
            String tablename = DBUserTableName.getGroupSvridToUserid(userid);
            DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
            try {
                // If getInt throws, mode stays at the NONE ordinal and the default path below
                // runs.
                mode = dbNameMap.getInt(userSendMode);
            } catch (Exception e) {
            }

            if (mode == enSendMode.EN_SM_NONE.ordinal()) {
                //默认为Friends
                setSendMode(userid, enSendMode.EN_SM_FRIENDS);
                ensendmode = enSendMode.EN_SM_FRIENDS;
            } else if (mode == enSendMode.EN_SM_FRIENDS.ordinal()) {
                ensendmode = enSendMode.EN_SM_FRIENDS;
            } else if (mode == enSendMode.EN_SM_CMCHAT.ordinal()) {
                ensendmode = enSendMode.EN_SM_CMCHAT;
            } else {
                ensendmode = enSendMode.EN_SM_FRIENDS;
            }
        }
        return ensendmode;
    }

    public static void setSendMode(int userid, enSendMode enSM) {
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null) {
            String tablename = DBUserTableName.getGroupSvridToUserid(userid);
            DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
            try {
                dbNameMap.setInt(userSendMode, enSM.ordinal());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Same flow as getSendMode: no manager gives EN_MLNT_NONE, an unset or unreadable value stores
     * and returns NEWTHINGS, and unknown numbers read as NEWTHINGS.
     */
    public static enMLNT getMLNT(int userid) {
        enMLNT enMicroLiveNewThings = enMLNT.EN_MLNT_NONE;
        int mode = enMLNT.EN_MLNT_NONE.ordinal();
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null) {
            String tablename = DBUserTableName.getGroupSvridToUserid(userid);
            DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
            try {
                mode = dbNameMap.getInt(userMLNTMode);
            } catch (Exception e) {
            }

            if (mode == enMLNT.EN_MLNT_NONE.ordinal()) {
                //默认为新消息
                setMLNT(userid, enMLNT.EN_MLNT_NEWTHINGS);
                enMicroLiveNewThings = enMLNT.EN_MLNT_NEWTHINGS;
            } else if (mode == enMLNT.EN_MLNT_NEWTHINGS.ordinal()) {
                enMicroLiveNewThings = enMLNT.EN_MLNT_NEWTHINGS;
            } else if (mode == enMLNT.EN_MLNT_MICROLIVE.ordinal()) {
                enMicroLiveNewThings = enMLNT.EN_MLNT_MICROLIVE;
            } else {
                enMicroLiveNewThings = enMLNT.EN_MLNT_NEWTHINGS;
            }
        }
        return enMicroLiveNewThings;
    }

    public static void setMLNT(int userid, enMLNT enMicroLiveNewThings) {
        int mode = enMLNT.EN_MLNT_NONE.ordinal();
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null) {
            String tablename = DBUserTableName.getGroupSvridToUserid(userid);
            DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
            try {
                dbNameMap.setInt(userMLNTMode, enMicroLiveNewThings.ordinal());
            } catch (Exception e) {
            }
        }
    }

    //设置MP的Group别名
    public static void setMPGroupAlias(int tableid, String alias) {
        // A null or empty alias is ignored, so an existing alias cannot be cleared through this
        // method.
        if (alias == null || alias.length() == 0)
            return;
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null) {
            String tablename = DBUserTableName.getGroupSvridToUserid(ZYXApplication.getId());
            DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
            try {
                // Key is the prefix plus the table id; for example tableid 7 gives "MPGAlias7".
                dbNameMap.setString(MpGroupAlias + tableid, alias);
            } catch (Exception e) {
            }
        }
    }

    //获得MP的Group别名
    public static String getMPGroupAlias(int tableid) {
        // Stays null when there is no manager or the read throws.
        String mpgAlias = null;
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage == null) {
            mpgAlias = null;
        } else {
            String tablename = DBUserTableName.getGroupSvridToUserid(ZYXApplication.getId());
            DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
            try {
                mpgAlias = dbNameMap.getString(MpGroupAlias + tableid);
            } catch (Exception e) {
            }
        }
        return mpgAlias;
    }


    //设置用户QRCode模式
    public static void setUserQrCode(int nMode) {
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null) {
            String tablename = DBUserTableName.getGroupSvridToUserid(ZYXApplication.getId());
            DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
            try {
                dbNameMap.setInt(QRCode + "user", nMode);
            } catch (Exception e) {
            }
        }
    }

    //获得用户QRCode模式,未设置时返回nDefMode
    public static int getUserQrCode(int nDefMode) {
        int nMode = 0;
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null) {
            String tablename = DBUserTableName.getGroupSvridToUserid(ZYXApplication.getId());
            DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
            try {
                nMode = dbNameMap.getInt(QRCode + "user");
                // Only a positive stored value overrides the default; for example stored 3 returns
                // 3, while 0, a negative value or a failed read returns nDefMode.
                if (nMode > 0) {
                    nDefMode = nMode;
                }
            } catch (Exception e) {
            }
        }
        return nDefMode;
    }

    //记录和好友的发消息关系
    public static void recordeFriend(Boolean send, int friendId) {
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage != null) {
            String tablename = DBUserTableName.getGroupSvridToUserid(ZYXApplication.getId());
            DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
            // Keys are UserRelation plus the friend id and a suffix: S for sent, R for received, B
            // for first-contact time; friend 42 sending gives "UserRelation42S". send is unboxed
            // here, outside the try, so it must not be null.
            String key = UserRelation + String.valueOf(friendId).concat(send ? "S" : "R");
            try {
                String begainId = UserRelation + String.valueOf(friendId).concat("B");
                // The first recorded message stores the start time once; later calls keep it.
                Long longBegain = dbNameMap.getObj(begainId,Long.class);
                if (longBegain == null) {
                    longBegain = new Long(DateCommonUtil.getCurrentSystemSecondTime());
                    dbNameMap.setObj(begainId,longBegain);
                }
                // The count is read and then written back plus one, as two separate map calls.
                int times = dbNameMap.getInt(key);
                dbNameMap.setInt(key, times + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //0-1的数据如果未联系则为0.1
    public static double getFriendRelation(int friendId) {
        // Returned unchanged when any read below throws.
        Double doubleRet = 0.1;
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage == null) {
            return 0.1;
        }
        String tablename = DBUserTableName.getGroupSvridToUserid(ZYXApplication.getId());
        DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
        String sendkey = UserRelation + String.valueOf(friendId).concat("S");
        String recvkey = UserRelation + String.valueOf(friendId).concat("R");
        try {
            int sendtimes = dbNameMap.getInt(sendkey);
            int recvtimes = dbNameMap.getInt(recvkey);
            String begainId = UserRelation + String.valueOf(friendId).concat("B");
            Long longBegain = dbNameMap.getObj(begainId,Long.class);
            if (longBegain == null) {
                // Reading the relation also starts the clock for a friend never recorded before.
                longBegain = new Long(DateCommonUtil.getCurrentSystemSecondTime());
                dbNameMap.setObj(begainId,longBegain);
            }
            // Score is log10 of a base of 10 plus 10 per send, 5 per receive and the seconds since
            // first contact divided by 864000 (ten days), all divided by 10. With no traffic and
            // no elapsed time: log10(10)/10 = 0.1; with 9 sends only: log10(100)/10 = 0.2.
            doubleRet = Math.log10(sendtimes * 10 + 10 + recvtimes * 5 + (DateCommonUtil.getCurrentSystemSecondTime() - longBegain) / (24 * 3600 * 10)) / 10;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return doubleRet;
    }

    public static int recordeFollow(int nMode, int followId) {
        return 0;
    }
}
