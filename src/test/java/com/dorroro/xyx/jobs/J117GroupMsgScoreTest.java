package com.dorroro.xyx.jobs;

import com.core.rpc.message.MessageAsyn;
import com.core.rpc.message.msgbusiness.table.DBGroupTableName;
import com.core.rpc.message.msgbusiness.table.DBMsgManage;
import com.core.rpc.message.msgbusiness.table.DBUserTableName;
import com.core.statistic.graph.struct.Vertex;
import com.core.help.struct.Groupsvrmsg;
import com.core.statistic.GroupStatisticUtils;
import com.core.statistic.job.GroupJobUtils;
import com.core.statistic.job.UploadDateRecordeJob;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.activity.InchatActivity.GroupMsgScore;
import com.dorroro.xyx.activity.service.GroupGraphRelation;
import com.dorroro.xyx.stubserver.GroupApi;
import com.dorroro.xyx.stubserver.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J117: likes and reads of group messages by other members score them by the members' trust (TrustRank). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class J117GroupMsgScoreTest {

    static State.User user(String name) {
        return TestSupport.user("1377" + System.nanoTime() % 100000, name);
    }

    static int score(int groupid, String msgId) {
        DBMsgManage m = MessageAsyn.getInstance().getMdbMsgManage();
        return m.getDBSet(DBGroupTableName.getGroupItemScoreStatics(m.getUid(), groupid)).get(msgId);
    }

    @Test
    public void j117LikesScoredByTrust() throws Throwable {
        State.User a = user("甲"), b = user("乙"), c = user("丙");
        State st = TestSupport.server().state;
        State.Group g = GroupApi.get().create(a, "评分群", "", "", "", null, 0);
        synchronized (st) {
            g.members.add(b.id);
            g.members.add(c.id);
        }
        st.befriend(a.id, b.id);
        // the relation sets are the app's per process; this test's user is a new one
        ReflectionHelpers.setField(GroupGraphRelation.getInstance(), "friendTreeSet", null);
        ReflectionHelpers.setField(GroupGraphRelation.getInstance(), "followTreeSet", null);

        ChatPeer.appLogin(a);
        // the other members like two of a's messages from their clients (GroupMessageLogic.likeMsg's hidden message)
        java.util.List<GroupPeer> peers = new java.util.ArrayList<>();
        for (State.User u : new State.User[]{b, c}) {
            GroupMsgScore like = new GroupMsgScore("like-" + u.id, 1);
            like.setbLike(true);
            GroupPeer p = new GroupPeer(u);
            peers.add(p);
            p.say(g.id, 12, 3, like.getJsonString());
        }
        TestSupport.idleUntil(() -> score(g.id, "like-" + b.id) != 0 && score(g.id, "like-" + c.id) != 0);

        Map<Vertex, Double> trust = GroupGraphRelation.getInstance().getGraph(g.id);
        double tb = trust.get(new Vertex(b.id)) + DBUserTableName.getFriendRelation(b.id);
        assertEquals((int) (GroupMsgScore.likeScore * GroupMsgScore.getMsyTypeWeight(1) * tb * 1000), score(g.id, "like-" + b.id));
        assertEquals((int) (GroupMsgScore.likeScore * GroupMsgScore.getMsyTypeWeight(1) * trust.get(new Vertex(c.id)) * 1000), score(g.id, "like-" + c.id));
        assertTrue("a friend's like weighs more", score(g.id, "like-" + b.id) > score(g.id, "like-" + c.id));

        // a reads b's message (server index 5) for 4 s: the read goes up through the statistics jobs and comes back
        // scored by a's trust
        String svrmsgid = new Groupsvrmsg(g.id, 5).getSvrMsgId();
        assertTrue(GroupStatisticUtils.groupStatistic(b.id, svrmsgid, 4));
        // an upload while the upload server can't be reached keeps the read queued for the next one
        String port = System.getProperty("xyx.server.upload.port");
        System.setProperty("xyx.server.upload.port", "1");
        new UploadDateRecordeJob("90", a.id, g.id).onRun();
        System.setProperty("xyx.server.upload.port", port);
        GroupJobUtils jobs = new GroupJobUtils(g.id, a.id, ZYXApplication.getJobManager());
        jobs.uploadDateRecorde();
        jobs.downloadDateRecorde();
        jobs.statisticDateRecorde();
        TestSupport.idleUntil(() -> score(g.id, svrmsgid) != 0);
        assertEquals((int) (4 * GroupStatisticUtils.getGroupTrustMap(g.id).get(new Vertex(a.id)) * 1000), score(g.id, svrmsgid));
        for (GroupPeer p : peers)
            p.close();
    }
}
