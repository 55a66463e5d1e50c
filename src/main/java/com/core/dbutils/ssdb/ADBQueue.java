/*
 * Stores a FIFO queue in the key-value store, keying each item as the data prefix plus its encoded
 * integer sequence number. Back and front counters are kept under the other prefix with suffix '3'
 * and '2', and synchronized getAddSeq updates both. put reserves the next back sequence, writes
 * the item under putLock and signals notEmpty. take removes the first item the prefix scan
 * returns, advances the front counter, and waits on notEmpty while the queue is empty. Forward
 * iteration follows ordered key scans, backward iteration counts sequence numbers down toward the
 * front counter, and clear deletes all items and then resets both counters.
 */
package com.core.dbutils.ssdb;

import com.core.dbutils.ssdb.util.CODEDecoder;
import com.core.dbutils.ssdb.util.DBQueueIterator;
import com.core.dbutils.ssdb.util.DBValue;
import com.core.dbutils.ssdb.util.HexHelp;
import com.core.rpc.message.Pair;

/**
 *  SSDB 队列
 *  数据项 key: [datapre]+[序列号的hex编码]
 *  队首/队尾序列号存放在 [other]+'2' / [other]+'3'
 */


public abstract class ADBQueue extends ADBMode implements IQueue,DBQueueIterator.DBIterator {


    protected ADBQueue( ASSDBFactory ssdb, String tablename) {
        super(ssdb,tablename,ENUMDBMode.ENDNMODE_QUEUE);
    }

    /**-----------------------------------------------
     * 获取队列 front/back key
     -------------------------------------------------**/
    protected final char QFRONT_SEQ='2';
    /**
     * These suffixes go after getOther() to form the counter keys, so the counters sit under a
     * different prefix from the items.
     */
    protected final char QBACK_SEQ='3';
    protected final int QITEM_MAX_SEQ=2000000000;
    /**
     * Serves as both the value a new or reset counter holds and the step that put and take add to
     * it.
     */
    protected final int QITEM_SEQ_INIT=1;
    /**
     * Advances the back counter by one, which gives put its new sequence number.
     */
    private final Pair<Boolean,Integer> getAddSeq(){ return getAddSeq(true,QITEM_SEQ_INIT); }
    /**
     * Synchronized so that read-add-write cycles on the counters do not interleave on this object.
     * A counter that does not exist yet is created at 1 and returns 1 whatever nAdd is. A negative
     * nAdd resets it to 1, zero only reads, and a positive value stores the sum. For example, a
     * stored 5 with nAdd 1 returns 6 and stores 6. Any failure returns (false, null).
     */
    private final synchronized Pair<Boolean,Integer> getAddSeq(boolean bQBack, int nAdd ){
        Pair<Boolean,Integer> pBI;
        try {
            int seq;
            String seqkey = this.getKeyPre().getOther() + (bQBack?QBACK_SEQ:QFRONT_SEQ);
            //* 第一次获取
            if(!this.getmSSDB().getMsnappydb().exists(seqkey)){
                this.getmSSDB().getMsnappydb().putInt(seqkey,QITEM_SEQ_INIT);
                seq = QITEM_SEQ_INIT;
            }else if(nAdd < 0){ //* 重置
                this.getmSSDB().getMsnappydb().putInt(seqkey, QITEM_SEQ_INIT);
                seq = QITEM_SEQ_INIT;
            }else{
                //* 获取
                seq = this.getmSSDB().getMsnappydb().getInt(seqkey)+ nAdd;
                if(nAdd > 0){
                    this.getmSSDB().getMsnappydb().putInt(seqkey, seq);
                }
            }
            pBI= new Pair(true,seq);
        }catch (Exception e){
            pBI=new Pair(false,null);
        }
        return pBI;
    }
    /**-----------------------------------------------
     * 编解码
     -------------------------------------------------**/
    @Override
    public final String encodeKey(String keySeq){
        // A null sequence gives the bare prefix used for scans. Otherwise keySeq must parse as an
        // integer, because Integer.valueOf throws on anything else, and the number is appended
        // through HexHelp.
        String key=null;
        StringBuffer buf=new StringBuffer();
        //[datapre]+[key]
        buf.append(this.getKeyPre().getDatapre());
        if(null ==keySeq){
            key=new String(buf);
        }else {
            buf.append(HexHelp.IntToHexAndStoB(Integer.valueOf(keySeq)));
            key=new String(buf);
        }
        return key;
    }
    @Override
    public final Pair<Boolean, String> decodeKey(String key){
        // Reverses encodeKey by skipping the prefix bytes and reading the integer back with
        // readInt, then returns it in decimal string form, which is the form encodeKey accepts.
        CODEDecoder decoder=new CODEDecoder(key.getBytes());
        //* 跳过标识头
        if(-1 ==decoder.skip(this.getKeyPre().getDatapre().getBytes().length)){
            return new Pair(false,null);
        }
        //* 获取key
        Pair<Boolean,Integer> pBI=decoder.readInt();
        if(!pBI.getA()){
            return new Pair(false,null);
        }
        int seq = pBI.getB().intValue();
        return  new Pair(true, String.valueOf(seq));
    }


