/*
 * Maps one row of the xUtils table "group_item", keyed by page id, holding a group's
 * classification, name, three image sizes, a message count and a top flag. No accessors are shown,
 * so only reflection reaches the fields.
 */
package com.dorroro.xyx.bean.db.page_2;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name="group_item")
public class GroupItem {


    /**
     * Primary key: each page id identifies at most one group row.
     */
    @Column(name = "page_id",isId = true)
    private String pageId;

    @Column(name = "index")
    private int index;


    @Column(name = "group_classify")
    private String groupClassify;
    @Column(name = "group_classify_index")
    private String groupClassifyIndex;

    @Column(name = "group_id")
    private String groupId;
    @Column(name = "group_name")
    private String groupName;
    @Column(name = "big_img_url")
    private String bigImgUrl;

    @Column(name = "mid_img_url")
    private String midImgUrl;
    @Column(name = "small_img_url")
    private String smallImgUrl;
    @Column(name = "msg_times")
    private int msgTimes;
    /**
     * Boxed Boolean, so the column can hold no value at all, unlike the int fields, which default
     * to 0.
     */
    @Column(name = "is_top")
    private Boolean isTop;








}
