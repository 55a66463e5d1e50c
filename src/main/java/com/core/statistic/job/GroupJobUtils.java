/*
 * Queues the statistics jobs for one group and user on a shared JobManager, one method per job,
 * each added without blocking the caller.
 */
package com.core.statistic.job;

import android.content.Context;

import com.path.android.jobqueue.JobManager;

public class GroupJobUtils {
    private Context appCxt;
    private int groupid;
    private int userid;
    private JobManager jobManager;
    public GroupJobUtils(int nGroupid, int nUserid,JobManager nJobManager){
        groupid = nGroupid;
        userid = nUserid;
        jobManager = nJobManager;
    }

    /**
     * Priorities are 100 for the graph update, 90 upload, 89 download and 88 statistics, so when
     * all are waiting the queue prefers them in that order. Download comes ahead of the statistics
     * job that reads the table it fills.
     */
    public void updateGraph(){

        UpdateGraphJob updateGraphJob = new UpdateGraphJob("100",userid,groupid);
        jobManager.addJobInBackground(updateGraphJob);
    }

    public void uploadDateRecorde(){
        UploadDateRecordeJob uploadDateRecordeJob = new UploadDateRecordeJob("90",userid,groupid);
        jobManager.addJobInBackground(uploadDateRecordeJob);
    }

    public void downloadDateRecorde(){
        DownloadDateRecordeJob downloadDateRecordeJob = new DownloadDateRecordeJob("89",userid,groupid);
        jobManager.addJobInBackground(downloadDateRecordeJob);
    }

    public void statisticDateRecorde(){
        StatisticDateRecordeJob statisticDateRecordeJob = new StatisticDateRecordeJob("88",userid,groupid);
        jobManager.addJobInBackground(statisticDateRecordeJob);
    }

}
