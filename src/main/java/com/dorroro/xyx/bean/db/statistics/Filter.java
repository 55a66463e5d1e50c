/*
 * Declares an empty statistics class with no fields or methods.
 */
package com.dorroro.xyx.bean.db.statistics;

public class Filter {
}
