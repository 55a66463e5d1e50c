/*
 * Carries a sender uid and a list of groups alongside the typed body entries, and turns them into
 * a GroupSendInfo. The name comes from the STRING entry under ChatLables.MSGNEWSNAME, and is an
 * empty string when that entry is unset.
 */
package com.core.rpc.message.data;

import com.dorroro.xyx.activity.InchatActivity.ChatLables;
import com.dorroro.xyx.bean.db.GroupSendInfo;
import com.dorroro.xyx.bean.db.group.GroupInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgGroupSend extends MsgBody implements Serializable
{
    private static final long serialVersionUID = 3794852131332585370L;

    public MsgGroupSend(int uid, ArrayList<GroupInfo> groupInfoAry)
    {
        this.uid = uid;
        this.groupInfoAry = groupInfoAry;
    }
    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public ArrayList<GroupInfo> getGroupInfoAry() {
        return groupInfoAry;
    }

    public void setGroupInfoAry(ArrayList<GroupInfo> groupInfoAry) {
        this.groupInfoAry = groupInfoAry;
    }

    private int uid;
    private ArrayList<GroupInfo> groupInfoAry;

    public GroupSendInfo getGroupSendInfo()
    {
        GroupSendInfo groupSendInfo = new GroupSendInfo();
        groupSendInfo.setWhofanid(getUid());
        // The list is passed on as held here; this method makes no copy of it.
        groupSendInfo.setGroupInfoAry(getGroupInfoAry());
        groupSendInfo.setName(getString(ChatLables.MSGNEWSNAME));
        return groupSendInfo;
    }
}
