/*
 * Maps one row of the page_relation table, keyed by the pageId string. It has no constructors or
 * accessors of its own, so its private fields are reached only through reflection, such as the
 * ORM's.
 */
package com.dorroro.xyx.bean.db.page;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "page_relation")
public class PageRelation {
    @Column(name = "log_id")
    private String logId;
    @Column(name = "parent_id")
    private String parentId;
    @Column(name = "level")
    private int level;
    @Column(name = "times")
    private int times;

    @Column(name = "page_id",isId = true)
    private String pageId;//主键
    @Column(name = "recorde_id")
    private String recordeId;
}
