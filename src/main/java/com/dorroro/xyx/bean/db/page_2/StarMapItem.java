/*
 * Maps one row of "star_map_item", keyed by page id, linking an item to a parent page, with show
 * and read flags and a right-side avatar, counts and update time.
 */
package com.dorroro.xyx.bean.db.page_2;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="star_map_item")
public class StarMapItem {

    @Column(name = "page_id",isId = true)
    private String pageId;

    @Column(name = "item_id")
    private String itemId;

    @Column(name = "name")
    private String name;

    /**
     * Holds another page's id as text; nothing here checks that the parent row exists.
     */
    @Column(name = "page_parent_id")
    private String pageParentId;

    @Column(name = "img_url")
    private String imgUrl;

    @Column(name = "is_show")
    private Boolean isShow;

    @Column(name = "is_read")
    private Boolean isRead;

    /**
     * Stored as text, so sorting on this column compares strings: "10" comes before "9".
     */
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
