/*
 * Builds storage key names for group data by joining a short fixed prefix with ids converted
 * through ConIntString.LocalIntToHexString, and in one case a date string from DateCommonUtil.
 * Parts are concatenated with no separator, so each key depends on the prefix, the argument order
 * and the converter's output.
 */
package com.core.rpc.message.msgbusiness.table;

import com.core.help.ConIntString;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

public class DBGroupTableName {
	// 表名前缀
	static String groupSvridToUseridtime="gsidtuid";
	
	/**
	 * Every key built with a prefix starts with it, so changing a prefix stops earlier stored keys
	 * from being found.
	 */
	static String groupRecordsvridtime="grsvridt";

	static String groupRecordeGroupids="grgids";
	
	static String groupRecordeStatics="grds";
	
	static String groupItemStatics="gitems";
	
	static String groupGlableItemStatics="ggitems";
	
	static String groupItemScoreStatics="giscores";
	
	static String groupUserStatics="gusers";
	
	static String groupCfgPre="gcfg";
	
	static String groupTrustIndex="gtix";

	/**
	 * user_id is converted before group_id, so swapping the two arguments yields a different key.
	 */
	public static String getGroupSvridToUserid(int user_id,int group_id){
		return groupSvridToUseridtime+ConIntString.LocalIntToHexString(user_id)+ConIntString.LocalIntToHexString(group_id); 
	}
	
	public static String getGroupRecordeSvridZTimes(int group_id,long second){
		// The date part comes from getStringYMD(second), so calls for one group_id that yield the
		// same date string build the same key.
		return groupRecordsvridtime+ConIntString.LocalIntToHexString(group_id)+DateCommonUtil.getStringYMD(second);
	}
	
	public static String getGroupRecordeGroupids(int studentOrviplecturer_id){
		return groupRecordeGroupids+ConIntString.LocalIntToHexString(studentOrviplecturer_id);
	}
	public static String getGroupRecordeStastics(int studentOrviplecturer_id,int cfgtype){
		return groupRecordeStatics+ConIntString.LocalIntToHexString(studentOrviplecturer_id)+ConIntString.LocalIntToHexString(cfgtype);
	}
	
	public static String getGroupGloableItemStastics(int item_id,int cfgtype){
		return groupGlableItemStatics+ConIntString.LocalIntToHexString(item_id)+ConIntString.LocalIntToHexString(cfgtype);
	}
	
	public static String getGroupItemScoreStatics(int item_id,int cfgtype){
		return groupItemScoreStatics+ConIntString.LocalIntToHexString(item_id)+ConIntString.LocalIntToHexString(cfgtype);
	}

	public static String getGroupItemStastics(int keyed_id,int cfgtype){
		return groupItemStatics+ConIntString.LocalIntToHexString(keyed_id)+ConIntString.LocalIntToHexString(cfgtype);
	}
	
	/**
	 * Only the cfgtype follows the prefix here.
	 */
	public static String getGroupUserStastics(int cfgtype){
		return groupUserStatics+ConIntString.LocalIntToHexString(cfgtype);
	}
	
	public static String getGroupCfg(int studentOrviplecturer_id,int cfgtype){
		return groupCfgPre+ConIntString.LocalIntToHexString(studentOrviplecturer_id)+ConIntString.LocalIntToHexString(cfgtype);
	}
	
	public static String getGroupTrustIndex(int grouptype,int trustid){
		return groupTrustIndex+ConIntString.LocalIntToHexString(grouptype)+ConIntString.LocalIntToHexString(trustid);
	}
}
