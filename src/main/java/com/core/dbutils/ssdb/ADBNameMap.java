/*
 * Keeps a string-keyed map inside the factory's key-value store, storing each entry under the
 * table's data prefix followed by the caller's key. Each method that touches the store takes the
 * mode's full lock, works through getmSSDB().getMsnappydb(), and releases the lock in finally. A
 * bare prefix, the result of encodeKey(null), serves as the scan range for size, clear and
 * getFirstKey. DBMapIterator walks the map by calling getFirstKey, then nextKey until it yields
 * null, which hasNext treats as the end. decodeKey strips the prefix again so callers only see
 * their own keys.
 */
package com.core.dbutils.ssdb;

import com.core.dbutils.ssdb.util.CODEDecoder;
import com.core.dbutils.ssdb.util.DBMapIterator;
import com.core.dbutils.ssdb.util.DBValue;
import com.core.rpc.message.Pair;

import java.util.ArrayList;

/**

 * SSDB： KEY_VALUE
 *
 */
public abstract class ADBNameMap extends ADBMode implements DBMapIterator.DBIterator,IDBMap {


    protected ADBNameMap(ASSDBFactory ssdb, String tablename) {
        super(ssdb,tablename,ENUMDBMode.ENDNMODE_NAMEMAP);
    }


    /** ------------------------------------------------------------------
     * 编解码
     ----------------------------------------------------------------------**/

    @Override
    public final String encodeKey(String key){
        // A null or empty key adds nothing, giving the bare data prefix that the whole-table scans
        // in this class rely on.
        StringBuffer buf=new StringBuffer();
        //[datapre]+[key]
        buf.append(this.getKeyPre().getDatapre());
        if(key !=null && key.length() >0)buf.append(key);
        return new String(buf);
    }

    @Override
    public final Pair<Boolean, String> decodeKey(String key){
        // Skips as many bytes as the prefix holds, then reads the rest through
        // CODEDecoder.readData. A skip of -1 or a negative read status gives (false, null), so
        // callers can drop keys that do not decode.
        CODEDecoder decoder=new CODEDecoder(key.getBytes());
        //* 跳过标识头
        if(-1 ==decoder.skip(this.getKeyPre().getDatapre().getBytes().length))return new Pair(false,null);
        //* 获取key
        Pair<Integer,byte[]> pIBkey=decoder.readData();
        return pIBkey .getA()<0?new Pair(false,null):new Pair(true,new String(pIBkey .getB()));
    }



    /** ------------------------------------------------------------------
     * 增删改查
     ----------------------------------------------------------------------**/
    /**
     * 当前名字映射长度
     * @return
     */
    @Override
    public final int size() {
        int nSize=0;
        try {
            fullyLock();
            // Any failure is passed to the caller rather than reported as 0.
            nSize= this.getmSSDB().getMsnappydb().countKeys(this.encodeKey(null));
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            fullyUnlock();
        }
        return nSize;
    }


    /**
     * 清除所有映射
     * @return
     */
    @Override
    public final boolean clear(){
        boolean bRet=true;
        try {
            fullyLock();

            String keys[]=null;
            do {
                // Each pass asks for up to 10 keys from offset 0, since keys deleted in the
                // previous pass no longer appear. Looping stops on a short batch, so 23 keys take
                // passes of 10, 10 and 3. A failure returns false, and keys deleted before it stay
                // deleted.
                keys = getmSSDB().getMsnappydb().findKeys(this.encodeKey(null), 0, 10);
                if (keys.length > 0) {
                    for (String k : keys) {
                        getmSSDB().getMsnappydb().del(k);
                    }
                }
            }while (keys != null && keys.length == 10);
        } catch (Exception e) {
            bRet=false;
        }finally {
            fullyUnlock();
        }
        return bRet;
    }

