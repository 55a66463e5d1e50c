/*
 * Sends group statistics to a server as named remote calls and turns the replies back into
 * protobuf messages. Each public call serializes a protobuf message and wraps the bytes, with the
 * current system time, in a ReqParam. It wraps that in an RpcParam with an "X_"-prefixed function
 * name and passes it with the caller's uid to UploadUtils.RpcCall. Upload calls report only
 * whether a reply parameter came back, while fetch calls parse the reply bytes into the expected
 * type and return null when there are no bytes or parsing fails.
 */
package com.core.statistic;

import com.core.rpc.upload_old.UploadUtils;
import com.core.rpc.upload_old.statistics.ReqParam;
import com.core.rpc.upload_old.statistics.RpcParam;
import com.core.statistic.cprotobuf.DateRecorde;
import com.core.statistic.cprotobuf.Groupgdb;
import com.google.protobuf.InvalidProtocolBufferException;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;

public class RpcClientStatistic {

	/**
	 * Forms the server-side function name, so "getgusers" becomes "X_getgusers"; every remote call
	 * in this class names its target through here.
	 */
	public static String GetSvrFunName(String strFunName) {
		String svrName = "";
		svrName += "X_";
		svrName += strFunName;
		return svrName;
	}

	/**
	 * Runs the samples in a fixed order: members are uploaded before they are fetched, and
	 * per-user read records are uploaded before getGroupSDB asks for them.
	 */
	public static void test() {
		uploadGroupMemberstest();
		getGuserstest();
		getGroupSDBTest1();

		uploadGUmsgTest();
		getGroupSDBTest();

		getGGraphtest();
	}

