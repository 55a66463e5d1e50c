package com.core.dbutils.ssdb;

/**
 * In ADBSet an absent key reads as 0 from get and counts as 0 in incr, so the first incr stores
 * by.
 */
public interface ISet {
	
	boolean clear();

	int size();
	
	//set the Score
	void set(String key, int score);
	
	//get the score of key
	int get(String key);
	
	//increase score by value
	int incr(String key, int by);
		
	//remove key
	void remove(String key);
	
	//delete key
	//True：存在并删除成功     False：key 不存在。
	boolean delete(String key);
	
	/**
	 * score at the given position of the set
	 * @param asc true for ascending order
	 * @param percentage position in the set, from 0 to 1
	 * @return score, or null if percentage is out of range or the set is empty
	 */
	Integer getScore(Boolean asc, float percentage);
	
}
