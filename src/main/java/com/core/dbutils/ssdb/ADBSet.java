/*
 * Keeps a scored set in the shared key-value store using two keys per member: a set key (data
 * prefix plus member name) whose value is that member's score key, and a score key (score prefix,
 * '2', the score as hex, then the name) whose value is the int score. set, incr, remove and delete
 * keep the two keys in step, so each member has one score key. size and clear scan set keys, while
 * getScore, getFirstKey and nextKey walk score keys in store order. Each operation runs between
 * fullyLock and a fullyUnlock in finally, and swallows exceptions.
 */
package com.core.dbutils.ssdb;

import com.core.dbutils.ssdb.util.CODEDecoder;
import com.core.dbutils.ssdb.util.DBSetIterator;
import com.core.dbutils.ssdb.util.HexHelp;
import com.core.dbutils.ssdb.util.SetKS;
import com.core.rpc.message.Pair;

public class ADBSet extends ADBMode implements ISet, DBSetIterator.DBIterator {
	
	/**
	 * Suffixes after the score prefix: '1' and '3' sort before and after '2', so START and END
	 * keys bracket every score-data key, and END bounds the search in nextKey.
	 */
	protected final char SCORE_START = '1';
	protected final char SCORE_DATA = '2';
	protected final char SCORE_END = '3';
	
	protected ADBSet(ASSDBFactory ssdb, String tablename) {
		super(ssdb, tablename, ENUMDBMode.ENDNMODE_SET);
	}

	@Override
	public boolean clear() {
		try {
			fullyLock();
			// Deletes in batches of up to 10 set keys, each with the score key it points to; a
			// batch shorter than 10 means no set keys remain, which ends the loop.
			while(true){
				String[] keys = getmSSDB().getMsnappydb().findKeys(encodeZSetKey(null), 0, 10);
				if(keys.length>0){
					for (String k : keys) {
						String scorekey = getmSSDB().getMsnappydb().get(k);
						getmSSDB().getMsnappydb().del(scorekey);
						getmSSDB().getMsnappydb().del(k);
					}
				}
				if(!(keys!=null && keys.length==10))
					break;
			}
		}catch (Exception e) {
		}finally {
			fullyUnlock();
		}
		return false;
	}

	@Override
	public final int size() {
		int nSize = 0;
		try {
			fullyLock();
			// Counts set keys, one per member; score keys are not counted.
			nSize = getmSSDB().getMsnappydb().countKeys(encodeZSetKey(null));			
		}catch (Exception e) {
		}finally {
			fullyUnlock();
		}	
		return nSize;
	}
	
	/**
	 * Example with 10 members: percentage 0.5 gives offset 4 ascending and 5 descending.
	 * Percentage 0 descending gives 9.
	 */
	@Override
	public Integer getScore(Boolean asc, float percentage) {
		if(percentage<0 || percentage>1){
			return null;
		}
		int nSize = size();
		if (nSize == 0) {
			return null;
		}
		// Example with 3 members and percentage 1: offset 2 ascending, 0 descending.
		int offset = (int)(nSize*percentage)-1;
		if(offset<0){
			offset = 0;
		}
		if (!asc){
			offset = nSize-1-offset;
		}
		if (offset == nSize) {
			offset = nSize-1;
		}
		try {
			fullyLock();
			// Skips offset score-data keys and reads one; the score is decoded from the key name,
			// not from the stored value.
			String[] keys = getmSSDB().getMsnappydb().findKeys(getSocreData(), offset, 1);
			if (keys.length>0) {
				 Pair<Boolean, SetKS> keyResult = decodeZScoreKey(keys[0]);
				 if (keyResult.getA()) {
					return keyResult.getB().mscore;
				}
			}
		}catch (Exception e) {
		}finally {
			fullyUnlock();
		}
		return null;
	}

	@Override
	public void set(String key, int score) {
		try {
			fullyLock();
			String scorekey = encodeZScoreKey(new SetKS(key, score));
			String setkey = encodeZSetKey(key);
			// The old score key must go before the new one is written, or the member would keep a
			// stale entry in score order.
			if (getmSSDB().getMsnappydb().exists(setkey)) {
				String srcScoreKey =  getmSSDB().getMsnappydb().get(setkey);
				getmSSDB().getMsnappydb().del(srcScoreKey);
			}
			// Writes the score key before the set key that points to it.
			getmSSDB().getMsnappydb().putInt(scorekey, score);
			getmSSDB().getMsnappydb().put(setkey, scorekey);
		}catch (Exception e) {
		}finally {
			fullyUnlock();
		}
	}
	
	@Override
	public int get(String key) {
		int nScore = 0;
		try {
			fullyLock();
			String setkey = encodeZSetKey(key);
			String srcScoreKey =  getmSSDB().getMsnappydb().get(setkey);
			// A missing member or a failed decode leaves 0, since the exception is swallowed.
			Pair<Boolean, SetKS> keyResult = decodeZScoreKey(srcScoreKey);
			if(keyResult.getA()){
				nScore = keyResult.getB().mscore;
			}
		}catch (Exception e) {
		}finally {
			fullyUnlock();
		}
		return nScore;
	}

