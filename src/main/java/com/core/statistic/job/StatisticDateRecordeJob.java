/*
 * Turns today's per-message, per-user read and forward records into one score per message,
 * weighted by each user's trust value from the group trust map. onRun walks the date-record table
 * in key order, recomputes scores for records marked changed and reuses the stored value for the
 * rest, and sums them per svrid. Each finished sum is written three times. The group's global
 * statistics map gets it as a double. The score set and GroupMessageLogic get the sum times 1000,
 * truncated to int.
 */
package com.core.statistic.job;

import com.core.dbutils.DBNameMap;
import com.core.dbutils.DBSet;
import com.core.dbutils.ssdb.util.DBMapIterator;
import com.core.help.ConIntString;
import com.core.help.MapHelp;
import com.core.help.struct.Groupsvrmsg;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBGroupTableName;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.statistic.GroupStatisticUtils;
import com.core.statistic.chatitem.SingleJson;
import com.core.statistic.graph.struct.Vertex;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.dorroro.xyx.activity.InchatActivity.GroupMessageLogic;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.Map;

public class StatisticDateRecordeJob extends Job {
    private String text;
    private int userid;
    private int groupid;
    public StatisticDateRecordeJob(String s, int nUserid, int nGroupid){
        super(new Params(Integer.parseInt(s)).persist());
        text = s;
        userid = nUserid;
        groupid = nGroupid;
        LogSelf.i("Job create:"+s);
    }

    public void onAdded(){

    }

    public void onRun() throws Throwable {
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage == null) {
            return;
        }



        //循环每一个消息进行查看
        String tablename = DBGroupTableName.getGroupRecordeSvridZTimes(groupid, DateCommonUtil.getCurrentSystemTime());
        DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);

        String gloabletablename = DBGroupTableName.getGroupGloableItemStastics(dbMsgManage.getUid(),groupid);
        DBNameMap groupGloableStatisticNameMap = dbMsgManage.getDBNameMap(gloabletablename);

        String setScoreTName = DBGroupTableName.getGroupItemScoreStatics(dbMsgManage.getUid(),groupid);
        DBSet dbSetSvrIdScore = dbMsgManage.getDBSet(setScoreTName);

        //消息逻辑，为了统计
        GroupMessageLogic groupMessageLogic = new GroupMessageLogic(groupid);


        //获取图谱

        Map<Vertex,Double> vertexDoubleMap = GroupStatisticUtils.getGroupTrustMap(groupid);
        // The fallback trust for users absent from the trust map; its entry comes from
        // MapHelp.getMinValue.
        Map.Entry<Vertex,Double> min  =MapHelp.getMinValue(vertexDoubleMap);
        //循环处理,利用有序map的迭代器遍历
        DBMapIterator iterator = dbNameMap.getFirstKey();
        // lastvalue is the running score of lastSvrid's records; strSvrid is the prefix of the
        // entry being read.
        Double lastvalue = 0.0;
        String lastSvrid = null;
        String strSvrid =null;
        while(iterator.hasNext()){
            try {
                strSvrid = iterator.getKey().substring(0, 8);
                if (lastSvrid == null) {
                    lastSvrid = strSvrid;
                } else if ( ! strSvrid.equals(lastSvrid) ) {
                    //svrid变化时，把上一个svrid的累计分数存到gsvrid
                    int svrid = ConIntString.LocalHexStringToInt(lastSvrid);
                    String gsvrid = new Groupsvrmsg(groupid, svrid).getSvrMsgId();
                    groupGloableStatisticNameMap.setObj(gsvrid, lastvalue);
                    //同时计入SDB
                    dbSetSvrIdScore.set(gsvrid, (int) (lastvalue * 1000));
                    //记录消息分数
                    groupMessageLogic.setSvrMsgIdScore(gsvrid, (int) (lastvalue * 1000));
                    lastvalue = 0.0;
                    lastSvrid = strSvrid;
                }

                String strUserid = iterator.getKey().substring(8);

                SingleJson singleJson = new SingleJson(iterator.getValue().getString());
                //检查是否改动
                Boolean bTF = singleJson.GetFieldTF("Change");
                // A record with no Change field is recomputed.
                if (bTF == null) {
                    bTF = true;
                }
                Double value;
                if (bTF) {
                    //重新计算
                    int svrid = ConIntString.LocalHexStringToInt(strSvrid);
                    int userid = ConIntString.LocalHexStringToInt(strUserid);
                    //获取read 跟forward
                    Integer read = singleJson.GetFieldInt("Read");
                    if (read == null) {
                        read = 0;
                    }
                    Integer forward = singleJson.GetFieldInt("Forward");
                    if (forward == null) {
                        forward = 0;
                    }
                    // The score is reads plus three times forwards, times the user's trust. For
                    // example, read 2, forward 1 and trust 0.5 give (2 + 3) * 0.5 = 2.5.
                    value = 0.0;
                    //验证是否有信任值
                    if (vertexDoubleMap.containsKey(new Vertex(userid))) {
                        //存在
                        value = (read + forward * 3) * vertexDoubleMap.get(new Vertex(userid));
                    } else {
                        //最低信任值
                        value = (read + forward * 3) * min.getValue();
                    }
                    lastvalue += value;

                    singleJson.SetField("value", String.valueOf(value));
                    singleJson.SetFieldTF("Change", false);
                } else {
                    //使用已算好的分数
                    String sValue = singleJson.GetField("value");
                    if (sValue != null) {
                        lastvalue += Double.valueOf(sValue);
                    }
                }

                lastSvrid = strSvrid;
            }catch (Exception e){

            }
            // next() is outside the try, so an entry that throws, for example on a key shorter
            // than 8 characters or a bad hex id, is skipped without stalling the loop.
            iterator = iterator.next();

        }
        //最后一个svrid的累计分数
        if (!(lastSvrid==null) && !(strSvrid==null) && lastSvrid.equals(strSvrid) ){
            int svrid = ConIntString.LocalHexStringToInt(strSvrid);
            String gsvrid = new Groupsvrmsg(groupid, svrid).getSvrMsgId();
            groupGloableStatisticNameMap.setObj(gsvrid, lastvalue);
            //同时计入SDB
            dbSetSvrIdScore.set(gsvrid,(int)(lastvalue * 1000));
            //记录消息分数
            groupMessageLogic.setSvrMsgIdScore(gsvrid,(int)(lastvalue * 1000));
            lastvalue = 0.0;
        }

    }



    protected void onCancel() {

    }

    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

}
