/*
 * Declares an empty statistics class with no members declared.
 */
package com.dorroro.xyx.bean.db.statistics;

public class Worker {
}
