/*
 * Tests the start, login, register, forgotten-password and switch-account flows against the stub
 * back end. Each test gets a fresh install first and creates its users in the server's State under
 * its own phone number. The tests type into views by id and press buttons. They wait with
 * idleUntil for the asynchronous results: a toast, a server-side change, or an activity field read
 * by reflection. To see where the app went, each test reads the next intent that the activity
 * under test started.
 */
package com.dorroro.xyx.jobs;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.TestSupport;
import com.dorroro.xyx.activity.AppStartActivity;
import com.dorroro.xyx.activity.ForgetPasswordAcitvity;
import com.dorroro.xyx.activity.LoginAcitvity;
import com.dorroro.xyx.activity.MainActivity;
import com.dorroro.xyx.activity.RegisterAcitvity;
import com.dorroro.xyx.activity.SetupActivity;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.db.user.UserInfo;
import com.dorroro.xyx.stubserver.State;
import com.dorroro.xyx.xutils.db.DbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.DbManager;

import java.time.Duration;

import static com.dorroro.xyx.jobs.StartSteps.text;
import static com.dorroro.xyx.jobs.StartSteps.toast;
import static com.dorroro.xyx.jobs.StartSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J001-J005: launch, login, register, forgotten password, switch account. */
@RunWith(RobolectricTestRunner.class)
public class J001StartLoginRegisterTest {

    /**
     * Runs before every test, because the app's static database managers and the xUtils
     * application outlive each test's application.
     */
    @Before
    public void freshInstall() {
        StartSteps.freshInstall();
    }

    private static State state() {
        return TestSupport.server().state;
    }

    @Test
    public void j001RelaunchLogsTheRememberedUserIn() throws Exception {
        State.User u = TestSupport.user("13900040001", "Remembered");
        // The login stores this user as the remembered, active account. Clearing useId and id then
        // acts like a new process, so the start screen can only learn them from what the login
        // stored.
        TestSupport.loginIntent(u);
        ZYXApplication.useId = null;
        ZYXApplication.id = 0;
        Activity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        // Two seconds of main-looper time let the start screen's delayed work run and start its
        // next activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The start screen marks MainActivity with is_app_start when it logs the remembered user
        // in on its own.
        assertTrue(next.getBooleanExtra("is_app_start", false));
        assertEquals(u.userid, ZYXApplication.useId);
        assertEquals(u.id, ZYXApplication.getId());
    }

    @Test
    public void j001TheLoginStoreHeldByTheLoginScreenStaysOpenWhenTheFriendStoreOpens() throws Exception {
        State.User u = TestSupport.user("13900040008", "Hal");
        TestSupport.loginIntent(u);
        // held, as LoginAcitvity.saveUserInfoToDatabase holds it between its query and its save, while the chat
        // connection opens the user's own friend store
        DbManager login = DbHelper.getFriendInfoDatabase(RuntimeEnvironment.getApplication(), "login");
        DbHelper.getFriendInfoDatabase(RuntimeEnvironment.getApplication());
        // The login manager fetched before the friend store was opened must still read the row and
        // show it active (1).
        assertEquals(1, login.selector(UserInfo.class).where("user_id", "=", u.userid).findFirst().getAvtive());
    }

    @Test
    public void j005TapOnEmptyNameThenSwitchOpensTheAccountList() {
        TestSupport.loginIntent(TestSupport.user("13900040007", "Gus"));
        Activity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        // The account list needs at least one remembered account; Gus's login above provides it.
        type(login, R.id.et_login_activity_username, "");
        login.findViewById(R.id.et_login_activity_username).performClick();
        login.findViewById(R.id.iv_la_switch_account).performClick();
        assertEquals(android.view.View.VISIBLE, login.findViewById(R.id.lv_login_activity_accout).getVisibility());
    }

    @Test
    public void j002WrongPasswordShowsTheServersMessageAndTheRightOneLogsIn() {
        State.User u = TestSupport.user("13900040002", "Bob");
        Activity login = Robolectric.buildActivity(LoginAcitvity.class).setup().get();
        type(login, R.id.et_login_activity_username, u.userid);
        type(login, R.id.et_login_activity_password, "wrong");
        login.findViewById(R.id.btn_login_activity_login).performClick();
        // The wrong password is refused with the server's message as a toast.
        TestSupport.idleUntil(() -> "账号或密码错误".equals(toast()));
        // After a refused login, no screen is opened.
        assertNull(shadowOf(login).getNextStartedActivity());

        Intent main = TestSupport.loginIntent(u);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }

