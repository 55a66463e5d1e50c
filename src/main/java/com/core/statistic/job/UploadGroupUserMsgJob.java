/*
 * Uploads which messages in the index range [startid, startid+size) of one group the user has
 * read. onRun returns early when the last upload for that range was under minUpdateGap ago or when
 * the new and uploaded versions are equal. Otherwise it reads each index's FromIdtime from the
 * group statistics table into a UserRecorde and uploads the resulting gumsg. Only after a
 * successful upload does it mark the versions equal and store the upload time.
 */
package com.core.statistic.job;

import com.core.dbutils.DBNameMap;
import com.core.help.ConIntString;
import com.core.help.struct.FromIdtime;
import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBGroupTableName;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.statistic.GroupCfg;
import com.core.statistic.RpcClientStatistic;
import com.core.statistic.UserRecorde;
import com.core.statistic.cprotobuf.Groupgdb;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

public class UploadGroupUserMsgJob extends Job {

    /**
     * Compared with the difference of getCurrentSystemTime values below: with a last upload at
     * 100000, a run at 120000 gives 20000, which is under 30000, so it returns.
     */
    public static int minUpdateGap = 30 * 1000;


    private String text;
    private int userid;
    private int groupid;
    private int startid;
    private int size;
    private int version;







    public UploadGroupUserMsgJob(String text, int nUserid, int groupid, int nStartid, int nSize)
    {
        super(new Params(Integer.parseInt(text)).persist());
        this.text= text;
        this.userid = nUserid;
        this.groupid = groupid;
        this.startid = nStartid;
        this.size = nSize;
        this.version = 0;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {

        //先查询用户本地对群的缓存，是否一段时间内重复上传，以及版本有无发生改变。

        //判断时间间隔是否足够大，否则不上传
        if(DateCommonUtil.getCurrentSystemTime() - GroupCfg.getlastUploadTime(this.userid, this.groupid,this.startid,this.size)
                < minUpdateGap)
            return;

        //判断群聊天记录是否有更新
        if(GroupCfg.getNewVersion(this.userid, this.groupid,this.startid,this.size) -
                GroupCfg.getUploadVersion(this.userid, this.groupid,this.startid,this.size)  == 0)
            return;

        //如果满足条件，统计上传数据
        DBMsgManage dbMsgManage = MessageAsyn.getInstance().getMdbMsgManage();
        // Without a message manager the job ends without stamping anything, so a later job for the
        // same range is not blocked.
        if(dbMsgManage == null) return;

        String tablename = DBGroupTableName.getGroupItemStastics(userid,groupid);
        DBNameMap groupStatisticNameMap = dbMsgManage.getDBNameMap(tablename);

        UserRecorde userRecorde = new UserRecorde(userid,groupid,startid,size);


        try {
            // With startid 100 and size 50 this reads indexes 100 to 149, each looked up by its
            // hex-string key; indexes with no stored entry are skipped.
            for(int index = startid; index < startid + size ;index ++ )
            {
                String indexKey = ConIntString.LocalIntToHexString(index);
                FromIdtime fromIdtime = groupStatisticNameMap.getObj(indexKey, FromIdtime.class);
                if(fromIdtime != null)
                {
                    fromIdtime.getFromuserid();
                    userRecorde.addRead(index,fromIdtime.getTime());
                }
            }
        } catch (Exception e) {
            // Any read error drops the whole range: nothing is uploaded, the exception is
            // swallowed so the job does not retry, and the version and time stay unchanged.
            return;
        }

        //上传数据
        Groupgdb.gumsg gumsg = userRecorde.getgumsg();
        boolean isSuccess = RpcClientStatistic.uploadGUmsg(userid,gumsg);
        if(isSuccess)  //上传成功
        {
            LogSelf.i("uploadGUmsg success!");
        }
        else
        {
            LogSelf.i("uploadGUmsg failed!");
            // Returning before the stamps below leaves the last upload time and the version gap
            // unchanged, so the next job for this range tries again.
            return;
        }

        //在onRun中对这个区间进行标注
        //更新本地版本号和上传时间
        GroupCfg.setVersionSame(this.userid, this.groupid,this.startid,this.size);
        // Set only after success: a new job for the same range returns early for the next 30000
        // and then until the new version moves ahead.
        GroupCfg.setlastUploadTime(this.userid, this.groupid, this.startid, this.size);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }
}
