/*
 * Computes and caches, per group, a trust score for each member as seen from the current user.
 * getGraph serves scores from an in-memory map. On a miss it either loads the stored map or, when
 * the group config lacks version 1 or is a day old, calls updateGraph and then stamps the config.
 * updateGraph marks each member as friend or followed using id sets refreshed daily, exchanges
 * that edge list with RpcClientStatistic, ranks the result with TrustRank from seeded values, adds
 * an admin bonus and stores the scores. One instance is shared through getInstance.
 */
package com.dorroro.xyx.activity.service;

import com.core.dbutils.DBNameMap;
import com.core.help.CBitFun;
import com.core.rpc.message.Pair;
import com.core.statistic.GroupStatisticUtils;
import com.core.statistic.RpcClientStatistic;
import com.core.statistic.cprotobuf.Groupgdb;
import com.core.statistic.graph.PRGraph.VertexDouble;
import com.core.statistic.graph.TRGraph.TrustRank;
import com.core.statistic.graph.UserRelation;
import com.core.statistic.graph.struct.Edge;
import com.core.statistic.graph.struct.Vertex;
import com.core.statistic.graph.weight.WeightInt;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.FollowJsonServerDataMsgList;
import com.dorroro.xyx.bean.service.GroupMemberInfo;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class GroupGraphRelation {
	/**
	 * Ids of the current user's friends and followed users, read by updateGraph and refreshed at
	 * most once a day under the instance lock.
	 */
	private TreeSet<Integer> friendTreeSet;
	private TreeSet<Integer> followTreeSet;
	private long lastUpdateTime;
	private long lastFollowUpdateTime;
	/**
	 * Trust maps keyed by getKey; nothing in this class removes entries, so once stored, a group's
	 * map is reused for as long as the instance lives.
	 */
	private ConcurrentHashMap<String, Map<Vertex, Double>> groupGraph = new ConcurrentHashMap<String, Map<Vertex, Double>>();
	public TreeSet<Integer> getFriendTreeSet() {
		// Rebuilt when still null or more than 24*60*60 = 86400 seconds old. getFollowTreeSet keeps
		// its own time in lastFollowUpdateTime.
		synchronized (this) {
			Boolean bUpdate = false;
			if (friendTreeSet == null) {
				lastUpdateTime = DateCommonUtil.getCurrentSystemSecondTime();
				bUpdate = true;
			} else {
				if (DateCommonUtil.getCurrentSystemSecondTime()
						- lastUpdateTime > 24 * 60 * 60) {
					lastUpdateTime = DateCommonUtil.getCurrentSystemSecondTime();
					bUpdate = true;
				}
			}
			// A fresh set is built and then assigned, so a set returned earlier is not changed by
			// a refresh; duplicate ids collapse into one entry in the TreeSet.
			if (bUpdate) {
				lastUpdateTime = DateCommonUtil.getCurrentSystemSecondTime();
				ArrayList<FollowJsonServerDataMsgList> friendList = UserRelation
						.getFriendList(ZYXApplication.getId());
				TreeSet<Integer> friendidList = new TreeSet<Integer>();
				Iterator<FollowJsonServerDataMsgList> itd = friendList
						.iterator();
				while (itd.hasNext()) {
					FollowJsonServerDataMsgList dmsg = itd.next();
					friendidList.add(dmsg.getId());
				}
				friendTreeSet = friendidList;
			}
			return friendTreeSet;
		}
	}

	public TreeSet<Integer> getFollowTreeSet() {
		// Follows the same refresh rule as getFriendTreeSet but with lastFollowUpdateTime, so the
		// two sets age independently; both lock on this, so the two refreshes never run at the
		// same time.
		synchronized (this) {
			Boolean bUpdate = false;
			if (followTreeSet == null) {
				lastFollowUpdateTime = DateCommonUtil.getCurrentSystemSecondTime();
				bUpdate = true;
			} else {
				if (DateCommonUtil.getCurrentSystemSecondTime()
						- lastFollowUpdateTime > 24 * 60 * 60) {
					lastFollowUpdateTime = DateCommonUtil.getCurrentSystemSecondTime();
					bUpdate = true;
				}
			}
			if (bUpdate) {
				ArrayList<FollowJsonServerDataMsgList> followlist = UserRelation
						.getFollowList(ZYXApplication.getId());
				TreeSet<Integer> followidTreeSet = new TreeSet<Integer>();
				Iterator<FollowJsonServerDataMsgList> itd = followlist
						.iterator();
				while (itd.hasNext()) {
					FollowJsonServerDataMsgList dmsg = itd.next();
					followidTreeSet.add(dmsg.getId());
				}
				followTreeSet = followidTreeSet;
			}
			return followTreeSet;
		}
	}

	private String getKey(int uid, int groupid) {
		// For example, uid 5 and group 12 give the key "graph5_12".
		return "graph" + uid + "_" + groupid;
	}

	private Boolean getIsUpdateGraph(int groupid) {
		DBNameMap nameMapGroupCfg = GroupStatisticUtils.getGroupCfg(groupid);
		int graphVersion = 0;
		Long graphTime = new Long(0);
		// A failed read is swallowed and leaves version 0, which forces a rebuild; a graphTime
		// from 90000 seconds ago also rebuilds, because 90000 >= 86400.
		try {
			graphVersion = nameMapGroupCfg.getInt("graphVersion");


			graphTime = nameMapGroupCfg.getObj(
					"graphTime", Long.class);

		} catch (Exception e) {
		}
		// the stored graph is reused only if it has version 1 and is less than a day old
		return (graphVersion != 1
				|| graphTime == null
				|| DateCommonUtil.getCurrentSystemSecondTime() - graphTime >= 86400) ? true : false;
	}
	private Map<Vertex, Double> updateGraph(int uid, int groupid) {
		// UserRelation is given the application context before the lookups below.
		UserRelation.setAppCxt(ConnectorManager.getInstance().getCt());

		TreeSet<Integer> friendidList = getFriendTreeSet();
		TreeSet<Integer> followidTreeSet = getFollowTreeSet();
		Pair<Integer, ArrayList<GroupMemberInfo>> integerArrayListPair = UserRelation
				.getGroupPairAdminMembersList(groupid);
		// A of the pair is the member who gets the admin bonus at the end, and B is the member
		// list.
		Integer integer = integerArrayListPair.getA();
		integerArrayListPair.getB();

		ArrayList<GroupMemberInfo> groupmembers = integerArrayListPair
				.getB();
		LogSelf.i(groupmembers.toString());
		ArrayList<Integer> groupmemberidList = new ArrayList<Integer>();
		Iterator<GroupMemberInfo> iterator = groupmembers.iterator();
		while (iterator.hasNext()) {
			GroupMemberInfo gmi = iterator.next();
			groupmemberidList.add(gmi.getId());
		}
		Groupgdb.edge.Builder egbuild = null;
		Groupgdb.ggraph.Builder graphbuild = Groupgdb.ggraph.newBuilder();
		graphbuild.setGroupid(groupid);
		graphbuild.setVersion(1);
		int weight;
		Iterator<Integer> gmidit = groupmemberidList.iterator();
		while (gmidit.hasNext()) {
			weight = 0;
			int gmbid = gmidit.next();
			// The user gets no edge to themself; a member who is neither a friend nor followed
			// still gets an edge, with weight 0.
			if (gmbid == uid) {
				continue;
			}

			// Friendship sets bit 4 and following sets bit 3, so a friend who is also followed has
			// both bits set.
			if (friendidList.contains(gmbid)) {
				weight = CBitFun.setBit(weight, 4);
			}
			if (followidTreeSet.contains(gmbid)) {
				weight = CBitFun.setBit(weight, 3);
			}
			egbuild = Groupgdb.edge.newBuilder();
			egbuild.setFrom(uid);
			egbuild.setTo(gmbid);
			egbuild.setWeight(weight);
			graphbuild.addEdges(egbuild.build());
		}
		// The edge list built here is sent with uid, and the edges of the graph that comes back
		// are what the ranking below uses.
		Groupgdb.ggraph _ggraph = RpcClientStatistic.getGGraph(uid, graphbuild.build());
		ArrayList<Vertex> vertices = new ArrayList<Vertex>();
		ArrayList<Edge> edges = new ArrayList<Edge>();

		// The center vertex is linked both ways with weight 4 to every member, including the user,
		// so every member can reach every other through it.
		Vertex center = new Vertex("center");
		vertices.add(center);
		Iterator<Integer> itep = groupmemberidList.iterator();
		while (itep.hasNext()) {
			vertices.add(new Vertex(itep.next().intValue()));
		}

		Edge newEdge;
		Edge ctov, vtoc;
		Iterator<Integer> itex = groupmemberidList.iterator();
		while (itex.hasNext()) {
			int i = itex.next();
			ctov = new Edge(center, new Vertex(i), new WeightInt(4));
			vtoc = new Edge(new Vertex(i), center, new WeightInt(4));
			edges.add(ctov);
			edges.add(vtoc);
		}

		for (int i = 0; i < _ggraph.getEdgesCount(); ++i) {
			Groupgdb.edge _edge = _ggraph.getEdges(i);
			newEdge = new Edge(new Vertex(_edge.getFrom()), new Vertex(
					_edge.getTo()), new WeightInt(_edge.getWeight()));
			edges.add(newEdge);
		}


		LogSelf.i("UpdateGraphJob onRun:8");
		LogSelf.i("UpdateGraphJob vertices:" + vertices.toString());
		LogSelf.i("UpdateGraphJob edges:" + edges.toString());

		TrustRank trustRank = new TrustRank(vertices, edges);
		LogSelf.i("reversePagerank");
		trustRank.reversePagerank();
		LogSelf.i("TrustRank");

		trustRank.printReverseRank();

		// seed trust: self 10, friend 7, followed 4
		itex = groupmemberidList.iterator();
		while (itex.hasNext()) {
			int i = itex.next();

			if (i == uid) {
				trustRank.setTrustRank(new Vertex(uid), 10);
			} else if (friendidList.contains(i)) {
				trustRank.setTrustRank(new Vertex(i), 7);
			} else if (followidTreeSet.contains(i)) {
				trustRank.setTrustRank(new Vertex(i), 4);
			}
		}

		// trustTopSort and the print calls only feed the log; the returned scores come from
		// getTrustVDMap.
		trustRank.trustrank();
		ArrayList<VertexDouble> arrayListVD = trustRank.trustTopSort(true);
		LogSelf.i("bigtosmall:" + arrayListVD.toString());
		trustRank.printTrustRank();

		Map<Vertex, Double> vertexDoubleMap = trustRank.getTrustVDMap();

		// the group admin gets a fixed trust bonus
		Double trust = vertexDoubleMap.get(new Vertex(integer.intValue()));

		// The bonus is skipped if the admin has no score; for example, a score of 0.25 becomes
		// 0.65.
		if (null != trust) {
			trust += 0.4;
			vertexDoubleMap.put(new Vertex(integer.intValue()), trust);
		}


		// Stored so that a later getGraph within a day can load it through getGroupTrustMap
		// instead of rebuilding.
		GroupStatisticUtils
				.setGroupTrustMap(groupid, vertexDoubleMap);

		return vertexDoubleMap;
	}

	/**
	 * Writes version 1 and the current time in seconds, which getIsUpdateGraph reads; a failed
	 * write is ignored, so that check keeps seeing the old state.
	 */
	private void updateGraphVersion(int groupid) {
		DBNameMap nameMapGroupCfg = GroupStatisticUtils.getGroupCfg(groupid);
		try {
			nameMapGroupCfg.setInt("graphVersion", 1);
			nameMapGroupCfg.setObj("graphTime", new Long(
					DateCommonUtil.getCurrentSystemSecondTime()));
		} catch (Exception e) {
		}
	}


	/**
	 * The key uses the current ZYXApplication id, so each user has separate entries. On a miss the
	 * graph is rebuilt and only then stamped, or the stored map is loaded, and either result is
	 * put into groupGraph.
	 */
	public Map<Vertex, Double> getGraph(int groupid) {
		Map<Vertex, Double> vertexDoubleMap = groupGraph.get(getKey(
				ZYXApplication.getId(), groupid));
		if (vertexDoubleMap == null) {

			if (getIsUpdateGraph(groupid)) {
				vertexDoubleMap = updateGraph(ZYXApplication.getId(), groupid);
				updateGraphVersion(groupid);
			} else {
				vertexDoubleMap = GroupStatisticUtils.getGroupTrustMap(groupid);
			}
			groupGraph.put(getKey(ZYXApplication.getId(), groupid),
					vertexDoubleMap);

		}
		return vertexDoubleMap;
	}

	/**
	 * The holder class is initialized on the first getInstance call, and class initialization
	 * creates the single instance exactly once.
	 */
	private static class SingletonHolder {
		public static volatile GroupGraphRelation instance = new GroupGraphRelation();
	}

	public static GroupGraphRelation getInstance() {
		return SingletonHolder.instance;
	}

}
