/*
 * A minimal persistent job whose lifecycle callbacks only log; its priority comes from the
 * constructor string.
 */
package com.core.statistic.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.dorroro.xyx.utils.LogSelf;

public class JobCP extends Job {
    private static final String TAG = "jobcp";
    private String text;

    public JobCP(String s){
        // A non-numeric string makes Integer.parseInt throw NumberFormatException, so no job is
        // built.
        super(new Params(Integer.parseInt(s)).persist());
        text = s;
        LogSelf.i("Job create:"+s);
    }

    public void onAdded(){

        LogSelf.i("Job onAdded");
    }

    public void onRun() throws Throwable {
        LogSelf.i("Job onRun");

    }

    protected void onCancel() {
        LogSelf.i("Job onCancel");
    }

    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }


}
