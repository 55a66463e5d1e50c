/*
 * Builds a trust ranking of one group's members as seen from one user and stores it per group.
 * onRun first reads the group's config map and returns early when graphVersion is 1 and graphTime
 * is less than a day old. Otherwise it loads the friend, follow and member id lists and sends
 * weighted edges from the user to every other member through RpcClientStatistic.getGGraph. It then
 * merges the returned edges with a "center" vertex tied to every member, runs TrustRank seeded
 * with the user, friends and follows, saves the scores and stamps graphVersion and graphTime.
 */
package com.core.statistic.job;

import com.core.dbutils.DBNameMap;
import com.core.help.CBitFun;
import com.core.statistic.GroupStatisticUtils;
import com.core.statistic.RpcClientStatistic;
import com.core.statistic.cprotobuf.Groupgdb;
import com.core.statistic.graph.PRGraph.VertexDouble;
import com.core.statistic.graph.TRGraph.TrustRank;
import com.core.statistic.graph.UserRelation;
import com.core.statistic.graph.struct.Edge;
import com.core.statistic.graph.struct.Vertex;
import com.core.statistic.graph.weight.WeightInt;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.ArrayList;
import java.util.TreeSet;

public class UpdateGraphJob extends Job {

    private String text;
    private int userid;
    private int groupid;
    private String strUserid;

    public UpdateGraphJob(String text, int userid, int groupid)
    {
        // text must parse as an int, which becomes the job priority; a non-numeric text throws
        // NumberFormatException here. persist() keeps the queued job across restarts.
        super(new Params(Integer.parseInt(text)).persist());
        this.text = text;
        this.userid = userid;
        this.groupid = groupid;
        this.strUserid = ZYXApplication.useId;
        LogSelf.i("UpdateGraphJob create:" + text + " userid:" + this.userid + " groupid:" + groupid + " userid:" + ZYXApplication.useId);
    }

    @Override
    public void onAdded() {
        LogSelf.i("UpdateGraphJob add:" + text);
    }

