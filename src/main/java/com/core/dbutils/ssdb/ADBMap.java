/*
 * The storage engine for the unnamed map, and the base class of DBMap. Every entry is stored under
 * the prefix from getKeyPre, which is "mb" in map mode, followed by the caller's key, and
 * decodeKey strips that prefix when keys are listed. Each operation holds fullyLock for its whole
 * run. In map mode that is only the instance's takeLock, so calls on one instance are serialized,
 * but separate instances are not locked against each other. Errors from the store are caught, and
 * the method then returns its default: false, 0, null or an empty list.
 */
package com.core.dbutils.ssdb;

import com.core.dbutils.ssdb.util.CODEDecoder;
import com.core.dbutils.ssdb.util.DBMapIterator;
import com.core.dbutils.ssdb.util.DBValue;
import com.core.rpc.message.Pair;

import java.util.ArrayList;

public abstract class ADBMap extends ADBMode implements IDBMap, DBMapIterator.DBIterator {
    protected ADBMap(ASSDBFactory ssdb) {
        super(ssdb, null, ENUMDBMode.ENDNMODE_MAP);
    }

    @Override
    public final String encodeKey(String key) {
        StringBuffer buf = new StringBuffer();
        buf.append(getKeyPre().getDatapre());
        if (key != null) {
            buf.append(key);
        }
        return new String(buf);
    }

    @Override
    public final Pair<Boolean, String> decodeKey(String data) {
        CODEDecoder decoder = new CODEDecoder(data.getBytes());
        // Skips the prefix by its length and reads the rest through CODEDecoder. A failed skip or
        // a negative length from readData marks the key as not part of this map.
        if (decoder.skip(getKeyPre().getDatapre().length()) == -1) {
            return new Pair<>(false, null);
        }
        Pair<Integer, byte[]> pIBkey = decoder.readData();
        if (pIBkey.getA() < 0) {
            return new Pair(false, null);
        }
        return new Pair<>(true, new String(pIBkey.getB()));
    }

    @Override
    public final int size() {
        try {
            fullyLock();
            // Counts keys by prefix only. An error reports 0, so isEmpty then reports true.
            return getmSSDB().getMsnappydb().countKeys(getKeyPre().getDatapre());
        } catch (Exception ex) {

        } finally {
            fullyUnlock();
        }
        return 0;
    }

    @Override
    public final boolean clear() {
        boolean ret = false;
        try {
            fullyLock();
            do {
                // Always reads from offset 0, because the keys deleted in the previous pass no
                // longer exist.
                String[] keys = getmSSDB().getMsnappydb().findKeys(encodeKey(null), 0, 10);
                if (keys.length > 0) {
                    for (String key : keys) {
                        getmSSDB().getMsnappydb().del(key);
                    }
                }
                // A short batch means nothing is left. For example, 23 keys are removed in passes
                // of 10, 10 and 3, and the pass of 3 ends the loop with ret set to true. An
                // exception leaves ret false.
                if (keys == null || keys.length != 10) {
                    ret = true;
                    break;
                }
            } while (true);
        } catch (Exception ex) {

        } finally {
            fullyUnlock();
        }
        return ret;
    }

    @Override
    public final String nextKey(String key) {
        String next = null;
        try {
            fullyLock();
            String kvkey = encodeKey(key);
            // Bounding the search by the "mc" marker keeps it inside this map's data keys. A null
            // result marks the end of iteration for hasNext.
            String[] keys = getmSSDB().getMsnappydb().findKeysBetween(kvkey, getKeyPre().getMaxpre(), 1, 1);
            if (keys.length > 0) {
                Pair<Boolean, String> pBS = decodeKey(keys[0]);
                if (pBS.getA()) {
                    next = pBS.getB();
                }
            }
        } catch (Exception ex) {
            return next;
        } finally {
            fullyUnlock();
        }
        return next;
    }

