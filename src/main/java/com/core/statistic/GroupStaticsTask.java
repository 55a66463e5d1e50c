/*
 * Drains queued message records on the worker thread and passes each one to group statistics. The
 * sender is taken from its message id and passed with the server id and time. The loop polls while
 * the shared run flag is positive.
 */
package com.core.statistic;

import com.core.statistic.chatitem.IDTime;
import com.core.statistic.chatitem.VDStatistic;
import com.dorroro.xyx.global.function.MsgIdConv;

import java.util.ArrayList;

public class GroupStaticsTask implements Runnable {
	private VDStatistic vdStatistic = null;

	public GroupStaticsTask(VDStatistic vdStatistic) {
		super();
		this.vdStatistic = vdStatistic;
	}

	@Override
	public void run() {
		while (GrouopStaticManage.atomicInteger.get() > 0 && vdStatistic != null) {
			ArrayList<IDTime> idTimeArrayList = vdStatistic.getQueueAry();
			// When the queue is empty, a 300 ms sleep keeps the loop from spinning and lets it see
			// a cleared run flag soon after exit.
			if (idTimeArrayList.size() == 0) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				for (IDTime idTime : idTimeArrayList) {
					GroupStatisticUtils.groupStatistic(MsgIdConv.getFromUserId(idTime.getMsgid()), idTime.getSvrmsgid(),
							(int) idTime.getTime());
				}

			}

		}
	}
}