    @Test
    public void j003RegisterWithSmsCodeThenLogInAndSeeTheNickname() throws Exception {
        String phone = "13900040003";
        RegisterAcitvity reg = Robolectric.buildActivity(RegisterAcitvity.class).setup().get();
        type(reg, R.id.et_register_activity_nickname, "Carol");
        type(reg, R.id.et_register_activity_phonenumber, phone);
        type(reg, R.id.et_register_activity_psd, "secret1");
        reg.findViewById(R.id.ll_register_activity_region).performClick();
        // The region picker is driven by the StartSteps helper; the text view must then show the
        // chosen city.
        StartSteps.pickRegion(reg, "杭州");
        assertEquals("杭州", text(reg, R.id.tv_register_activity_region));
        shadowOf(reg.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        reg.findViewById(R.id.iv_register_activity_addhead).performClick();
        // The head-picture tap must start an activity for result; it is answered with a picked
        // picture as if a gallery returned one.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                StartSteps.picked());
        // headUrl is set only once the picked picture has been handled, so registering before then
        // would be refused.
        TestSupport.idleUntil(() -> ReflectionHelpers.getField(reg, "headUrl") != null);
        reg.findViewById(R.id.btn_send_verification_code).performClick();
        // The server records the code under the phone number when the send-code request reaches
        // it.
        TestSupport.idleUntil(() -> state().smsCodes.containsKey(phone));
        type(reg, R.id.et_register_activity_verificationcode, state().smsCodes.get(phone));
        // The activity's code field holds this placeholder until the server's code has arrived;
        // registering earlier would compare against the placeholder.
        TestSupport.idleUntil(() -> !"mat#ching#Code".equals(ReflectionHelpers.getField(reg, "shortMessageCode")));
        reg.findViewById(R.id.btn_register_activity_register).performClick();
        TestSupport.idleUntil(() -> "注册成功".equals(toast()));
        assertEquals(LoginAcitvity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

        State.User u = state().account(phone);
        // The chosen region is stored on the server under profile "aera", in "site".
        assertEquals("杭州", u.profile.getAsJsonObject("aera").get("site").getAsString());
        MainActivity main = TestSupport.login(u);
        main.findViewById(R.id.tv_main_me).performClick();
        // The me fragment's view may not exist until the tab's fragment is created, hence the null
        // check before reading its text.
        TestSupport.idleUntil(() -> main.findViewById(R.id.tv_me_fragment_name) != null
                && "Carol".equals(text(main, R.id.tv_me_fragment_name)));
    }

    @Test
    public void j003AWrongCodeOrAnEmptyFieldIsRefused() {
        String phone = "13900040004";
        RegisterAcitvity reg = Robolectric.buildActivity(RegisterAcitvity.class).setup().get();
        // headUrl is set directly so the test needs no picture upload, and the nickname is left
        // empty, so the first refusal must be for the nickname.
        ReflectionHelpers.setField(reg, "headUrl", "http://127.0.0.1/files/x.png");
        type(reg, R.id.et_register_activity_phonenumber, phone);
        reg.findViewById(R.id.btn_register_activity_register).performClick();
        assertEquals("对不起,请输入昵称且不能为空;", toast());

        type(reg, R.id.et_register_activity_nickname, "Dan");
        ((TextView) reg.findViewById(R.id.tv_register_activity_region)).setText("北京");
        reg.findViewById(R.id.btn_send_verification_code).performClick();
        TestSupport.idleUntil(() -> !"mat#ching#Code".equals(ReflectionHelpers.getField(reg, "shortMessageCode")));
        // This always picks a code that differs from the real one: 111111 if the server sent
        // 000000, and 000000 otherwise.
        type(reg, R.id.et_register_activity_verificationcode, state().smsCodes.get(phone).equals("000000") ? "111111" : "000000");
        type(reg, R.id.et_register_activity_psd, "secret1");
        reg.findViewById(R.id.btn_register_activity_register).performClick();
        assertEquals("对不起,验证码不正确，请从新输入;", toast());
        // A refused registration creates no account on the server.
        assertNull(state().account(phone));
    }

    @Test
    public void j004ResetAForgottenPasswordWithAnSmsCode() throws Exception {
        State.User u = TestSupport.user("13900040005", "Eve");
        TestSupport.loginIntent(u); // remembered with the old password
        Activity forget = Robolectric.buildActivity(ForgetPasswordAcitvity.class).setup().get();
        type(forget, R.id.et_fpa_phone_number, u.userid);
        forget.findViewById(R.id.btn_forgetpsd_send_code).performClick();
        TestSupport.idleUntil(() -> state().smsCodes.containsKey(u.userid));
        type(forget, R.id.et_fpa_verification_code, state().smsCodes.get(u.userid));
        type(forget, R.id.et_forgetpsd_activity_psd, "newpass");
        type(forget, R.id.et_forgetpsd_activity_confirmpsd, "newpass");
        TestSupport.idleUntil(() -> !"mat#ching#Code".equals(ReflectionHelpers.getField(forget, "shortMessageCode")));
        forget.findViewById(R.id.btn_forgetpsd_activity_submit).performClick();
        // The screen finishes itself once the reset is accepted; the server's user then holds the
        // new password.
        TestSupport.idleUntil(forget::isFinishing);
        assertEquals("newpass", u.passwd);

        TestSupport.login(u);
        // Logging in with the new password leaves it in the application's session.
        assertEquals("newpass", ZYXApplication.passwd);
    }

    @Test
    public void j005SwitchAccountReturnsToLogin() throws Exception {
        State.User u = TestSupport.user("13900040006", "Fay");
        MainActivity main = TestSupport.login(u);
        Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
        setup.findViewById(R.id.ll_switch_account).performClick();
        assertEquals(LoginAcitvity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        // Switching account finishes the main screen and opens login.
        assertTrue(main.isFinishing());
        UserInfo row = DbHelper.getFriendInfoDatabase(main, "login").selector(UserInfo.class)
                .where("user_id", "=", u.userid).findFirst();
        // The remembered row stays, but it is no longer marked active.
        assertEquals(0, row.getAvtive());
        // With no active row, a new launch goes to the login screen instead of logging anyone in.
        Activity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginAcitvity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
