/*
 * Process-wide static holders: an atomic new-friend counter and one shared NewthingInfo instance.
 */
package com.dorroro.xyx.broadcast;

import java.util.concurrent.atomic.AtomicInteger;

public class NoticeInfo {
	public static volatile AtomicInteger newFriend = new AtomicInteger();
	public static volatile NewthingInfo mNewthingInfo = new NewthingInfo();
}
