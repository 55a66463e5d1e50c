/*
 * Declares an empty statistics class that has no fields or methods.
 */
package com.dorroro.xyx.bean.db.statistics;

public class UploadData {
}
