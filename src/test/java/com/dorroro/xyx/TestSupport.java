package com.dorroro.xyx;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dorroro.xyx.activity.LoginAcitvity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.activity.service.XYXThreadManage;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.db.user.UserInfo;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.core.rpc.message.MessageAsyn;

import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: the replacement back end, waiting for its answers, a user logged in through the app. */
public final class TestSupport {

    private TestSupport() {
    }

    public static StubServer server() {
        return StubServer.startOnce();
    }

    /** Runs the main looper until the condition holds (answers arrive on xUtils' and the socket's threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A user known to the back end, with a nickname. */
    public static State.User user(String phone, String nickname) {
        State.User u = server().state.addUser(phone, "pw" + phone);
        u.profile.addProperty("nickname", nickname);
        return u;
    }

    /** Runs the services the app asked to start, as the system would. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() {
        Intent s;
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                Robolectric.buildService((Class<? extends Service>) Class.forName(s.getComponent().getClassName()), s)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs the user in through the login screen and opens the main screen with its chat connection. */
    public static MainActivity login(State.User u) {
        switchAccount();
        Intent main = loginIntent(u);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        runStartedServices();
        idleUntil(() -> ZYXApplication.getId() == u.id && server().msg.isOnline(u.id));
        return activity;
    }

    /**
     * Each test is a fresh install (Robolectric gives it a new data directory), but xUtils keeps the Application of
     * the JVM's first test (x.Ext.init takes only the first) and DbHelper keeps the databases it opened in an earlier
     * test's directory (the "login" rows of earlier users among them): point them at this test's install.
     */
    public static void freshInstall() {
        server();
        ReflectionHelpers.setStaticField(x.Ext.class, "app", RuntimeEnvironment.getApplication());
        for (String field : new String[]{"dbHelperConfig", "dbManagerChatInfo", "dbManagerFriendInfo", "dbManagerFriendInfoShared"}) {
            DbManager db = ReflectionHelpers.getStaticField(DbHelper.class, field);
            if (db != null)
                try {
                    db.close();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            ReflectionHelpers.setStaticField(DbHelper.class, field, null);
        }
    }

    /**
     * What switching account leaves behind, for a test JVM that logs in more than one user: no active row in the
     * "login" database, the chat connection closed, the connector on this test's application.
     */
    public static void switchAccount() {
        freshInstall();
        try {
            DbHelper.getFriendInfoDatabase(RuntimeEnvironment.getApplication()); // reopens the cached database here
            DbHelper.getFriendInfoDatabase(RuntimeEnvironment.getApplication(), "login").update(UserInfo.class,
                    WhereBuilder.b("avtive", "=", 1), new KeyValue("avtive", 0));
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
        XYXThreadManage.AppStop();
        MessageAsyn.getInstance().exitClearAll();
        idleUntil(() -> !ConnectorManager.getInstance().isSocketAlive());
        ConnectorManager.getInstance().setCt(RuntimeEnvironment.getApplication());
        // the app asks to be restarted after a switch: a new process starts with no session, so a reconnect
        // left over from the earlier user can't log him in again
        ZYXApplication.id = 0;
        ZYXApplication.passwd = "";
    }

    /** Logs the user in through the login screen; returns the screen the app goes to. */
    public static Intent loginIntent(State.User u) {
        server();
        Activity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_activity_username)).setText(u.userid);
        ((EditText) login.findViewById(R.id.et_login_activity_password)).setText(u.passwd);
        login.findViewById(R.id.btn_login_activity_login).performClick();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }
}
