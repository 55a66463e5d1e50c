/*
 * Static holders shared across the process: the current user's information, a concurrent map from
 * integer ids to strings for follow information, and a concurrent map from strings to sets of
 * integers.
 */
package com.dorroro.xyx.bean.global;

import com.dorroro.xyx.bean.common.CurrentUserInfo;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalData {
    public static CurrentUserInfo mCurrentUserInfo = new CurrentUserInfo();// 保存当前登录的用户信息
    public static ConcurrentHashMap<Integer, String> followInfosMap = new ConcurrentHashMap<>();
    public static ConcurrentHashMap<String, HashSet<Integer>> microliveVipMap = new ConcurrentHashMap<>();
}
