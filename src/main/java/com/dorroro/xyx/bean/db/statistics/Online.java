/*
 * Declares an empty statistics class with no members at all.
 */
package com.dorroro.xyx.bean.db.statistics;

public class Online {
}
