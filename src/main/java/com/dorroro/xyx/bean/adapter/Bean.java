/*
 * Mutable list item with a title, description, time, a count, selection and expand flags, and
 * optional lists of friends and groups. It has no logic. Fields that a constructor does not set
 * stay null, 0 or false.
 */
package com.dorroro.xyx.bean.adapter;

import com.dorroro.xyx.bean.db.FriendInfo;
import java.util.List;

/**
 * 列表通用项: 标题、描述、时间、数量(或类型标记)、是否选中、是否展开,
 * 以及附带的好友列表和分组列表。也用Gson在界面之间传递("谁可以看"的选择结果)。
 */
public class Bean {

    private String title;
    private String desc;
    private String time;
    private int count;
    private boolean selected;
    private boolean show;
    /**
     * Null until set, so callers must check before iterating.
     */
    private List<FriendInfo> friendInfos;
    /**
     * Null until set, like friendInfos.
     */
    private List<GroupingInfoBean> mGroupingInfoBeans;

    public Bean() {
        super();
    }

    public Bean(String title) {
        super();
        this.title = title;
    }

    public Bean(String title, String desc) {
        super();
        this.title = title;
        this.desc = desc;
    }

    public Bean(String title, String desc, String time, int count) {
        super();
        this.title = title;
        this.desc = desc;
        this.time = time;
        this.count = count;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<FriendInfo> getFriendInfos() {
        return friendInfos;
    }

    /**
     * Gson reads and writes the fields directly, so the JSON keys follow the field names, such as
     * friendInfos and mGroupingInfoBeans, not these method names.
     */
    public void setFriendInfoS(List<FriendInfo> friendInfos) {
        this.friendInfos = friendInfos;
    }

    public List<GroupingInfoBean> getmGroupingInfoBeans() {
        return mGroupingInfoBeans;
    }

    public void setmGroupingInfoBeans(List<GroupingInfoBean> mGroupingInfoBeans) {
        this.mGroupingInfoBeans = mGroupingInfoBeans;
    }
}
