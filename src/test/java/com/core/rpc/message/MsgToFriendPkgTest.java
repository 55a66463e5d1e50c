package com.core.rpc.message;

import com.core.rpc.message.data.ConRpcFunCode;
import com.core.rpc.message.data.MsgToFriend;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A private message packed into one frame and read back the way MessageAsyn does.
 */
public class MsgToFriendPkgTest {

    @Test
    public void friendMessageSurvivesFrameRoundTrip() {
        MsgToFriend sent = new MsgToFriend(101, 202);
        sent.setnExt(7);
        sent.setStrExt("ext-1");
        sent.setInt32("n", -5);
        sent.setLong("t", 1500000000123L);
        sent.setBool("ok", true);
        sent.setString("text", "你好 hello");
        sent.setBytes("bin", new byte[]{1, 2, 'z', 127});

        RpcMsgPkgBytes pkg = sent.getRpcMsgPkgBytes();
        byte[] wire = pkg.getRpcPkgOutBytes();
        // 10-byte frame header; a friend message (mode 1) reserves no server cache
        assertEquals(10 + pkg.getHeadlen() + pkg.getBodylen(), wire.length);

        RpcMsgPkgBytes recv = new RpcMsgPkgBytes();
        assertTrue(recv.setPkgBytes(wire));
        assertEquals(0, recv.getSvrcachelen());

        MsgToFriend got = new MsgToFriend();
        assertTrue(got.setHead(recv.getHeaddata()));
        assertTrue(got.setBody(recv.getBodydata()));

        assertEquals(ConRpcFunCode.getSaytofriend(), got.getFunCode());
        assertEquals(101, got.getUserID());
        assertEquals(202, got.getToUserID());
        assertEquals(7, got.getnExt());
        assertEquals("ext-1", got.getStrExt());
        assertEquals(0, got.getnCode());
        assertEquals("", got.getStrMsg());
        // the sender never writes a msgid; the reader finds none and reports ""
        assertEquals("", got.getStrMsgid());

        assertEquals(-5, got.getInt32("n", 0));
        assertEquals(1500000000123L, got.getLong("t", 0L));
        assertTrue(got.getBool("ok", false));
        assertEquals("你好 hello", got.getString("text"));
        assertArrayEquals(new byte[]{1, 2, 'z', 127}, got.getBytes("bin"));
        // each value keeps its type: the same name read as another type gives the default
        assertEquals(9, got.getInt32("text", 9));
        assertEquals("", got.getString("n"));
    }
}
