/*
 * The shared base for the four storage kinds. It holds the factory, an optional table name and the
 * mode. From these it lazily builds a Keypre that namespaces every key. It also provides the lock
 * pair used by fullyLock and fullyUnlock. The one-character flags put keys of different kinds in
 * separate ranges of the same store.
 */
package com.core.dbutils.ssdb;

import com.core.dbutils.ssdb.util.HexHelp;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public abstract class ADBMode {
    public static final char MAP = 'm';
    public static final char QUEUE = 'q';
    public static final char SET = 's';
    public static final char NAMEMAP = 'n';

    public enum ENUMDBMode {
        ENDNMODE_MAP,
        ENDNMODE_NAMEMAP,
        ENDNMODE_QUEUE,
        ENDNMODE_SET
    }

    protected ASSDBFactory mSSDB = null;
    protected String mTablename = null;
    protected ENUMDBMode menDBMode;
    /**
     * The locks and conditions belong to each instance, so they only order calls made on the same
     * object.
     */
    protected final AtomicInteger count = new AtomicInteger();
    protected final ReentrantLock takeLock = new ReentrantLock();
    protected final Condition notEmpty = takeLock.newCondition();
    protected final ReentrantLock putLock = new ReentrantLock();

    protected final Condition notFull = putLock.newCondition();

    protected ADBMode(ASSDBFactory ssdb, String tablename, ENUMDBMode enDBMode) {
        mSSDB = ssdb;
        mTablename = tablename;
        menDBMode = enDBMode;
        mKeypre = null;
    }

    private void signalNotEmpty() {
        final ReentrantLock takeLock = this.takeLock;
        takeLock.lock();
        try {
            notEmpty.signal();
        } finally {
            takeLock.unlock();
        }
    }

    private void signalNotFull() {
        final ReentrantLock putLock = this.putLock;
        putLock.lock();
        try {
            notFull.signal();
        } finally {
            putLock.unlock();
        }
    }

    /**
     * Queue mode locks putLock and then takeLock, and fullyUnlock releases them in reverse order.
     * Every other mode uses takeLock alone.
     */
    protected final void fullyLock() {
        if (getMenDBMode() == ENUMDBMode.ENDNMODE_QUEUE) {
            putLock.lock();
            takeLock.lock();
        } else {
            takeLock.lock();
        }
    }

    protected final void fullyUnlock() {
        if (getMenDBMode() == ENUMDBMode.ENDNMODE_QUEUE) {
            takeLock.unlock();
            putLock.unlock();
        } else {
            takeLock.unlock();
        }
    }

    public ASSDBFactory getmSSDB() {
        return mSSDB;
    }

    public abstract int size();

    public String getmTablename() {
        return mTablename;
    }

    public ENUMDBMode getMenDBMode() {
        return menDBMode;
    }

    public final class Keypre {
        private String minpre;
        private String maxpre;
        private String datapre;
        private String datasize;
        private String other;

        /**
         * The name is written as its length, encoded by HexHelp after a cast to byte, followed by
         * the name itself. The cast keeps only the low eight bits of the length.
         */
        public Keypre(char flag, String tablename) {
            StringBuffer buf = new StringBuffer();
            buf.append(flag);
            if (tablename != null && tablename.length() > 0) {
                buf.append(HexHelp.ByteToHexAndStoB((byte) tablename.length()));
                buf.append(tablename);
            }
            // The suffixes a < b < c sort the data keys ("…b…") between the min and max markers.
            // For the unnamed map this gives "ma", "mb", "mc", "md" and "mf".
            minpre = new String(buf) + "a";
            datapre = new String(buf) + "b";
            maxpre = new String(buf) + "c";
            datasize = new String(buf) + "d";
            other = new String(buf) + "f";
        }

        public final String getMinpre() {
            return minpre;
        }

        public final String getMaxpre() {
            return maxpre;
        }

        public final String getDatapre() {
            return datapre;
        }

        public String getDatasize() {
            return datasize;
        }

        public String getOther() {
            return other;
        }
    }

    protected Keypre mKeypre;

    public Keypre getKeyPre() {
        // The constructor sets mKeypre to null, so the prefix is built on the first call and
        // cached. The mode decides the flag and whether the table name is used.
        if (mKeypre == null) {
            switch (menDBMode) {
                case ENDNMODE_MAP:
                    mKeypre = new Keypre(MAP, null);
                    break;
                case ENDNMODE_NAMEMAP:
                    mKeypre = new Keypre(NAMEMAP, getmTablename());
                    break;
                case ENDNMODE_QUEUE:
                    mKeypre = new Keypre(QUEUE, getmTablename());
                    break;
                case ENDNMODE_SET:
                    mKeypre = new Keypre(SET, getmTablename());
                    break;
            }
        }
        return mKeypre;
    }

    public final boolean isEmpty() {
        // This relies on size, so an error that size reports as 0 makes the structure look empty.
        return size() == 0;
    }

    public abstract boolean clear();

}
