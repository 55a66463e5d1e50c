/*
 * Uploads one user's queued operation records for a group. onRun pops the queued TSOAry for the
 * user and group. When a non-empty batch fails to upload, each record goes back onto the queue
 * with its group, user, time, server id and opcode, so a later job can send it again.
 */
package com.core.statistic.job;

import com.core.statistic.QueueGroupRecorde;
import com.core.statistic.RpcClientStatistic;
import com.core.statistic.cprotobuf.DateRecorde;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.utils.LogSelf;

public class UploadDateRecordeJob extends Job {

    private String text;
    private int userid;
    private int groupid;
    public UploadDateRecordeJob(String text, int userid, int groupid)
    {
        // text must parse as an int; it is used as the job priority.
        super(new Params(Integer.parseInt(text)).persist());
        this.text = text;
        this.userid = userid;
        this.groupid = groupid;
        LogSelf.i("Job create:" + text);
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        //上传
        DateRecorde.TSOAry tsoAry = QueueGroupRecorde.popTSOAry(userid, groupid);
        // Nothing is uploaded for a null or empty array. The upload is keyed by
        // ZYXApplication.getId(), not the userid field. A failed upload puts the records back.
        if(null != tsoAry && tsoAry.getTSvroOercodesCount() > 0
                && !RpcClientStatistic.uploadTSOAry(ZYXApplication.getId(),tsoAry)) {
            // Records are put back in list order; after a successful upload they are not kept.
            for (DateRecorde.TSvrOpercode t : tsoAry.getTSvroOercodesList())
                QueueGroupRecorde.recordeOperCode(groupid, userid, t.getCtime(), t.getSvrid(), t.getOpercode());
        }
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }
}
