/*
 * Maps one row of "discover_item", keyed by page id: the same item shape as a star map item but
 * with no parent page link.
 */
package com.dorroro.xyx.bean.db.page_3;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="discover_item")
public class DiscoverItem {

    @Column(name = "page_id",isId = true)
    private String pageId;

    @Column(name = "item_id")
    private String itemId;

    @Column(name = "name")
    private String name;

    @Column(name = "img_url")
    private String imgUrl;

    /**
     * Boxed flags, so a missing value reads as null rather than false.
     */
    @Column(name = "is_show")
    private Boolean isShow;

    @Column(name = "is_read")
    private Boolean isRead;

    @Column(name = "index")
    private String index;

    @Column(name = "right_avatar")
    private String rightAvatar;
    @Column(name = "right_times")
    private int rightTimes;
    @Column(name = "right_msg")
    private int rightMsg;
    @Column(name = "right_update_time")
    private long rightUpdateTime;
}
