/*
 * Stand-in for com.snappydb.DB (SnappyDB 0.5.2, a LevelDB key/value store whose native core does
 * not load on the JVM), with only the members the project calls. Keys are kept sorted byte-wise
 * (UTF-8, unsigned) in a TreeMap; every write is appended to the database file and flushed, and
 * opening replays the file, so a reopened database holds what was written. Reading a missing key
 * throws SnappydbException.
 */
package com.snappydb;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.BufferedInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DB {
    // file records: PUT key value | DEL key, with int-length-prefixed UTF-8 keys and byte values
    private static final int PUT = 1;
    private static final int DEL = 2;

    private static final Comparator<String> BYTEWISE = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            byte[] x = a.getBytes(StandardCharsets.UTF_8);
            byte[] y = b.getBytes(StandardCharsets.UTF_8);
            int n = Math.min(x.length, y.length);
            for (int i = 0; i < n; i++) {
                int d = (x[i] & 0xff) - (y[i] & 0xff);
                if (d != 0) {
                    return d;
                }
            }
            return x.length - y.length;
        }
    };

    private final File file;
    private final TreeMap<String, byte[]> data = new TreeMap<String, byte[]>(BYTEWISE);
    private DataOutputStream out;

    /**
     * Replays the file, then rewrites it with one record per live key and keeps it open for
     * appending.
     */
    DB(File file) throws SnappydbException {
        this.file = file;
        try {
            if (file.exists()) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
                try {
                    while (true) {
                        int op;
                        try {
                            op = in.readByte();
                        } catch (EOFException end) {
                            break;
                        }
                        String key = new String(readBlock(in), StandardCharsets.UTF_8);
                        if (op == PUT) {
                            data.put(key, readBlock(in));
                        } else {
                            data.remove(key);
                        }
                    }
                } catch (EOFException torn) {
                    // a record cut short by a crash is dropped
                } finally {
                    in.close();
                }
            } else if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            File tmp = new File(file.getPath() + ".tmp");
            DataOutputStream snap = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)));
            try {
                for (Map.Entry<String, byte[]> e : data.entrySet()) {
                    writeRecord(snap, PUT, e.getKey(), e.getValue());
                }
            } finally {
                snap.close();
            }
            if (!tmp.renameTo(file)) {
                throw new IOException("cannot replace " + file);
            }
            out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file, true)));
        } catch (IOException e) {
            throw new SnappydbException("Failed to open database " + file, e);
        }
    }

    private static byte[] readBlock(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private static void writeRecord(DataOutputStream o, int op, String key, byte[] value) throws IOException {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        o.writeByte(op);
        o.writeInt(k.length);
        o.write(k);
        if (op == PUT) {
            o.writeInt(value.length);
            o.write(value);
        }
    }

    private void checkOpen() throws SnappydbException {
        if (out == null) {
            throw new SnappydbException("Database is not open");
        }
    }

    private void log(int op, String key, byte[] value) throws SnappydbException {
        try {
            writeRecord(out, op, key, value);
            out.flush();
        } catch (IOException e) {
            throw new SnappydbException("Failed to write " + key, e);
        }
    }

    private byte[] read(String key) throws SnappydbException {
        checkOpen();
        byte[] v = data.get(key);
        if (v == null) {
            throw new SnappydbException("Failed to find key: " + key);
        }
        return v;
    }

    public synchronized void put(String key, byte[] value) throws SnappydbException {
        checkOpen();
        if (key == null || value == null) {
            throw new SnappydbException("Key and value must not be null");
        }
        byte[] copy = value.clone();
        log(PUT, key, copy);
        data.put(key, copy);
    }

    public synchronized void put(String key, String value) throws SnappydbException {
        if (value == null) {
            throw new SnappydbException("Key and value must not be null");
        }
        put(key, value.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void putInt(String key, int value) throws SnappydbException {
        put(key, ByteBuffer.allocate(4).putInt(value).array());
    }

    public synchronized String get(String key) throws SnappydbException {
        return new String(read(key), StandardCharsets.UTF_8);
    }

    public synchronized byte[] getBytes(String key) throws SnappydbException {
        return read(key).clone();
    }

    public synchronized int getInt(String key) throws SnappydbException {
        byte[] v = read(key);
        if (v.length != 4) {
            throw new SnappydbException("Not an int: " + key);
        }
        return ByteBuffer.wrap(v).getInt();
    }

    public synchronized void del(String key) throws SnappydbException {
        checkOpen();
        if (data.containsKey(key)) {
            log(DEL, key, null);
            data.remove(key);
        }
    }

    public synchronized boolean exists(String key) throws SnappydbException {
        checkOpen();
        return data.containsKey(key);
    }

    public synchronized int countKeys(String prefix) throws SnappydbException {
        return collect(prefix, null, 0, Integer.MAX_VALUE).size();
    }

    /**
     * All keys starting with prefix, in key order.
     */
    public synchronized String[] findKeys(String prefix) throws SnappydbException {
        return findKeys(prefix, 0, Integer.MAX_VALUE);
    }

    /**
     * Keys starting with prefix, in key order: skips offset of them and returns at most limit.
     */
    public synchronized String[] findKeys(String prefix, int offset, int limit) throws SnappydbException {
        List<String> keys = collect(prefix, null, offset, limit);
        return keys.toArray(new String[keys.size()]);
    }

    /**
     * Keys k with startPrefix <= k <= endPrefix, in key order: skips offset of them and returns at
     * most limit.
     */
    public synchronized String[] findKeysBetween(String startPrefix, String endPrefix, int offset, int limit)
            throws SnappydbException {
        List<String> keys = collect(startPrefix, endPrefix, offset, limit);
        return keys.toArray(new String[keys.size()]);
    }

    // with end == null: keys starting with from; otherwise keys in [from, end]
    private List<String> collect(String from, String end, int offset, int limit) throws SnappydbException {
        checkOpen();
        if (from == null || offset < 0 || limit < 0) {
            throw new SnappydbException("Bad key range");
        }
        List<String> keys = new ArrayList<String>();
        for (String k : data.tailMap(from, true).keySet()) {
            if (end == null ? !k.startsWith(from) : BYTEWISE.compare(k, end) > 0) {
                break;
            }
            if (offset > 0) {
                offset--;
                continue;
            }
            if (keys.size() >= limit) {
                break;
            }
            keys.add(k);
        }
        return keys;
    }

    /**
     * Closes the file; the data stays on disk for the next open.
     */
    public synchronized void close() throws SnappydbException {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                throw new SnappydbException("Failed to close database", e);
            } finally {
                out = null;
            }
        }
    }

    /**
     * Closes the database and deletes its file with everything in it.
     */
    public synchronized void destroy() throws SnappydbException {
        close();
        data.clear();
        if (file.exists() && !file.delete()) {
            throw new SnappydbException("Failed to destroy database " + file);
        }
    }
}
