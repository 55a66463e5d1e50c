/*
 * Database row that caches a byte array under a namespace primary key and a key, with an integer
 * expires_utc column stored next to it.
 */
package com.dorroro.xyx.bean.db.system;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "hNKeyValueMapCache")
public class HNKeyValueMapCache {
    @Column(name = "namespace", isId = true)
    private String namespace;

    @Column(name = "key")
    private String key;

    @Column(name = "value")
    private byte[] value;

    @Column(name = "expires_utc")
    private int expires_utc;
}
