/*
 * Plain holder of a fans group's id and avatar URL and of its star's id and avatar URL.
 */
package com.dorroro.xyx.activity.InchatActivity;

public class FansGroupChat {

	/**
	 * 群id
	 */
	private int	groupid;

	/**
	 * 群头像
	 */
	private String headUrl;

	/**
	 * 明星id
	 */
	private int	starUid;

	/**
	 * 明星头像
	 */
	private String starHeadUrl;

}
