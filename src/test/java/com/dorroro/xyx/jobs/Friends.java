package com.dorroro.xyx.jobs;


import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.stubserver.State;
import com.google.gson.JsonObject;



import static org.junit.Assert.assertEquals;

/** What the contacts tests share: logging in one user after another, and calls made by other users' clients. */
final class Friends {

    private Friends() {
    }

    /** The answer's code for data.msg = msgJson posted to path as user u. */
    static int code(State.User u, String path, String msgJson) {
        return TestSupport.server().http.answer("/XApp/public/index.php/" + path,
                "{\"code\":0,\"data\":{\"head\":{\"title\":\"\"},\"msg\":" + msgJson + "},\"userid\":\"" + u.userid + "\"}")
                .get("code").getAsInt();
    }

    /** Posts data.msg = msgJson to path as user u; asserts code 0 and returns the answer. */
    static JsonObject call(State.User u, String path, String msgJson) {
        JsonObject r = TestSupport.server().http.answer("/XApp/public/index.php/" + path,
                "{\"code\":0,\"data\":{\"head\":{\"title\":\"\"},\"msg\":" + msgJson + "},\"userid\":\"" + u.userid + "\"}");
        assertEquals(r.get("msg").getAsString(), 0, r.get("code").getAsInt());
        return r;
    }
}
