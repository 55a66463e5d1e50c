/*
 * Stand-in for com.snappydb.SnappydbException (SnappyDB 0.5.2; its native core does not load on the
 * JVM): the checked exception every DB call declares.
 */
package com.snappydb;

public class SnappydbException extends Exception {

    public SnappydbException(String msg) {
        super(msg);
    }

    public SnappydbException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