    @Override
    public void onRun() throws Throwable {
        LogSelf.i("UpdateGraphJob onRun:" + text);

        DBNameMap nameMapGroupCfg = GroupStatisticUtils.getGroupCfg(this.groupid);
        int graphVersion = 0;
        LogSelf.i("UpdateGraphJob onRun:1");
        // If reading the config throws, these defaults stay in place (version 0, time 0), so the
        // freshness check fails and the graph is recomputed; getObj may also return null, which
        // the check below allows for.
        Long graphTime = new Long(0);

        try{
            graphVersion = nameMapGroupCfg.getInt("graphVersion");
            graphTime =  nameMapGroupCfg.getObj("graphTime", Long.class);
        }catch (Exception e) {
        }

        // 86400 is one day in seconds: with graphTime T, a run at T+3600 returns here, while a run
        // at T+90000 rebuilds the graph.
        LogSelf.i("UpdateGraphJob onRun:2");
        //图版本为1且距上次计算不足一天时不再重新计算
        if(graphVersion == 1
           && graphTime != null && DateCommonUtil.getCurrentSystemSecondTime() - graphTime < 86400L)
            return;

        LogSelf.i("UpdateGraphJob onRun:3");
        //第一步更新graph
        UserRelation.setAppCxt(getApplicationContext());
        ArrayList<FollowJsonServerDataMsgList> friendList = UserRelation.getFriendList(userid);
        LogSelf.i("UpdateGraphJob onRun:31");
        LogSelf.i(friendList.toString());
        // A TreeSet drops duplicate ids and keeps the contains checks in both member loops below
        // logarithmic; the follow list is an ArrayList, so its contains checks are linear.
        TreeSet<Integer> friendidList = new TreeSet<>();
        for (FollowJsonServerDataMsgList list:friendList) {
            friendidList.add(list.getId());
        }

        LogSelf.i("UpdateGraphJob onRun:4");
        //关注列表
        ArrayList<FollowJsonServerDataMsgList> followlist = UserRelation.getFollowList(userid);
        LogSelf.i(followlist.toString());
        ArrayList<Integer> followidList = new ArrayList<>();
        for (FollowJsonServerDataMsgList list:followlist) {
            followidList.add(list.getId());
        }

        LogSelf.i("UpdateGraphJob onRun:5");
        //群成员
        ArrayList<GroupMemberInfo> groupmembers = UserRelation.getGroupMembersList(groupid);
        LogSelf.i(groupmembers.toString());
        ArrayList<Integer> groupmemberidList = new ArrayList<>();
        for (GroupMemberInfo info:groupmembers) {
            groupmemberidList.add(info.getId());
        }


        LogSelf.i("UpdateGraphJob onRun:6");
        //构造图数据
        Groupgdb.ggraph.Builder graphbuild = Groupgdb.ggraph.newBuilder();
        graphbuild.setGroupid(groupid);
        graphbuild.setVersion(1);
        for(Integer gmbid:groupmemberidList)
        {
            // gmbid is unboxed for this comparison, so ids are compared by value and the user gets
            // no edge to itself.
            if(gmbid != userid)
            {
                int weight = 0;
                // A member who is both a friend and followed gets both bits set; a member who is
                // neither is still sent, with weight 0.
                if(friendidList.contains(gmbid))
                    weight = CBitFun.setBit(weight,4);
                if(followidList.contains(gmbid))
                    weight = CBitFun.setBit(weight,3);

                Groupgdb.edge.Builder egbuild = Groupgdb.edge.newBuilder();
                egbuild.setFrom(userid);
                egbuild.setTo(gmbid);
                egbuild.setWeight(weight);
                graphbuild.addEdges(egbuild.build());
            }
        }

        // Only the edges in the returned graph, not the ones just sent, feed the ranking; a null
        // return would throw at getEdgesCount and fall to the retry policy.
        Groupgdb.ggraph ggraph = RpcClientStatistic.getGGraph(userid, graphbuild.build());

        LogSelf.i("UpdateGraphJob onRun:7");

        ArrayList<Vertex> vertices = new ArrayList<>();
        ArrayList<Edge> edges = new ArrayList<>();
        // The center vertex is linked to each member by weight-4 edges in both directions, so
        // every member has edges even when the server graph has none for them.
        Vertex center = new Vertex("center");
        vertices.add(center);

        for(Integer gmbid :groupmemberidList)
        {
            //组织数据
            vertices.add(new Vertex(gmbid.intValue()));
            Edge ctovEdge = new Edge(center, new Vertex(gmbid.intValue()),new WeightInt(4));
            Edge vtocEdge = new Edge(new Vertex(gmbid.intValue()),center,new WeightInt(4));
            edges.add(ctovEdge);
            edges.add(vtocEdge);
        }
        for(int i=0;i < ggraph.getEdgesCount();i++)
        {
            Groupgdb.edge _edge = ggraph.getEdges(i);
            Edge newEdge = new Edge(new Vertex(_edge.getFrom()),new Vertex(_edge.getTo()),new WeightInt(_edge.getWeight()));
            edges.add(newEdge);

        }

        LogSelf.i("UpdateGraphJob onRun:8");

        LogSelf.i("UpdateGraphJob vertices:" + vertices.toString());
        LogSelf.i("UpdateGraphJob edges:" + edges.toString());


        TrustRank trustRank = new TrustRank(vertices,edges);

        LogSelf.i("reversePagerank");
        // reversePagerank runs before any seed is set; the seeds below feed only the later
        // trustrank call.
        trustRank.reversePagerank();
        LogSelf.i("TrustRank");
        trustRank.printReverseRank();

        // Seeds are 10 for the user, 7 for friends and 4 for followed members; a member who is
        // both a friend and followed gets 7 because the friend branch is tested first. Other
        // members get no seed, and if the user is missing from the member list the 10 seed is
        // never set.
        for(Integer gmbid:groupmemberidList){
            //设置种子
            if(gmbid == userid)
            {
                trustRank.setTrustRank(new Vertex(userid),10);
            }
            else if(friendidList.contains(gmbid))  //好友
                trustRank.setTrustRank(new Vertex(gmbid.intValue()),7);
            else if(followidList.contains(gmbid)) //关注
                trustRank.setTrustRank(new Vertex(gmbid.intValue()),4);
        }

        trustRank.trustrank();
        ArrayList<VertexDouble> arrayListVD = trustRank.trustTopSort(true);
        LogSelf.i("bigtosmall:" + arrayListVD.toString());
        trustRank.printTrustRank();
        //保存数据，并入库
        GroupStatisticUtils.setGroupTrustMap(groupid, trustRank.getTrustVDMap());
        //更新配置表
        try
        {
            // Reached only after the scores are saved; a failure here is swallowed, so the next
            // run sees stale config and recomputes.
            nameMapGroupCfg.setInt("graphVersion", 1);
            nameMapGroupCfg.setObj("graphTime", new Long(DateCommonUtil.getCurrentSystemSecondTime()));
        }catch (Exception e) {
        }
        LogSelf.i("UpdateGraphJob onRun:10");
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
        return super.shouldReRunOnThrowable(throwable, runCount, maxRunCount);
    }
}
