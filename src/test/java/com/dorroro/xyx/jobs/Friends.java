package com.dorroro.xyx.jobs;

import com.core.rpc.message.MessageAsyn;
import android.content.Intent;

import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.XYXThreadManage;
import com.dorroro.xyx.stubserver.State;
import com.google.gson.JsonObject;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** What the contacts tests share: logging in one user after another, and calls made by other users' clients. */
final class Friends {

    private Friends() {
    }

    /**
     * TestSupport.login for a user after another one in the same class loader (earlier test, same JVM): the
     * chat connection of the earlier user is closed as switching account does, and the session fields are
     * set to the user the login screen just logged in, because the service's read of the remembered
     * accounts (UserInfoMode) still found the earlier user (observed: the socket logged in as him).
     */
    static MainActivity login(State.User u) {
        XYXThreadManage.AppStop();
        MessageAsyn.getInstance().exitClearAll();
        ConnectorManager.getInstance().setCt(RuntimeEnvironment.getApplication());
        Intent main = TestSupport.loginIntent(u);
        ZYXApplication.useId = u.userid;
        ZYXApplication.id = u.id;
        ZYXApplication.passwd = u.passwd;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        TestSupport.runStartedServices();
        TestSupport.idleUntil(() -> ConnectorManager.getInstance().isSocketAlive());
        return activity;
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