    /**
     * Searches by the data prefix, so the first hit is the smallest data key.
     */
    @Override
    public final DBMapIterator getFirstKey() {
        DBMapIterator dbiter = null;
        try {
            fullyLock();
            String[] keys = getmSSDB().getMsnappydb().findKeys(getKeyPre().getDatapre(), 0, 1);
            if (keys.length > 0) {
                Pair<Boolean, String> pBS = decodeKey(keys[0]);
                if (pBS.getA()) {
                    dbiter = new DBMapIterator(this, pBS.getB());
                }
            }
        } catch (Exception ex) {

        } finally {
            // never hand out a null iterator
            if (dbiter == null) {
                // A null key makes hasNext report false, so callers see an empty iteration instead
                // of a null iterator.
                dbiter = new DBMapIterator(this, null);
            }
            fullyUnlock();
        }
        return dbiter;
    }

    @Override
    public final boolean hasNext(String key) {
        // The iterator's only end marker is a null key, as returned by nextKey or getFirstKey.
        return key != null ? true : false;
    }

    @Override
    public final boolean set(String key, DBValue value) {
        boolean ret = true;
        try {
            fullyLock();
            getmSSDB().getMsnappydb().put(encodeKey(key), value.getMbytes());
        } catch (Exception ex) {
            return false;
        } finally {
            fullyUnlock();
        }
        return ret;
    }

    @Override
    public final DBValue get(String key) {
        DBValue dbValue = null;
        try {
            fullyLock();
            dbValue = new DBValue(getmSSDB().getMsnappydb().getBytes(encodeKey(key)));
        } catch (Exception ex) {

        } finally {
            fullyUnlock();
        }
        return dbValue;
    }

    /**
     * The read and the delete run under one lock, so no other call on this instance can run
     * between them. Returns null when the key is absent or the store failed.
     */
    public DBValue remove(String key) {
        DBValue dbValue = null;
        try {
            fullyLock();
            String kvkey = encodeKey(key);
            byte[] bytedata = getmSSDB().getMsnappydb().getBytes(kvkey);
            if (bytedata != null) {
                dbValue = new DBValue(bytedata);
                getmSSDB().getMsnappydb().del(kvkey);
            }
        } catch (Exception ex) {

        } finally {
            fullyUnlock();
        }
        return dbValue;
    }

    public boolean containsKey(String key) {
        boolean bExist = false;
        try {
            fullyLock();
            bExist = getmSSDB().getMsnappydb().exists(encodeKey(key));
        } catch (Exception ex) {

        } finally {
            fullyUnlock();
        }
        return bExist;
    }

    public ArrayList<Pair<String, DBValue>> getAll() {
        ArrayList<Pair<String, DBValue>> aryPKV = new ArrayList<>();
        try {
            fullyLock();
            // Lists every key with the prefix, with no limit, then reads each value while still
            // holding the lock.
            String[] keys = getmSSDB().getMsnappydb().findKeys(getKeyPre().getDatapre());
            for (String key : keys) {
                Pair<Boolean, String> pBS = decodeKey(key);
                if (pBS.getA()) {
                    aryPKV.add(new Pair<>(pBS.getB(), new DBValue(getmSSDB().getMsnappydb().getBytes(key))));
                }

            }
        } catch (Exception ex) {

        } finally {
            fullyUnlock();
        }
        return aryPKV;
    }

    public ArrayList<String> keys() {
        ArrayList<String> aryValue = new ArrayList<>();
        try {
            fullyLock();
            String[] keys = getmSSDB().getMsnappydb().findKeys(getKeyPre().getDatapre());
            for (String key : keys) {
                Pair<Boolean, String> pBS = decodeKey(key);
                if (pBS.getA()) {
                    aryValue.add(pBS.getB());
                }
            }
        } catch (Exception ex) {

        } finally {
            fullyUnlock();
        }
        return aryValue;
    }

    public ArrayList<DBValue> values() {
        ArrayList<DBValue> aryValue = new ArrayList<>();
        try {
            fullyLock();
            // Unlike keys and getAll, this does not filter through decodeKey, so it can return
            // entries that keys() leaves out.
            String[] keys = getmSSDB().getMsnappydb().findKeys(getKeyPre().getDatapre());
            for (String key : keys) {
                aryValue.add(new DBValue(getmSSDB().getMsnappydb().getBytes(key)));
            }
        } catch (Exception ex) {

        } finally {
            fullyUnlock();
        }
        return aryValue;
    }

    public final char getType(String key) {
        // get's result is used without a null check.
        return get(key).getType();
    }
}
