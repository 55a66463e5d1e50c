/*
 * Database row for a counter stored under a namespace primary key and a key, whose value is raised
 * by step under a lock. hincr adds step and returns the new value, and getvalue reads the value
 * under the same lock, so a read never sees a half-finished update.
 */
package com.dorroro.xyx.bean.db.system;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 原子计数类
 */
@Table(name = "HNKeyIncbyMap")
public class HNKeyIncbyMap {
    @Column(name = "namespace", isId = true)
    private String namespace;

    @Column(name = "key")
    private String key;

    @Column(name = "value")
    private long value;

    private int step = 1;

    private Lock lock = new ReentrantLock();

    public long hincr() {
        lock.lock();

        value += step;
        long lvalue = value;

        lock.unlock();

        return lvalue;
    }

    public long getvalue(){
        lock.lock();
        long lvalue = value;
        lock.unlock();

        return lvalue;
    }
}
