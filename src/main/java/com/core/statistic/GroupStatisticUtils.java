/*
 * Records the local user's reading statistics per group in key-value tables from the shared
 * message manager, and ranks a group's messages for display. groupStatistic makes three writes in
 * order: an operation-code entry through QueueGroupRecorde, a per-message sender and time record,
 * and a running total per sender. It stops at the first write that fails. getGroupMsgid reads the
 * per-message records back over an id range and sorts them by time weighted with the stored trust
 * map plus a global per-message score. Tables are keyed by the local user id and, where given, the
 * group id.
 */
package com.core.statistic;

import com.core.dbutils.DBNameMap;
import com.core.dbutils.ssdb.util.DBMapIterator;
import com.core.help.ConIntString;
import com.core.help.MapHelp;
import com.core.help.struct.FromIdtime;
import com.core.help.struct.Groupsvrmsg;
import com.core.help.struct.MsgIdUseridTime;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBGroupTableName;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.statistic.chatitem.OperationCode;
import com.core.statistic.graph.struct.Vertex;
import com.dorroro.xyx.activity.service.GroupGraphRelation;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GroupStatisticUtils {
    //====================================统计用户对Item的使用============================================================
    //记录每个记录的修改时间与SvrID的对应
    private static Boolean groupStaticsRecordetime(DBMsgManage dbMsgManage, Groupsvrmsg groupsvrmsg, int fromuid, int time){
        // The key is the current second followed by the local uid, both as hex. The value packs
        // the message index and the duration the same way.
        String tablename= DBGroupTableName.getGroupRecordeStastics(dbMsgManage.getUid(),groupsvrmsg.getGroupid());
        LogSelf.i("tablename_set:"+tablename);
        DBNameMap groupStatisticNameMap=dbMsgManage.getDBNameMap(tablename);
        Boolean bSuccess=true;
        try{
            String indexKey=ConIntString.LocalIntToHexString((int) DateCommonUtil.getCurrentSystemSecondTime())+ConIntString.LocalIntToHexString(dbMsgManage.getUid());
            String value=ConIntString.LocalIntToHexString(groupsvrmsg.getIndex())+ConIntString.LocalIntToHexString(time);
            groupStatisticNameMap.setString(indexKey, value );
        }catch (Exception e){
            // Any exception from the store becomes a false return and is not propagated.
            bSuccess=false;
        }
        return bSuccess;
    }

    //该人员对本群的统计 翻阅情况
    private static Boolean groupStaticsFromIdtime(DBMsgManage dbMsgManage, Groupsvrmsg groupsvrmsg, int fromuid, int time) {
        // There is one table per local uid and group. Its key is the message index as hex, so each
        // message has one record.
        String tablename= DBGroupTableName.getGroupItemStastics(dbMsgManage.getUid(),groupsvrmsg.getGroupid());
        LogSelf.i("tablename_set:"+tablename);
        DBNameMap groupStatisticNameMap=dbMsgManage.getDBNameMap(tablename);
        Boolean bSuccess=true;
        String indexKey=ConIntString.LocalIntToHexString(groupsvrmsg.getIndex());
        try{
            FromIdtime fromIdtime=groupStatisticNameMap.getObj(indexKey,FromIdtime.class);
            // On the first view a record is built from the sender and duration. Later views pass
            // the duration to AddTime on the stored record.
            if(fromIdtime==null){
                fromIdtime=new FromIdtime(fromuid,time);
            }else{
                fromIdtime.AddTime(time);
            }
            // This runs before the save, so it still happens when setObj then fails.
            GroupCfg.setlastUploadTime(dbMsgManage.getUid(),groupsvrmsg.getGroupid(),groupsvrmsg.getIndex(),1);
            LogSelf.i("indexKey_set:"+indexKey);
            bSuccess=groupStatisticNameMap.setObj(indexKey,fromIdtime);
        }catch (Exception e){
            bSuccess=false;
        }
        return bSuccess;
    }

    /**
     * Keeps a running total of viewing time per sender, keyed by the sender uid as hex. For
     * example, a stored value of 30 with time 12 is saved as 42.
     */
    private static Boolean groupStaticsUseridTime(DBMsgManage dbMsgManage, int fromuid, int time) {
        String tablename= DBGroupTableName.getGroupUserStastics(dbMsgManage.getUid());
        DBNameMap groupStatisticNameMap=dbMsgManage.getDBNameMap(tablename);
        Boolean bSuccess=true;
        String indexKey=ConIntString.LocalIntToHexString(fromuid);
        try{
            int oldtime= groupStatisticNameMap.getInt(indexKey);
            bSuccess=groupStatisticNameMap.setInt(indexKey,oldtime+time);
        }catch (Exception e){
            bSuccess=false;
        }
        return bSuccess;
    }
    /**
     * The server message id is parsed into a group id and a message index. Because of the else-if
     * chain, a failed step skips the later ones. For example, if the operation-code write fails,
     * neither the item record nor the sender total changes.
     */
    public static Boolean groupStatistic(int fromuid,String strSvrMsgid,int time){
        DBMsgManage dbMsgManage= MessageAsyn.getInstance().getMdbMsgManage();
        if(dbMsgManage==null){
            return false;
        }
        Boolean bSuccess=true;
        Groupsvrmsg groupsvrmsg=new Groupsvrmsg(true,strSvrMsgid);
        // The operation is stamped with the current second and encodes a Read of the given
        // duration.
        if(QueueGroupRecorde.recordeOperCode(groupsvrmsg.getGroupid(),dbMsgManage.getUid(),(int)DateCommonUtil.getCurrentSystemSecondTime(),
                groupsvrmsg.getIndex(),new OperationCode(OperationCode.ItemOperation.Read,time).getOperCode())==false){
            bSuccess=false;
        }
        //记录人员Item统计
        else if(groupStaticsFromIdtime(dbMsgManage,groupsvrmsg,fromuid,time)==false){
            bSuccess=false;
        }
        //记录人员tme统计
        else if(groupStaticsUseridTime(dbMsgManage,fromuid,time)==false){
            bSuccess=false;
        }
        return bSuccess;
    }
    /**
     * Scans the half-open range [startmsgid, endmsgid), so 5 to 8 looks at indexes 5, 6 and 7. At
     * most ten message ids come back, best-scored first.
     */
    public static ArrayList<String> getGroupMsgid(int groupid,int startmsgid,int endmsgid){
        ArrayList<String> arrayList=new ArrayList<String>();
        DBMsgManage dbMsgManage= MessageAsyn.getInstance().getMdbMsgManage();
        if(dbMsgManage!=null){
            ArrayList<MsgIdUseridTime>  msgIdUseridTimeArrayList=new ArrayList<MsgIdUseridTime>();
            String tablename= DBGroupTableName.getGroupItemStastics(dbMsgManage.getUid(),groupid);
            DBNameMap groupStatisticNameMap=dbMsgManage.getDBNameMap(tablename);
            String gloabletablename=DBGroupTableName.getGroupGloableItemStastics(dbMsgManage.getUid(),groupid);
            final DBNameMap groupGloableStatisticNameMap=dbMsgManage.getDBNameMap(gloabletablename);
            LogSelf.i("tablename_get:"+tablename);
            for(int nIndex=startmsgid;nIndex<endmsgid;nIndex++){
                String indexKey=ConIntString.LocalIntToHexString(nIndex);
                try{
                    // Any lookup that throws skips that index and adds nothing for it.
                    FromIdtime fromIdtime=groupStatisticNameMap.getObj(indexKey,FromIdtime.class);
                    if(fromIdtime!=null){
                        msgIdUseridTimeArrayList.add(new MsgIdUseridTime(fromIdtime,new Groupsvrmsg(groupid,nIndex).getSvrMsgId()));
                    }else{
                        // With no reading record, the message's sender is looked up instead. It is
                        // added with time 0 only when the uid is positive, so its score comes only
                        // from the global value.
                        Integer uIgid=GroupMsgStatistic.getSvridToUserid(dbMsgManage.getUid(),new Groupsvrmsg(groupid,nIndex));
                        if(uIgid!=null && uIgid>0){
                            msgIdUseridTimeArrayList.add(new MsgIdUseridTime(new FromIdtime(uIgid,0),new Groupsvrmsg(groupid,nIndex).getSvrMsgId()));
                        }
                    }
                }catch (Exception e){
                }
            }
            //排序  考虑静态数据 和动态数据
            final Map<Vertex, Double> vertexDoubleMap=getGroupTrustMap(groupid);
            // Senders missing from the trust map are weighted with the smallest trust value in it.
            final Map.Entry<Vertex,Double> min=MapHelp.getMinValue(vertexDoubleMap);
            // The score is time × trust × 5, plus the message's global score if one is stored. For
            // example, time 10 with trust 0.4 gives 20, and a global value of 3 makes it 23.
            Collections.sort(msgIdUseridTimeArrayList, new Comparator<MsgIdUseridTime>() {
                @Override
                public int compare(MsgIdUseridTime o1, MsgIdUseridTime o2) {
                    Double dK=5.0;
                    Double d2,d11;
                    if(vertexDoubleMap.containsKey(new Vertex(o2.getFromuserid()))){
                        d2=o2.getTime()*vertexDoubleMap.get(new Vertex(o2.getFromuserid()))*dK;//这个人的阅读率
                    }else{
                        d2=min.getValue()*Double.valueOf(o2.getTime())*dK;//这个人的阅读率
                    }
                    if(vertexDoubleMap.containsKey(new Vertex(o1.getFromuserid()))){
                        d11=o1.getTime()*vertexDoubleMap.get(new Vertex(o1.getFromuserid()))*dK;//这个人的阅读率
                    }else{
                        d11=min.getValue()*Double.valueOf(o1.getTime())*dK;//这个人的阅读率
                    }
                    try{//考虑全局数据
                        Double gloableValue=groupGloableStatisticNameMap.getObj(o2.getSvrmsgid(),Double.class);
                        if(gloableValue!=null){
                            d2=d2+gloableValue;
                        }
                    }catch (Exception e){
                    }
                    try{//考虑全局数据
                        Double gloableValue=groupGloableStatisticNameMap.getObj(o1.getSvrmsgid(),Double.class);
                        if(gloableValue!=null){
                            d11=d11+gloableValue;
                        }
                    }catch (Exception e){
                    }
                    // The arguments are given in reversed order, so a higher score sorts first and
                    // the order is descending.
                    return Double.compare(d2,d11);
                }
            });

            List<MsgIdUseridTime> sublist;
            // Only the first ten after sorting are kept.
            if(msgIdUseridTimeArrayList.size()>10){
                sublist=msgIdUseridTimeArrayList.subList(0,10);
            }else{
                sublist=msgIdUseridTimeArrayList;
            }
            for (MsgIdUseridTime idUseridTime:sublist) {
                arrayList.add(idUseridTime.getSvrmsgid());
            }
        };

        return arrayList;
    }
    //====================================统计用户对Item的使用============================================================


    //======================================设置说明=============================================

    //群组的统计配置
    public static DBNameMap getGroupCfg(int groupid){
        // Returns null when there is no message manager. Otherwise it returns the config table for
        // the local uid and group.
        DBMsgManage dbMsgManage= MessageAsyn.getInstance().getMdbMsgManage();
        DBNameMap groupCfgNameMap=null;
        if(dbMsgManage==null) return groupCfgNameMap;
        String tablename= DBGroupTableName.getGroupCfg(dbMsgManage.getUid(),groupid);
        return dbMsgManage.getDBNameMap(tablename);
    }


    /**
     * Writes each vertex label with its score. Keys already stored but absent from the map are
     * left in place.
     */
    public static void setGroupTrustMap(int groupid,Map<Vertex, Double> vertexDoubleMap){
        DBMsgManage dbMsgManage= MessageAsyn.getInstance().getMdbMsgManage();
        if(dbMsgManage==null) return ;
        String tablename=DBGroupTableName.getGroupTrustIndex(dbMsgManage.getUid(),groupid);
        DBNameMap groupTrustNameMap=dbMsgManage.getDBNameMap(tablename);
        Iterator<Map.Entry<Vertex, Double>> it = vertexDoubleMap.entrySet().iterator();
        Map.Entry<Vertex, Double> entry;
        while(it.hasNext()){
            entry = it.next();
            groupTrustNameMap.setObj(entry.getKey().getLabel(),entry.getValue());
        }
    }
    /**
     * Rebuilds the map from the stored table, turning each key back into a Vertex label. Entries
     * whose value fails to read as a Double are skipped.
     */
    public static Map<Vertex, Double> getGroupTrustMap(int groupid){
        Map<Vertex, Double> vertexDoubleMap = new HashMap<Vertex, Double>();
        DBMsgManage dbMsgManage= MessageAsyn.getInstance().getMdbMsgManage();
        if(dbMsgManage==null) return vertexDoubleMap;
        String tablename=DBGroupTableName.getGroupTrustIndex(dbMsgManage.getUid(),groupid);
        DBNameMap groupTrustNameMap = dbMsgManage.getDBNameMap(tablename);
        DBMapIterator dbMapIterator=groupTrustNameMap.getFirstKey();
        while (dbMapIterator.hasNext()){
            try{
                Double dvalue=dbMapIterator.getValue().getObj(Double.class);
                vertexDoubleMap.put(new Vertex(dbMapIterator.getKey()),dvalue);
            }catch (Exception e){

            }
            dbMapIterator=dbMapIterator.next();
        }
        return vertexDoubleMap;
    }
    //======================================设置说明=============================================
    //=======================================获取权力说明=============================================
    public static ArrayList<Integer> getGroupMaxTrustList(int groupid,int nSize){
        ArrayList<Integer> integerArrayList=new ArrayList<Integer>();
        Map<Vertex, Double> vertexDoubleMap = GroupGraphRelation.getInstance().getGraph(groupid);
        // Asks for nSize+1 entries so that, after the "center" vertex is dropped, up to nSize user
        // ids remain. For example, nSize 5 fetches 6 entries, and if center is among them, 5 ids
        // are returned. The data comes from the live relation graph, not from the stored trust
        // table.
        List<Map.Entry<Vertex, Double>> listTrust = MapHelp.getMaxValueArray(vertexDoubleMap, nSize+1);
        for (Map.Entry<Vertex, Double> entry:listTrust){
            String lable=entry.getKey().getLabel();
            if(lable.compareTo("center")!=0){
                // Every label other than center must parse as an integer, or Integer.valueOf
                // throws.
                integerArrayList.add(Integer.valueOf(lable));
            }
        }
        return integerArrayList;
    }
    //=======================================获取权力说明=============================================
}
