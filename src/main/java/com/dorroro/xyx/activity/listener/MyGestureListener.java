/*
 * Turns horizontal flings into slide-in and slide-out animations on a ChatSideslipList. A boolean
 * remembers whether the list is slid in, so repeated flings in the same direction do not restart
 * an animation.
 */
package com.dorroro.xyx.activity.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.dorroro.xyx.activity.awcl.ChatSideslipList;

public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	private ChatSideslipList flSideslipList;
	/**
	 * Minimum horizontal travel, in pixels, between the down and up events for a fling to count.
	 */
	private int FLING_MIN_DISTANCE = 30;
	/**
	 * Set to true after startAnimIn and back to false after startAnimOut, so the directions must
	 * alternate to animate.
	 */
	private boolean flag = false;
	public MyGestureListener(ChatSideslipList flSideslipList) {
		super();
		this.flSideslipList = flSideslipList;
	}
	@Override
	public boolean onDown(MotionEvent e) {
		return true;
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, final float distanceX,
			float distanceY) {
		float x = 0;
		if (flSideslipList != null && e1 != null && e2 != null) {
			x = e1.getX() - e2.getX();
			float y = e1.getY() - e2.getY();
			// 只处理以水平方向为主的滑动
			if (y == 0.0F || !(Math.abs(x) / Math.abs(y) < 1.0F)) {

				// A right-to-left fling (start x larger than end x by more than 30) slides the
				// list in.
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
					if (!flag) {
						flSideslipList.startAnimIn(flSideslipList);
						flag = true;
					}
					return true;
				} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE) {
					if (flag) {
						flSideslipList.startAnimOut(flSideslipList);
						flag = false;
					}
					return true;
				}

			}
		}
		// Flings that are vertical, too short, or missing an event fall through unhandled.
		return false;
	}
}
