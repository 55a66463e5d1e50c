/*
 * Runs one shared statistics session per group. init builds a fresh queue, a worker thread and a
 * timer, and start launches them. Visible chat records pushed through putRecordInfo go into the
 * queue, and GroupStaticsTask consumes them on the worker thread. The timer runs the upload,
 * download and statistic jobs once a minute. The static atomicInteger is the run flag that keeps
 * the worker alive, so exit stops the worker and cancels the timer.
 */
package com.core.statistic;

import com.core.statistic.chatitem.VCData;
import com.core.statistic.chatitem.VDStatistic;
import com.core.statistic.chatitem.VisibleItem;
import com.core.statistic.job.GroupJobUtils;
import com.dorroro.xyx.application.ZYXApplication;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class GrouopStaticManage {
	private volatile int groupid;
	private volatile VDStatistic vdStatistic;
	private Timer timer;
	private GroupJobUtils groupJobUtils;
	private volatile Thread workThread;
	private volatile VisibleItem lastVisibleItem = null;
	/**
	 * Run flag shared with GroupStaticsTask: 1 while started, 0 after init or exit; the worker
	 * loop ends once it drops to 0.
	 */
	public static volatile AtomicInteger atomicInteger = new AtomicInteger(0);

	private static class SingletonHolder {
		public static volatile GrouopStaticManage instance = new GrouopStaticManage();
	}

	public static GrouopStaticManage getInstance() {
		return SingletonHolder.instance;
	}

	public GrouopStaticManage() {
	}

	/**
	 * Must be called before start, since start uses the thread, timer and job helper created here;
	 * each call replaces the queue and resets the run flag.
	 */
	public GrouopStaticManage init(int groupid) {
		this.groupid = groupid;
		vdStatistic = new VDStatistic();
		atomicInteger.set(0);
		workThread = new Thread(new GroupStaticsTask(vdStatistic));
		timer = new Timer();
		groupJobUtils = new GroupJobUtils(groupid, ZYXApplication.getId(), ZYXApplication.getJobManager());
		return this;
	}

	public VDStatistic getVdStatistic() {
		return vdStatistic;
	}

	public int getGroupid() {
		return groupid;
	}

	public VisibleItem getLastVisibleItem() {
		return lastVisibleItem;
	}

	public void setLastVisibleItem(VisibleItem lastVisibleItem) {
		this.lastVisibleItem = lastVisibleItem;
	}

	/**
	 * A Thread can start only once, so calling start again without a new init throws. The first
	 * timer run is after 1 second, then every 60 seconds, skipped while groupid is 0.
	 */
	public void start() {
		atomicInteger.set(1);
		workThread.start();
		this.groupJobUtils.updateGraph();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (groupid != 0) {
					groupJobUtils.uploadDateRecorde();
					groupJobUtils.downloadDateRecorde();
					groupJobUtils.statisticDateRecorde();
				}
			}
		}, 1000, 60000);
	}

	public void putRecordInfo(ArrayList<VCData> visibleChatInfo) {
		// Empty or null batches are dropped, as are calls made before init.
		if (visibleChatInfo != null && visibleChatInfo.size() > 0 && vdStatistic != null) {
			vdStatistic.push(visibleChatInfo);
		}
	}

	public void exit() {
		atomicInteger.set(0);
		if (timer != null) {
			timer.cancel();
		}
	}
}