    @Override
    public boolean clear(){
        boolean bRet=true;
        try {
            fullyLock();

            String keys[]=null;
            do {
                // Deletes in batches of 10 from offset 0 until a batch comes back short, the same
                // way the name map clears itself.
                keys = getmSSDB().getMsnappydb().findKeys(this.encodeKey(null), 0, 10);
                if (keys.length > 0) {
                    for (String k : keys) {
                        getmSSDB().getMsnappydb().del(k);
                    }
                }
            }while (keys != null && keys.length == 10);
            // The counters are reset only after all item keys are gone, so both restart at
            // QITEM_SEQ_INIT.
            getAddSeq(true,-1);
            getAddSeq(false,-1);
        } catch (Exception e) {
            bRet=false;
        }finally {
            fullyUnlock();
        }
        return bRet;
    }
    /**
     * 当前队列长度
     * @return
     */
    @Override
    public int size() {
        int nSize=0;
        try {
            fullyLock();
            // A failure here is swallowed and reported as a size of 0.
            nSize= this.getmSSDB().getMsnappydb().countKeys(this.encodeKey(null));
        } catch (Exception e) {
        } finally {
            fullyUnlock();
        }
        return nSize;
    }

    /**
     * 遍历
     * @return
     */
    @Override
    public DBQueueIterator getFirstKey() {
        DBQueueIterator dbqIterator=null;
        boolean bLookOk=false;
        try {
            fullyLock();
            // The first key the prefix scan returns is the oldest item still stored, and it
            // becomes the start of forward iteration.
            String keys[] = getmSSDB().getMsnappydb().findKeys(this.encodeKey(null),0,1);
            if (keys.length > 0){
                Pair<Boolean,String> pBS=decodeKey(keys[0]);
                if(pBS.getA()){
                    dbqIterator=new DBQueueIterator(this,pBS.getB());
                }
            }
            bLookOk=true;
        } catch (Exception e) {
        } finally {
            // Guarantees a non-null iterator. An empty queue or a failure yields one holding null.
            if(!bLookOk || dbqIterator==null)dbqIterator=new DBQueueIterator(this,null);
            fullyUnlock();
        }
        return dbqIterator;
    }
    @Override
    public DBQueueIterator getLasttKey(){
        DBQueueIterator iterator=null;
        boolean bLookOk=false;
        try{
            fullyLock();

            // Adding 0 reads the counters without changing them, though a missing counter is
            // created at 1.
            Pair<Boolean,Integer> pBackBI = getAddSeq(true,0);
            Pair<Boolean,Integer> pFrontBI = getAddSeq(false,0);
            //* 反向遍历
            if(pBackBI.getA() && pFrontBI.getA() ){
                // Walks down from the back sequence through front and stops at the first item
                // that still exists. For example, back 9 and front 4 check 9, 8, 7, 6, 5 and 4. When
                // back equals front, only that sequence is checked.
                int nSize=pBackBI.getB()-pFrontBI.getB()+1;
                for(int i=0;i<nSize;++i){
                    String key=String.valueOf(pBackBI.getB()-i);
                    if(this.getmSSDB().getMsnappydb().exists(this.encodeKey(key))){
                        iterator= new DBQueueIterator(this,key);
                        break;
                    }
                }
            }
            bLookOk=true;
        }catch (Exception e){
        }finally {
            if(!bLookOk || iterator==null)iterator=new DBQueueIterator(this,null);
            fullyUnlock();
        }
        return iterator;
    }
    @Override
    public boolean hasNext(String key) {
        return key !=null;
    }
    @Override
    public boolean hasPrior(String key){
        return key !=null;
    }
    @Override
    public String priorKey(String key){
        // Checks sequences from key-1 down to the front counter and returns the first one that
        // still exists. For key 7 and front 4 it checks 6, 5 and 4. A key at or below front, no
        // match, or a failure returns null.
        String strPriorkey=null;
        try{
            fullyLock();
            int back=Integer.valueOf(key);
            Pair<Boolean,Integer> pFrontBI = getAddSeq(false,0);
            if(pFrontBI.getA() && back > pFrontBI.getB() ){
                int nSize=back -pFrontBI.getB();
                for(int i=0;i<nSize;++i){
                    String priorkey=String.valueOf(back-i-1);
                    if(this.getmSSDB().getMsnappydb().exists(this.encodeKey(priorkey))){
                        strPriorkey=priorkey;
                        break;
                    }
                }
            }
        }catch (Exception e){
        }finally {
            fullyUnlock();
        }
        return strPriorkey;
    }
    @Override
    public String nextKey(String key) {
        String next=null;
        try {
            fullyLock();
            // Steps forward by key order within the range ending at getMaxpre(). A failure or an
            // undecodable key returns null, which ends iteration.
            String keys[] = getmSSDB().getMsnappydb().findKeysBetween(this.encodeKey(key), this.getKeyPre().getMaxpre(), 1,1);
            if (keys.length > 0){
                Pair<Boolean,String> pBS=decodeKey(keys[0]);
                if(pBS.getA()){
                    next=pBS.getB();
                }
            }
        } catch (Exception e) {
        } finally {
            fullyUnlock();
        }
        return next;
    }

