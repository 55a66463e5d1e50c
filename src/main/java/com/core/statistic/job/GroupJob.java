/*
 * Runs a five-stage group pipeline (pack, request, unpack, process, notify) as a persistent,
 * tagged job that needs the network. onRun first posts a MET_GROUP MessageEvent on the default
 * EventBus. It then loops over the stages in order, moving to the next stage only when the current
 * one returns true.
 */
package com.core.statistic.job;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.utils.LogSelf;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class GroupJob extends Job {
    private int                 priority;
    private String jobtags = "groupjob";
    private int groupid;

    /**
     * step is the index of the next stage to run, 0 to 4; failtimes counts failed attempts across
     * all stages together, not per stage.
     */
    private AtomicInteger step = new AtomicInteger(0);
    private AtomicInteger failtimes = new AtomicInteger(0);

    public GroupJob(int priority, int groupid,String tags) {
        // requireNetwork holds the job until the device is connected; the tags let the job manager
        // find or cancel jobs by tag.
        super(new Params(priority).requireNetwork().persist().addTags(tags));
        this.priority = priority;
        this.jobtags = tags;
        LogSelf.i("Job create:");

    }


    @Override
    public void onAdded() {
        LogSelf.i("Job onAdded");
    }

    @Override
    public void onRun() throws Throwable {
        LogSelf.i("Job onRun");





        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.MET_GROUP,
                new GroupMsgEvent("ssss")));

        //按步骤循环执行，每一步失败则计数
        while( step.get()<5 && failtimes.get()<20 ){
            switch (step.get()){
                case 0:{
                    if(packData()){
                        step.addAndGet(1);
                    }else{
                        failtimes.addAndGet(1);
                    }
                }break;
                case 1:{
                    if(rpcData()){
                        step.addAndGet(1);
                    }else{
                        failtimes.addAndGet(1);
                    }
                }break;
                case 2:{
                    if(unPackData()){
                        step.addAndGet(1);
                    }else{
                        failtimes.addAndGet(1);
                    }
                }break;
                case 3:{
                    if(doData()){
                        step.addAndGet(1);
                    }else{
                        failtimes.addAndGet(1);
                    }
                }break;
                case 4:{
                    if(noticeResult()){
                        step.addAndGet(1);
                    }else{
                        failtimes.addAndGet(1);
                    }
                }break;
            }
        }
    }

    //打包
    private boolean packData(){
        return false;
    }

    //请求
    private boolean rpcData(){
        return false;
    }

    //解包
    private boolean unPackData(){
        return false;
    }

    //执行
    private boolean doData(){
        return false;
    }

    //通知
    private boolean noticeResult(){
        return false;
    }

    @Override
    protected void onCancel() {
        LogSelf.i("Job onCancel");
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }
}
