package com.dorroro.xyx.xutils.db;

/**
 * 同 {@link com.dorroro.xyx.utils.indexes.PingYinUtil}
 */
public class PingYinUtil extends com.dorroro.xyx.utils.indexes.PingYinUtil {
}