    /**-----------------------------------------------
     * 增 删 改查
     -------------------------------------------------**/
    @Override
    public  void set(String key, DBValue dbValue){
        try{
            fullyLock();
            // A null value is replaced by DBValue.getDBValue() before writing, and errors are
            // swallowed.
            if(null==dbValue) dbValue=DBValue.getDBValue();
            getmSSDB().getMsnappydb().put(this.encodeKey(key),dbValue.getBytes());
        }catch (Exception e){
        }finally {
            fullyUnlock();
        }
    }
    @Override
    public  DBValue get(String key){
        DBValue dbValue=null;
        try{
            fullyLock();
            // A failure leaves the result null.
            dbValue= new DBValue(getmSSDB().getMsnappydb().getBytes(this.encodeKey(key)));
        }catch (Exception e){
        }finally {
            fullyUnlock();
        }
        return dbValue;
    }

    @Override
    public  void put(DBValue dbvalue){
        // A null value is dropped without reserving a sequence.
        if(null==dbvalue)return;
        // A queue whose back counter does not exist yet gets sequence 1. After that each put adds
        // one, so the next items get 2, 3 and so on.
        Pair<Boolean,Integer> pBISeq= getAddSeq();
        if(pBISeq.getA()){
            try{
                putLock.lock();
                getmSSDB().getMsnappydb().put(this.encodeKey(String.valueOf(pBISeq.getB())),dbvalue.getMbytes());
                //* 唤醒等待的 take
                notEmpty.signal();
            }catch (Exception e){
            }finally {
                putLock.unlock();
            }
        }
    }

    @Override
    public  DBValue take(){
        DBValue dbValue=null;
        try{
            takeLock.lock();
            while (true){
                // Each pass takes the first stored item, reads it, deletes it and advances the
                // front counter by one. The front counter moves by one per take, whichever
                // sequence was removed.
                String keys[] = getmSSDB().getMsnappydb().findKeys(this.encodeKey(null),0,1);
                if (keys.length > 0){
                    byte[] bytes=getmSSDB().getMsnappydb().getBytes(keys[0]);
                    getmSSDB().getMsnappydb().del(keys[0]);
                    getAddSeq(false,QITEM_SEQ_INIT);
                    dbValue=new DBValue(bytes);
                }
                if(null ==dbValue){
                    // Blocks until a put signals notEmpty, then scans again. An interrupt or any
                    // other exception ends the loop, and the method returns null.
                    notEmpty.await();
                }else {
                    break;
                }
            }
        }catch (Exception e){
        }finally {
            takeLock.unlock();
        }
        return dbValue;
    }
}