	@Override
	public int incr(String key, int by) {
		int score = by;
		try {
			fullyLock();
			String setkey = encodeZSetKey(key);
			if (getmSSDB().getMsnappydb().exists(setkey)) {
				String srcScoreKey =  getmSSDB().getMsnappydb().get(setkey);
				getmSSDB().getMsnappydb().del(srcScoreKey);
				// Example: stored 5 and by 3 give 8; the score-5 key is removed and a score-8 key
				// written. A new member starts at by.
				Pair<Boolean, SetKS> keyResult = decodeZScoreKey(srcScoreKey);
				if(keyResult.getA())
					score+=keyResult.getB().mscore;
			}
			String scorekey = encodeZScoreKey(new SetKS(key, score));
			getmSSDB().getMsnappydb().putInt(scorekey, score);
			getmSSDB().getMsnappydb().put(setkey, scorekey);
		}catch (Exception e) {
		}finally {
			fullyUnlock();
		}
		return score;
	}

	@Override
	public void remove(String key) {
		try {
			fullyLock();
			String setkey = encodeZSetKey(key);
			if (getmSSDB().getMsnappydb().exists(setkey)) {
				String srcScoreKey = getmSSDB().getMsnappydb().get(setkey);
				getmSSDB().getMsnappydb().del(srcScoreKey);
				getmSSDB().getMsnappydb().del(setkey);		
			}
		}catch (Exception e) {
		}finally {
			fullyUnlock();
		}
	}
	
	@Override
	public boolean delete(String key) {
		boolean bDelete = false;
		try {
			fullyLock();
			String setkey = encodeZSetKey(key);
			if (getmSSDB().getMsnappydb().exists(setkey)) {
				String srcScoreKey = getmSSDB().getMsnappydb().get(setkey);
				getmSSDB().getMsnappydb().del(srcScoreKey);
				getmSSDB().getMsnappydb().del(setkey);
				bDelete = true;
			}
		}catch (Exception e) {
		}finally {
			fullyUnlock();
		}
		return bDelete;
	}

	@Override
	public DBSetIterator getFirstKey() {
		DBSetIterator dbsetIterator = null;
		try {
			fullyLock();
			String[] keys = getmSSDB().getMsnappydb().findKeys(getSocreData(), 0, 1);
			if (keys.length>0) {
				 Pair<Boolean, SetKS> keyResult = decodeZScoreKey(keys[0]);
				 if (keyResult.getA()) {
					 dbsetIterator = new DBSetIterator(this, keyResult.getB());
				}
			}
		}catch (Exception e) {
		}finally {
			// Ensures a non-null iterator; a null position means an empty set or a failed lookup,
			// which hasNext reports as the end.
			if(dbsetIterator==null){
				dbsetIterator = new DBSetIterator(this, null);
			}
			fullyUnlock();
		}
		return dbsetIterator;
	}

	@Override
	public boolean hasNext(SetKS setks) {
		return setks!=null;
	}

	@Override
	public SetKS nextKey(SetKS setks) {
		SetKS next = null; 
		try {
			fullyLock();
			// Searches from the current score key up to the END bound; offset 1 skips the current
			// key and limit 1 returns only its successor, leaving null at the end.
			String[] keys = getmSSDB().getMsnappydb().findKeysBetween(encodeZScoreKey(setks), getSocreEnd(), 1, 1);
			if (keys.length>0) {
				 Pair<Boolean, SetKS> keyResult = decodeZScoreKey(keys[0]);
				 if (keyResult.getA()) {
					 next = keyResult.getB();
				}
			}
		}catch (Exception e) {
		}finally {
			fullyUnlock();
		}
		return next;
	}
	
	public String encodeZSetKey(String key){
		StringBuffer buf = new StringBuffer();
		buf.append(getKeyPre().getDatapre());
		// A null key yields only the prefix, which clear and size use to scan all set keys.
		if(key==null){
			return new String(buf);
		}
		buf.append(key);
		return new String(buf);
	}
	
	public Pair<Boolean, String> decodeZSetKey(String key){
		// Skips the data prefix and reads the member name after it.
		CODEDecoder decoder = new CODEDecoder(key.getBytes());
		if(-1 == decoder.skip(getKeyPre().getDatapre().getBytes().length)){
			return new Pair<>(false,null);
		}
		Pair<Integer, byte[]> keyData = decoder.readData();
		if (keyData.getA()<=0){
			new Pair<>(false, null);
		}
		return new Pair<>(true, new String(keyData.getB()));
	}
	
	
	private String getSocreStart(){
		return getKeyPre().getOther()+SCORE_START;
	}
	
	private String getSocreData(){
		return getKeyPre().getOther()+SCORE_DATA;
	}
	
	private String getSocreEnd(){
		return getKeyPre().getOther()+SCORE_END;
	}
	
	public String encodeZScoreKey(SetKS setks){
		StringBuffer buf = new StringBuffer();
		buf.append(getSocreData());
		// The score goes before the member name so decodeZScoreKey can read it back with readInt
		// right after the prefix.
		buf.append(HexHelp.IntToHexAndStoB(setks.mscore));
		buf.append(setks.mkey);
		return new String(buf);
	}
	
	public Pair<Boolean, SetKS> decodeZScoreKey(String key){
		// Skips the score-data prefix, then reads the int score and the member name in the order
		// encodeZScoreKey wrote them.
		CODEDecoder decoder = new CODEDecoder(key.getBytes());
		if(-1 == decoder.skip(getSocreData().getBytes().length)){
			return new Pair<>(false,null);
		}
		Pair<Boolean, Integer> scoreResult = decoder.readInt();
		if (!scoreResult.getA()){
			new Pair<>(false, null);
		}
		
		Pair<Integer, byte[]> keyData = decoder.readData();
		if (keyData.getA()<=0){
			new Pair<>(false, null);
		}
		return new Pair<>(true, new SetKS(new String(keyData.getB()), scoreResult.getB()));
	}

}
