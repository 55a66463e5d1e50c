/*
 * A serializable record that pairs a millisecond timestamp with the target of a sent message: a
 * friend, a group, a starmap or a micro-live entry. Each constructor sets the time and exactly one
 * target, and the no-argument constructor leaves all of them null. MessageHandleManage stores
 * these by message id. Its retry timer checks the time against second-level thresholds and runs
 * the matching logic for each non-null target. setTime returns the object, so the timer can reset
 * the time and stage the record in one expression.
 */
package com.dorroro.xyx.activity.service;

import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.bean.db.MicroLiveInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;
import com.dorroro.xyx.bean.db.starmap.StarmapInfo;

import java.io.Serializable;

class MHTimeInfo implements Serializable
{

    private static final long serialVersionUID = -9151512304699984818L;
    /**
     * The time is taken from DateCommonUtil.getCurrentSystemTime() when the record is created or
     * reset. The retry timer subtracts it from the current time and compares the result with 10 *
     * 1000 and 15 * 1000.
     */
    public long time;
    public FriendInfo friendInfo; // 保存的信息是用户信息
    public GroupInfo groupInfo; // 保存的信息是组信息
    public StarmapInfo starmapInfo;// 保存的信息是组信息
    public MicroLiveInfo microLiveInfo; // 微视频信息
    public MHTimeInfo()
    {

    }

    public MHTimeInfo(long time, FriendInfo friendInfo)
    {
        super();
        this.time = time;
        this.friendInfo = friendInfo;
    }

    public MHTimeInfo(long time, GroupInfo groupInfo)
    {
        super();
        this.time = time;
        this.groupInfo = groupInfo;
    }

    public MHTimeInfo(long time, StarmapInfo starmapInfo)
    {
        super();
        this.time = time;
        this.starmapInfo = starmapInfo;
    }

    public MHTimeInfo(long time, MicroLiveInfo microLiveInfo)
    {
        super();
        this.time = time;
        this.microLiveInfo = microLiveInfo;
    }
    public long getTime()
    {
        return time;
    }

    /**
     * Changes this record and returns it, not a copy.
     */
    public MHTimeInfo setTime(long time)
    {
        this.time = time;
        return this;
    }

    public FriendInfo getFriendInfo()
    {
        return friendInfo;
    }

    public void setFriendInfo(FriendInfo friendInfo)
    {
        this.friendInfo = friendInfo;
    }

    public GroupInfo getGroupInfo()
    {
        return groupInfo;
    }

    public void setGroupInfo(GroupInfo groupInfo)
    {
        this.groupInfo = groupInfo;
    }

    public StarmapInfo getStarmapInfo()
    {
        return starmapInfo;
    }

    public void setStarmapInfo(StarmapInfo starmapInfo)
    {
        this.starmapInfo = starmapInfo;
    }

    public MicroLiveInfo getMicroLiveInfo()
    {
        return microLiveInfo;
    }

    public void setMicroLiveInfo(MicroLiveInfo microLiveInfo)
    {
        this.microLiveInfo = microLiveInfo;
    }
}
