/*
 * Requests a page of a group user's messages from the statistics RPC service, keyed by start id
 * and size. onRun looks up the version stored for that page in a table named for the current uid
 * and group. It builds a gumsgreq from that version with the user, group, start id and size, and
 * sends it through RpcClientStatistic.getGroupSDB1.
 */
package com.core.statistic.job;

import com.core.dbutils.DBNameMap;
import com.core.help.ConIntString;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.statistic.RpcClientStatistic;
import com.core.statistic.cprotobuf.Groupgdb;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.dorroro.xyx.utils.LogSelf;

public class GetGroupUserMsgsJob extends Job {
    private String text;
    private int userid;
    private int groupid;
    private int startid;
    private int size;
    private int version;

    public GetGroupUserMsgsJob(String s,int nUserid, int nGroupid,int nStartid,int nSize,int nVersion){
        // The priority is parsed from s, so a non-numeric string throws NumberFormatException
        // before the job is built.
        super(new Params(Integer.parseInt(s)).persist());
        text = s;
        userid = nUserid;
        groupid = nGroupid;
        startid = nStartid;
        size = nSize;
        version = nVersion;
        LogSelf.i("Job create:"+s);
    }

    public void onAdded(){

    }

    public void onRun() throws Throwable {
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        if (dbMsgManage ==null){
            return;
        }

        // The table name is "gsmsg" followed by the hex of the current uid and the group id; the
        // page key is hex start id followed by hex size.
        String tablename="gsmsg"+ ConIntString.LocalIntToHexString(dbMsgManage.getUid())+ConIntString.LocalIntToHexString(groupid);
        DBNameMap gsmsgNameMap = dbMsgManage.getDBNameMap(tablename);
        String indexKey = ConIntString.LocalIntToHexString(startid)+ConIntString.LocalIntToHexString(size);
        try{
            // The stored version replaces the one passed to the constructor; if the lookup throws,
            // the job ends without sending a request.
            version = gsmsgNameMap.getInt(indexKey);
            gsmsgNameMap.setInt(indexKey,version);

        }catch (Exception e){
            return;
        }

        //构建请求
        Groupgdb.gumsgreq.Builder buildGumsreq = Groupgdb.gumsgreq.newBuilder();
        buildGumsreq.setUserid(userid);
        buildGumsreq.setGroupid(groupid);
        buildGumsreq.setStartid(startid);
        buildGumsreq.setSize(size);
        buildGumsreq.setAllversion(version);
        Groupgdb.groupsdb groupsdb1 = RpcClientStatistic.getGroupSDB1(userid,buildGumsreq.build());

        groupsdb1.getAllversion();
        groupsdb1.toByteArray();

    }

    protected void onCancel() {

    }

    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }


}