	// 测试-创建上传
	public static void uploadGroupMemberstest() {

		// Builds group 3 at version 0 with users 1 through 9, each at rank 0.0, and uploads it
		// under uid 9.
		Groupgdb.gusers.Builder builder = Groupgdb.gusers.newBuilder();
		builder.setGroupid(3);
		builder.setVersion(0);

		for (int i = 1; i < 10; i++) {

			Groupgdb.user.Builder userbuild = Groupgdb.user.newBuilder();
			userbuild.setUserid(i);
			userbuild.setRank(0.0);
			builder.addUsers(userbuild.build());
		}
		uploadGroupMembers(9, builder.build());
	}
	// 成员上传
	public static boolean uploadGroupMembers(int uid, Groupgdb.gusers gusers) {

		// The reply's content is ignored; only the presence of a reply parameter counts as
		// success.
		ReqParam reqParam = new ReqParam(DateCommonUtil.getCurrentSystemTime(), gusers.toByteArray());
		RpcParam rpcParam = new RpcParam(GetSvrFunName("uploadgmem"), "", reqParam);
		RpcParam rpcRet = UploadUtils.RpcCall(uid, rpcParam);
		return rpcRet.getRetParam() != null;
	}
	// 测试 获取
	public static void getGuserstest() {

		Groupgdb.gusers gusers = getGusers(9, 3, 0);
		if (gusers == null) return;
		LogSelf.i("groupid:" + gusers.getGroupid());
		for (int i = 0; i < gusers.getUsersCount(); i++) {
			Groupgdb.user user = gusers.getUsers(i);
			LogSelf.i("user:" + user.toString());
		}
	}
	// 获取成员
	public static Groupgdb.gusers getGusers(int uid, int groupid, int version) {

		Groupgdb.gusers gusersRet = null;

		// The request is itself a gusers message holding only the group id and version, the same
		// type the reply is parsed as.
		Groupgdb.gusers.Builder builder = Groupgdb.gusers.newBuilder();
		builder.setGroupid(groupid);
		builder.setVersion(0);
		
		ReqParam reqParam = new ReqParam(DateCommonUtil.getCurrentSystemTime(), builder.build().toByteArray());
		RpcParam rpcParam = new RpcParam(GetSvrFunName("getgusers"), "", reqParam);

		rpcParam = UploadUtils.RpcCall(uid, rpcParam);
		// Null reply bytes leave the result null, and a parse failure is printed and also yields
		// null, so callers must check for null as getGuserstest does.
		if (rpcParam.getRetParam().getBytes() != null) {
			try {
				gusersRet = Groupgdb.gusers.parseFrom(rpcParam.getRetParam().getBytes());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		return gusersRet;
	}

	// 测试
	public static void uploadGUmsgTest() {

		// Uploads one read record per user 1 through 8 in group 3, each covering messages 1
		// through 1024.
		for (int id = 1; id < 9; id++) {

			UserRecorde userRecorde = new UserRecorde(id, 3, 1, 1024);
			for (int i = 1; i < 1025; i++) {
				// Each message gets a read count of i % 128 + id; for i = 130 and id = 1 that is 2
				// + 1 = 3.
				userRecorde.addRead(i, i % 128 + id);
			}

			Groupgdb.gumsg gum = userRecorde.getgumsg();
			if (uploadGUmsg(3, gum)) {
				LogSelf.i("uploadGUmsg success!");
			} else {
				LogSelf.i("uploadGUmsg failed!");
			}
		}
	}

	/**
	 * Returns true when a reply arrived.
	 */
	public static boolean uploadGUmsg(int uid, Groupgdb.gumsg gum) {

		ReqParam reqParam = new ReqParam(DateCommonUtil.getCurrentSystemTime(), gum.toByteArray());
		RpcParam rpcParam = new RpcParam(GetSvrFunName("uploadgumsg"), "", reqParam);
		RpcParam rpcRet = UploadUtils.RpcCall(uid, rpcParam);
		return rpcRet.getRetParam() != null;
	}

	// 测试
	public static void getGroupSDBTest() {
		int uid = 9;
		// Builds a query record for user 9 over messages 1 through 1024, with counts i % 128, and
		// sends it as the request.
		UserRecorde userRecorde = new UserRecorde(9, 3, 1, 1024);
		for (int i = 1; i < 1025; i++) {
			userRecorde.addRead(i, i % 128);
		}

		Groupgdb.gumsg gum = userRecorde.getgumsg();
		Groupgdb.groupsdb sdb = getGroupSDB(uid, gum);
		if (sdb == null) return;
		LogSelf.i("groupid:" + sdb.getGroupid());
		LogSelf.i("startid:" + sdb.getStartid());
		LogSelf.i("size:" + sdb.getSize());
		LogSelf.i("gumsgList:" + sdb.getGumsgsList().toString());

	}
	// 获取SDB
	public static Groupgdb.groupsdb getGroupSDB(int uid, Groupgdb.gumsg gum) {

		Groupgdb.groupsdb sdbRet = null;
		// Sends a whole gumsg, counts included, as the request and follows the same null rules as
		// getGusers.
		ReqParam reqParam = new ReqParam(DateCommonUtil.getCurrentSystemTime(), gum.toByteArray());
		RpcParam rpcParam = new RpcParam(GetSvrFunName("getgroupsdb"), "", reqParam);

		rpcParam = UploadUtils.RpcCall(uid, rpcParam);
		if (rpcParam.getRetParam().getBytes() != null) {
			try {
				sdbRet = Groupgdb.groupsdb.parseFrom(rpcParam.getRetParam().getBytes());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		return sdbRet;
	}
	
	// 测试
	public static void getGroupSDBTest1() {
		LogSelf.i("groupid:getGroupSDBTest1");
		int uid = 9;
		int groupid = 3;
		int userid = 9;
		UserRecorde userRecorde = new UserRecorde(9, 3, 1, 1024);
		Groupgdb.gumsgreq.Builder gumsgreq = Groupgdb.gumsgreq.newBuilder();
		gumsgreq.setUserid(userid);
		gumsgreq.setGroupid(groupid);
		gumsgreq.setStartid(1);
		gumsgreq.setSize(1024);
		gumsgreq.setAllversion(0);

		Groupgdb.groupsdb sdb = getGroupSDB1(uid, gumsgreq.build());
		LogSelf.i("groupid:" + sdb.getGroupid());
		LogSelf.i("startid:" + sdb.getStartid());
		LogSelf.i("size:" + sdb.getSize());
		LogSelf.i("gumsgList:" + sdb.getGumsgsList().toString());

	}
	// 获取SDB
	public static Groupgdb.groupsdb getGroupSDB1(int uid, Groupgdb.gumsgreq gumsgreq) {

		Groupgdb.groupsdb sdbRet = null;
		// Same as getGroupSDB except the request is a compact gumsgreq range description rather
		// than a full record.
		ReqParam reqParam = new ReqParam(DateCommonUtil.getCurrentSystemTime(), gumsgreq.toByteArray());
		RpcParam rpcParam = new RpcParam(GetSvrFunName("getgroupsdb1"), "", reqParam);

		rpcParam = UploadUtils.RpcCall(uid, rpcParam);
		if (rpcParam.getRetParam().getBytes() != null) {
			try {
				sdbRet = Groupgdb.groupsdb.parseFrom(rpcParam.getRetParam().getBytes());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		return sdbRet;
	}

	public static void getGGraphtest() {
		// Builds group 3 with vertices 1 through 9, all with time 2, trust 3 and zero ranks, plus
		// six weight-3 edges from vertex 9 to vertices 1, 3, 4, 5, 6 and 8.
		Groupgdb.ggraph.Builder graphbuild = Groupgdb.ggraph.newBuilder();
		graphbuild.setGroupid(3);
		graphbuild.setVersion(0);

		for (int i = 1; i < 10; i++) {
			Groupgdb.vertex.Builder vertex = Groupgdb.vertex.newBuilder();
			vertex.setIndex(i);
			vertex.setTime(2);
			vertex.setTrust(3);
			vertex.setPersonrank(0.0);
			vertex.setTrustrank(0.0);
			graphbuild.addVertexs(vertex.build());
		}

		Groupgdb.edge.Builder edge = Groupgdb.edge.newBuilder();

		edge.setFrom(9);
		edge.setTo(1);
		edge.setWeight(3);
		graphbuild.addEdges(edge.build());

		edge = Groupgdb.edge.newBuilder();
		edge.setFrom(9);
		edge.setTo(3);
		edge.setWeight(3);
		graphbuild.addEdges(edge.build());

		edge = Groupgdb.edge.newBuilder();
		edge.setFrom(9);
		edge.setTo(4);
		edge.setWeight(3);
		graphbuild.addEdges(edge.build());

		edge = Groupgdb.edge.newBuilder();
		edge.setFrom(9);
		edge.setTo(5);
		edge.setWeight(3);
		graphbuild.addEdges(edge.build());

		edge = Groupgdb.edge.newBuilder();
		edge.setFrom(9);
		edge.setTo(6);
		edge.setWeight(3);
		graphbuild.addEdges(edge.build());

		edge = Groupgdb.edge.newBuilder();
		edge.setFrom(9);
		edge.setTo(8);
		edge.setWeight(3);
		graphbuild.addEdges(edge.build());

		Groupgdb.ggraph ggraph = getGGraph(9, graphbuild.build());
		if (ggraph == null) return;
		LogSelf.i("groupid:" + ggraph.getGroupid());
		LogSelf.i("vertexs:" + ggraph.getVertexsList().toString());
		LogSelf.i("edges:" + ggraph.getEdgesList().toString());

	}
	public static Groupgdb.ggraph getGGraph(int uid, Groupgdb.ggraph ggraph) {

		Groupgdb.ggraph ggraphRet = null;

		// Sends the full graph as the request and returns the parsed reply graph, or null.
		ReqParam reqParam = new ReqParam(DateCommonUtil.getCurrentSystemTime(), ggraph.toByteArray());
		RpcParam rpcParam = new RpcParam(GetSvrFunName("getggraph"), "", reqParam);

		rpcParam = UploadUtils.RpcCall(uid, rpcParam);
		if (rpcParam.getRetParam().getBytes() != null) {
			try {
				ggraphRet = Groupgdb.ggraph.parseFrom(rpcParam.getRetParam().getBytes());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		return ggraphRet;

	}

	public static boolean uploadTSOAry(int uid, DateRecorde.TSOAry tsoary) {
		ReqParam reqParam = new ReqParam(DateCommonUtil.getCurrentSystemTime(), tsoary.toByteArray());
		RpcParam rpcParam = new RpcParam(GetSvrFunName("uploadtsoary"), "", reqParam);
		RpcParam rpcRet = UploadUtils.RpcCall(uid, rpcParam);
		return rpcRet.getRetParam() != null;
	}

	public static DateRecorde.KeyValueAry getTSOAry(int uid, int groupid, int begain, int end) {
		DateRecorde.KeyValueAry KeyValueAryRet = null;
		// Reuses KeyValueAry as a query holding only the group id and the begain/end bounds; the
		// reply is parsed as the same type, or null.
		DateRecorde.KeyValueAry.Builder reqBuild = DateRecorde.KeyValueAry.newBuilder();

		reqBuild.setGroupid(groupid);
		reqBuild.setBegain(begain);
		reqBuild.setEnd(end);

		ReqParam ReqParam = new ReqParam(DateCommonUtil.getCurrentSystemTime(), reqBuild.build().toByteArray());
		RpcParam RpcParam = new RpcParam(GetSvrFunName("getGroupTSOAry"), "", ReqParam);

		RpcParam = UploadUtils.RpcCall(uid, RpcParam);
		if (RpcParam.getRetParam().getBytes() != null) {
			try {
				KeyValueAryRet = DateRecorde.KeyValueAry.parseFrom(RpcParam.getRetParam().getBytes());
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		}
		return KeyValueAryRet;
	}
}
