/*
 * Queues operation records per user and group in the key-value store, then drains them into a
 * protobuf batch. recordeOperCode marks the group in the user's group set and stores the opercode
 * under a key of time followed by server id. getAllGroup lists the marked groups. popTSOAry reads
 * one group's queue, finds the earliest and latest times, and deletes the keys it read.
 */
package com.core.statistic;

import com.core.dbutils.DBNameMap;
import com.core.dbutils.ssdb.util.DBMapIterator;
import com.core.help.ConIntString;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBGroupTableName;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.statistic.cprotobuf.DateRecorde;

import java.util.ArrayList;

public class QueueGroupRecorde {
    public static boolean recordeOperCode(int groupid,int userid,int time,int svrid,String opercode){
        DBMsgManage dbMsgManage= MessageAsyn.getInstance().getMdbMsgManage();
        if(dbMsgManage==null) return false;
        //设置群组tablename
        String groupidsTablename= DBGroupTableName.getGroupRecordeGroupids(userid);
        DBNameMap gidsNameMap=dbMsgManage.getDBNameMap(groupidsTablename);
        // The true flag only marks membership, so repeated calls for the same group change
        // nothing.
        gidsNameMap.setBoolean(ConIntString.LocalIntToHexString(groupid),true);
        //记录类型
        String groupRSTablename=DBGroupTableName.getGroupRecordeStastics(userid,groupid);
        DBNameMap gRSNameMap=dbMsgManage.getDBNameMap(groupRSTablename);
        // A second record with the same time and server id overwrites the first.
        return gRSNameMap.setString(ConIntString.LocalIntToHexString(time)+ConIntString.LocalIntToHexString(svrid),opercode);
    }

    public static ArrayList<Integer> getAllGroup(int userid){
        ArrayList<Integer> arrayList=new ArrayList<Integer>();
        DBMsgManage dbMsgManage= MessageAsyn.getInstance().getMdbMsgManage();
        if(dbMsgManage==null) return arrayList;
        //设置群组tablename
        String groupidsTablename= DBGroupTableName.getGroupRecordeGroupids(userid);
        DBNameMap gidsNameMap=dbMsgManage.getDBNameMap(groupidsTablename);
        //遍历所有的
        DBMapIterator mapIterator=gidsNameMap.getFirstKey();
        while(mapIterator.hasNext()){
            try{
                // Keys that do not parse as hex ints are skipped.
                Integer groupid=ConIntString.LocalHexStringToInt(mapIterator.getKey());
                arrayList.add(groupid);
            }catch (Exception e){

            }
            mapIterator=mapIterator.next();
        }
        return arrayList;
    }
    public static DateRecorde.TSOAry popTSOAry(int userid,int groupid){
        DateRecorde.TSOAry.Builder tsoAryBuild= DateRecorde.TSOAry.newBuilder();
        int begainTime=0;
        int endtimeTime=0;
        tsoAryBuild.setUserid(userid);
        tsoAryBuild.setGroupid(groupid);
        DBMsgManage dbMsgManage= MessageAsyn.getInstance().getMdbMsgManage();
        // Without a message manager this returns null, not an empty batch.
        if(dbMsgManage==null) return null;
        ArrayList<String> keyarrayList=new ArrayList<String>();
        String groupRSTablename=DBGroupTableName.getGroupRecordeStastics(userid,groupid);
        DBNameMap gRSNameMap=dbMsgManage.getDBNameMap(groupRSTablename);
        //遍历所有的
        DBMapIterator mapIterator=gRSNameMap.getFirstKey();
        while(mapIterator.hasNext()){
            try{
                // The key is saved before parsing, so even entries that fail to parse are deleted
                // at the end.
                keyarrayList.add(mapIterator.getKey());
                int time=ConIntString.LocalHexStringToInt(mapIterator.getKey());
                // The time is parsed from the key and the server id from the text after the first
                // eight characters.
                int svrid=ConIntString.LocalHexStringToInt(mapIterator.getKey().substring(8));//两个int
                String opercode=mapIterator.getValue().getString();
                //记录时间段

                if(endtimeTime==0&& begainTime==0){
                    endtimeTime=begainTime=time;
                }
                if(time<begainTime){
                    begainTime=time;
                }
                if(time>endtimeTime){
                    endtimeTime=time;
                }
                DateRecorde.TSvrOpercode.Builder tSvrOpercodeBuild=DateRecorde.TSvrOpercode.newBuilder();
                tSvrOpercodeBuild.setCtime(time);
                tSvrOpercodeBuild.setSvrid(svrid);
                tSvrOpercodeBuild.setOpercode(opercode);
                tsoAryBuild.addTSvroOercodes(tSvrOpercodeBuild.build());
            }catch (Exception e){

            }
            mapIterator=mapIterator.next();
        }
        tsoAryBuild.setBegain(begainTime);
        tsoAryBuild.setEnd(endtimeTime);
        // Removal waits until the scan ends so the iterator is not disturbed. Records written
        // after their key was read are not in the list and stay queued.
        for (String key:keyarrayList){
            gRSNameMap.remove(key);
        }
        return tsoAryBuild.build();
    }
}
