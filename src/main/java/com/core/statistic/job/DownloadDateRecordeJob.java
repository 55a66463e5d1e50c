/*
 * Fetches a group's date records from the statistics RPC service for the window since the previous
 * fetch. Each record's read or forward operation is merged into today's table, which holds one
 * JSON entry per message and user. onRun first reads the group config to pick the window and calls
 * RpcClientStatistic.getTSOAry. It then rewrites each returned key and value into a table key,
 * updates that entry and marks it changed. Finally it saves the window back into the config, so
 * the next run starts where this one stopped.
 */
package com.core.statistic.job;

import com.core.dbutils.DBNameMap;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBGroupTableName;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.statistic.GroupStatisticUtils;
import com.core.statistic.RpcClientStatistic;
import com.core.statistic.chatitem.OperationCode;
import com.core.statistic.chatitem.SingleJson;
import com.core.statistic.cprotobuf.DateRecorde;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

public class DownloadDateRecordeJob extends Job {
    private String text;
    private int userid;
    private int groupid;
    public DownloadDateRecordeJob(String s, int nUserid,int nGroupid){
        // The priority is parsed from s, so a non-numeric string throws NumberFormatException;
        // persist() keeps the job in the queue's storage.
        super(new Params(Integer.parseInt(s)).persist());
        text = s;
        userid = nUserid;
        groupid = nGroupid;
        LogSelf.i("Job create:"+s);
    }

    public void onAdded(){

    }

    public void onRun() throws Throwable {
        int begainTime = 0;
        int endTime = 0;


        DBNameMap dbNameMapCfg = GroupStatisticUtils.getGroupCfg(groupid);
        if (dbNameMapCfg == null){
            LogSelf.i("GroupStatisticUtils.getGroupCfg failed");
            return;
        }
        try {
            // The window starts at the end saved by the previous run, but never before today's
            // midnight: a saved end from yesterday is raised to today's start in seconds. If
            // reading the config throws, the times keep what was set so far, initially 0.
            begainTime = dbNameMapCfg.getInt("endTime");
            if (begainTime < (int)(DateCommonUtil.getDayBegainTime()/1000)){
                begainTime = (int) (DateCommonUtil.getDayBegainTime() / 1000);
            }
            endTime = (int)DateCommonUtil.getCurrentSystemSecondTime();

        }catch (Exception e){

        }

        DateRecorde.KeyValueAry keyValueAry = RpcClientStatistic.getTSOAry(userid,groupid,begainTime,endTime);

        //解析数据
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        // StatisticDateRecordeJob opens the same table name for the current day and recomputes the
        // entries marked changed here.
        String tablename = DBGroupTableName.getGroupRecordeSvridZTimes(groupid, DateCommonUtil.getCurrentSystemTime());
        DBNameMap dbNameMap = dbMsgManage.getDBNameMap(tablename);
        LogSelf.i("获取记录成功 count:"+keyValueAry.getKeyvaluesCount());
        for (int i=0;i<keyValueAry.getKeyvaluesCount();++i){
            DateRecorde.KeyValue keyValue = keyValueAry.getKeyvalues(i);
            //索引
            String svr_msgid_day = keyValue.getKey().substring(0,8);
            String struserid = keyValue.getKey().substring(8);

           String svrid = keyValue.getValue().substring(0,8);
            String opercode = keyValue.getValue().substring(8);


            // The table key is svrid followed by user id, the layout StatisticDateRecordeJob
            // splits at character 8.
            String strkey = svrid+struserid;
            SingleJson singleJson = new SingleJson(dbNameMap.getString(strkey));

            //获取操作码
            OperationCode operationCode = new OperationCode(opercode);
            if (operationCode.getItemOperation() == OperationCode.ItemOperation.Read){
                singleJson.AddFiledByInt("Read",operationCode.getTime());
            }else if (operationCode.getItemOperation() == OperationCode.ItemOperation.Forward){
                singleJson.AddFiledByInt("Forward",operationCode.getTime());
            }
            // Set for every record, even one whose operation is neither Read nor Forward, so the
            // next statistics run recomputes its score.
            singleJson.SetFieldTF("Change",true);
            //置入缓存
            dbNameMap.setString(strkey,singleJson.getJson());




        }
        dbNameMapCfg.setInt("begainTime",begainTime);
        dbNameMapCfg.setInt("endTime",endTime);


    }

    protected void onCancel() {

    }

    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }

}
