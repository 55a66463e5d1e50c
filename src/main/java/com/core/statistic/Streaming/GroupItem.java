package com.core.statistic.Streaming;

public class GroupItem {
    /**
     * svrid and content are private with no accessors, so only userid and groupid are reachable
     * from other classes.
     */
    private int svrid;//服务器上的id
    private int content; //类型 加 内容
    public  int userid;    //创建者id
    public  int groupid;    //组id
}