    /**
     * 当前key是否有下一项
     * @param key
     * @return
     */
    @Override
    public final boolean hasNext(String key) {
        // A null key marks the end of iteration. nextKey returns null when nothing follows and
        // throws on failure.
        return key !=null;
    }
    /**
     * 当前key的下一项
     * @param key
     * @return
     */
    @Override
    public final String nextKey(String key) {
        String next=null;
        try {
            fullyLock();

            // Looks up a single key in the range from the encoded current key up to getMaxpre().
            // If nothing is found or the found key does not decode, next stays null and iteration
            // ends.
            String keys[] = getmSSDB().getMsnappydb().findKeysBetween(this.encodeKey(key), this.getKeyPre().getMaxpre(), 1,1);
            if (keys.length > 0){
                Pair<Boolean,String> pBS=decodeKey(keys[0]);
                if(pBS.getA()){
                    next=pBS.getB();
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            fullyUnlock();
        }
        return next;
    }

    /**
     * 遍历map
     * @return
     */
    @Override
    public final DBMapIterator getFirstKey(){
        DBMapIterator dbiter=null;
        boolean bLookOk=false;
        try {
            fullyLock();

            // Takes only the first key under the prefix as the starting point for DBMapIterator.
            String keys[] = getmSSDB().getMsnappydb().findKeys(this.encodeKey(null),0,1);
            if (keys.length > 0){
                Pair<Boolean,String> pBS=decodeKey(keys[0]);
                if(pBS.getA()){
                    dbiter=new DBMapIterator(this,pBS.getB());
                }
            }
            bLookOk=true;
        } catch (Exception e) {
        } finally {
            // An empty map, an undecodable first key or any exception all give an iterator holding
            // null, so the caller receives an iterator rather than null, and hasNext reports it
            // finished.
            if(!bLookOk || dbiter==null)dbiter=new DBMapIterator(this,null);
            fullyUnlock();
        }
        return dbiter;
    }

    @Override
    public boolean set(String key, DBValue dbvalue) {
        // Writes getMbytes() under the encoded key and reports any store exception as false
        // instead of throwing.
        try{
            fullyLock();
            getmSSDB().getMsnappydb().put(this.encodeKey(key),dbvalue.getMbytes());
            return true;
        }catch (Exception e){
        }finally {
            fullyUnlock();
        }
        return false;
    }


    @Override
    public final DBValue get(String key) {
        try{
            fullyLock();
            // Any exception from the store read is swallowed, and the method then returns null.
            return new DBValue(getmSSDB().getMsnappydb().getBytes(this.encodeKey(key)));
        }catch (Exception e){
        }finally {
            fullyUnlock();
        }
        return null;
    }

    public DBValue remove( String key){
        DBValue dbValue=null;
        try{
            fullyLock();
            // The value is read before the delete so the removed value can be returned. An absent
            // key deletes nothing and returns null, and a failure also returns null.
            String kvkey=this.encodeKey(key);
            byte[] bytedata= getmSSDB().getMsnappydb().getBytes(kvkey);
            if(bytedata!=null){
                dbValue=new DBValue(bytedata);
                getmSSDB().getMsnappydb().del(kvkey);
            }
        }catch (Exception e){
            return null;
        }finally {
            fullyUnlock();
        }
        return dbValue;
    }

    public boolean containsKey( String key){
        boolean bExist=false;
        try{
            fullyLock();
            // A store failure is reported as false, the same result as an absent key.
            bExist= getmSSDB().getMsnappydb().exists(this.encodeKey(key));
        }catch (Exception e){
            return false;
        }finally {
            fullyUnlock();
        }
        return bExist;
    }
    public  ArrayList<Pair<String,DBValue>>  getAll(){
        ArrayList<Pair<String,DBValue>> aryPKV=new ArrayList<>();
        try{
            fullyLock();
            // Uses the single-argument findKeys on the raw data prefix. Keys that fail to decode
            // are skipped, and an exception returns whatever pairs were collected before it.
            String keys[]= getmSSDB().getMsnappydb().findKeys(this.getKeyPre().getDatapre());
            for(String key: keys){
                Pair<Boolean,String> pBS= decodeKey(key);
                if(pBS.getA()){
                    aryPKV.add(new Pair(pBS.getB(),new DBValue(getmSSDB().getMsnappydb().getBytes(key))));
                }
            }
        }catch (Exception e){
            return aryPKV;
        }finally {
            fullyUnlock();
        }
        return aryPKV;
    }
    public  ArrayList<String> keys(){
        ArrayList<String> aryValue=new ArrayList<>();
        try{
            fullyLock();
            // Returns decoded keys only. A key that does not decode is left out, and a failure
            // returns the keys gathered so far.
            String keys[]= getmSSDB().getMsnappydb().findKeys(this.getKeyPre().getDatapre());
            for(String key: keys){
                Pair<Boolean,String> pBS= decodeKey(key);
                if(pBS.getA()){
                    aryValue.add(pBS.getB());
                }

            }
        }catch (Exception e){
            return aryValue;
        }finally {
            fullyUnlock();
        }
        return aryValue;
    }
    public  ArrayList<DBValue> values(){
        ArrayList<DBValue> aryValue=new ArrayList<>();
        try{
            fullyLock();
            // Unlike getAll and keys, this does not decode keys, so every key the prefix scan
            // returns adds a value.
            String keys[]= getmSSDB().getMsnappydb().findKeys(this.getKeyPre().getDatapre());
            for(String key: keys){
                aryValue.add(new DBValue(getmSSDB().getMsnappydb().getBytes(key)));
            }
        }catch (Exception e){
            return aryValue;
        }finally {
            fullyUnlock();
        }
        return aryValue;
    }

    public final char getType( String key){
        // Relies on get, which takes and releases the lock itself.
        return get(key).getType();
    }

}
