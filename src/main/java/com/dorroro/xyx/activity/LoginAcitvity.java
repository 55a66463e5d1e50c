/*
 * Logs a user in and remembers past accounts in a local database. initView stops the upload
 * service and wires the buttons, the username field and the account list. initData loads saved
 * UserInfo rows, most recent login first, and prefills the form from the first one. The switch
 * icon toggles a dropdown of those accounts, and the dropdown's adapter reports deletions back
 * through deleteAccout. Login posts a JSON request built from the typed name, password and device
 * id. On code 0 it stores or updates the account row, replaces shared global state, opens the main
 * screen and calls AppManager's finish-all methods.
 */
package com.dorroro.xyx.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.service.UploadService;
import com.dorroro.xyx.adapter.listview.MyAdapterLoginAccounts;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.common.CurrentUserInfo;
import com.dorroro.xyx.bean.db.user.UserInfo;
import com.dorroro.xyx.bean.global.GlobalData;
import com.dorroro.xyx.bean.service.Head;
import com.dorroro.xyx.bean.service.LoginMsgForLogin;
import com.dorroro.xyx.bean.service.RegisterSendParameter;
import com.dorroro.xyx.bean.service.RegisterSendParameter_data;
import com.dorroro.xyx.broadcast.NewthingInfo;
import com.dorroro.xyx.broadcast.NoticeInfo;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * 登录页面
 *
 */
public class LoginAcitvity extends BaseActivity implements MyAdapterLoginAccounts.OnDeleteAccoutClickListener {

    private EditText etUsername;
    private EditText etPassword;
    private ImageView iv_delete_account;
    private ImageView iv_user_head;
    private ListView lv_accounts;
    /**
     * Accounts read in initData, which also back the dropdown. May stay null when the database
     * cannot be opened or the query throws.
     */
    private List<UserInfo> userInfos;
    private MyAdapterLoginAccounts mMyAdapterLoginAccounts;
    /**
     * True while the account dropdown is marked open. refreshUI flips it, and a click on the
     * username field resets it to false.
     */
    private boolean isOpen = false;
    private ImageView iv_switch_account;

    @Override
    protected void initView() {
        // Stops UploadService each time the login screen is built.
        this.stopService(new Intent(this, UploadService.class));
        setContentView(R.layout.login_activity);
        findViewById(R.id.iv_login_display_psd).setOnClickListener(this);
        findViewById(R.id.iv_login_hide_psd).setOnClickListener(this);
        findViewById(R.id.btn_login_activity_login).setOnClickListener(this);
        findViewById(R.id.btn_login_activity_register).setOnClickListener(this);
        findViewById(R.id.tv_login_forget_password).setOnClickListener(this);
        iv_switch_account = (ImageView) findViewById(R.id.iv_la_switch_account);
        iv_delete_account = (ImageView) findViewById(R.id.iv_la_delete_account);
        iv_user_head = (ImageView) findViewById(R.id.iv_login_activity_head);
        iv_delete_account.setOnClickListener(this);
        iv_switch_account.setOnClickListener(this);
        etPassword = (EditText) findViewById(R.id.et_login_activity_password);
        etUsername = (EditText) findViewById(R.id.et_login_activity_username);
        lv_accounts = (ListView) findViewById(R.id.lv_login_activity_accout);
        initTitleBar();
        // Matches the clear-account icon to the field's starting text; the watcher below keeps it
        // in sync after each change.
        if (etUsername.getText().length() > 0) {
            iv_delete_account.setVisibility(View.VISIBLE);
        } else {
            iv_delete_account.setVisibility(View.INVISIBLE);
        }
        etUsername.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    iv_delete_account.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_account.setVisibility(View.INVISIBLE);
                }
            }
        });
        etUsername.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field closes the dropdown if the list is showing, or if the clear icon is
                // hidden, as it is while the list is open. It then restores the closed state:
                // isOpen false, clear icon enabled and the drop-down arrow. The icon's visibility
                // is not changed here.
                if (lv_accounts.getVisibility() == View.VISIBLE || iv_delete_account.getVisibility() != View.VISIBLE) {
                    lv_accounts.setVisibility(View.GONE);
                    isOpen = false;
                    iv_delete_account.setEnabled(true);
                    iv_switch_account.setImageResource(R.drawable.login_activity_drop_down);
                }
            }
        });
        lv_accounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a row prefills the form from that account; the dropdown itself stays
                // open.
                UserInfo mUserInfo = userInfos.get(position);
                if (mUserInfo != null) {
                    resetCurrentAccoutInfo(mUserInfo);
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        tvTitleName.setText(R.string.login);
    }

    @Override
    protected void initData() {
        DbManager chatInfoDatabase = connectDatabase();
        if (chatInfoDatabase != null) {
            try {
                // The true argument sorts last_login_time descending, so index 0 is the account
                // used most recently.
                userInfos = chatInfoDatabase.selector(UserInfo.class).orderBy("last_login_time", true).findAll();
                if (userInfos != null && userInfos.size() > 0) {
                    UserInfo mUserInfo = userInfos.get(0);
                    if (mUserInfo != null) {
                        resetCurrentAccoutInfo(mUserInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the database under the name login through DbHelper and returns null if that throws.
     * initData and deleteAccout check for that null before using it.
     */
    private DbManager connectDatabase() {
        DbManager chatInfoDatabase = null;
        try {
            chatInfoDatabase = DbHelper.getFriendInfoDatabase(ct, "login");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chatInfoDatabase;
    }

    /**
     * 重置帐号信息
     *
     * @param mUserInfo
     */
    private void resetCurrentAccoutInfo(UserInfo mUserInfo) {
        // An empty id or password leaves the current field text unchanged rather than clearing it.
        // For example, a row with an id but no password keeps whatever password was already typed.
        String userId = mUserInfo.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            etUsername.setText(userId);
        }
        // Setting the text already fires the watcher. This check also covers the case where the id
        // was empty and the field kept earlier text.
        if (etUsername.getText().length() > 0) {
            iv_delete_account.setVisibility(View.VISIBLE);
        } else {
            iv_delete_account.setVisibility(View.INVISIBLE);
        }
        String password = mUserInfo.getPassword();
        if (!TextUtils.isEmpty(password)) {
            etPassword.setText(password);
        }
        String url_head = mUserInfo.getUrlAvatar();
        if (!TextUtils.isEmpty(url_head)) {
            // The avatar is loaded only when a URL is stored; otherwise the previous image stays
            // in place.
            CommonUtils.imageLoadPicture(ct, iv_user_head, url_head, R.drawable.login_activity_default_head);
        }
    }

    private void openAccountList() {
        // With no saved accounts nothing is shown. refreshUI has still flipped isOpen and changed
        // the icons in that case.
        if (userInfos != null && userInfos.size() > 0) {
            if (lv_accounts.getVisibility() == View.GONE) {
                lv_accounts.setVisibility(View.VISIBLE);
            }
            // The adapter is created once, on the first opening, and registers this activity as
            // its delete listener. Later openings only refresh it.
            if (mMyAdapterLoginAccounts == null) {
                mMyAdapterLoginAccounts = new MyAdapterLoginAccounts(ct, userInfos, R.layout.item_login_activity_accout);
                lv_accounts.setAdapter(mMyAdapterLoginAccounts);
                mMyAdapterLoginAccounts.setmOnDeleteAccoutClickListener(this);
            } else {
                mMyAdapterLoginAccounts.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void processClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_activity_login:
                sendLoginInfoToService();
                break;
            case R.id.btn_login_activity_register:
                startActivity(RegisterAcitvity.class);
                // Finishing here removes the login screen, so going back from registration does
                // not return to it.
                finish();
                break;
            case R.id.iv_la_delete_account:
                // Clearing the text also hides this icon through the username watcher.
                etUsername.getText().clear();
                break;
            case R.id.iv_la_switch_account:
                refreshUI();
                break;
            case R.id.iv_login_display_psd:
                // The two eye icons swap places. This one masks the password and reveals the
                // other, which unmasks it.
                etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                findViewById(R.id.iv_login_display_psd).setVisibility(View.GONE);
                findViewById(R.id.iv_login_hide_psd).setVisibility(View.VISIBLE);
                break;
            case R.id.iv_login_hide_psd:
                etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                findViewById(R.id.iv_login_display_psd).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_login_hide_psd).setVisibility(View.GONE);
                break;
            case R.id.tv_login_forget_password:
                startActivity(ForgetPasswordAcitvity.class);
                break;
        }
    }

    /**
     * 改变UI
     */
    private void refreshUI() {
        // Toggles the dropdown. Starting closed (isOpen false), it sets the up arrow, hides and
        // disables the clear icon, opens the list and sets isOpen to true. The next call reverses
        // each of these steps.
        if (isOpen) {
            iv_switch_account.setImageResource(R.drawable.login_activity_drop_down);
            iv_delete_account.setVisibility(View.VISIBLE);
            if (lv_accounts.getVisibility() == View.VISIBLE) {
                lv_accounts.setVisibility(View.GONE);
            }
        } else {
            iv_switch_account.setImageResource(R.drawable.login_activity_up);
            iv_delete_account.setVisibility(View.INVISIBLE);
            openAccountList();
        }
        // Uses the value from before the flip: the icon is disabled while the list opens and
        // enabled once it closes.
        iv_delete_account.setEnabled(isOpen);
        isOpen = !isOpen;
    }

    /**
     * 发送登录信息给服务器
     */
    private void sendLoginInfoToService() {
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        // Empty fields stop the login before any request is built.
        if (TextUtils.isEmpty(username)) {
            showToast("对不起,请输入用户名且不能为空;");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToast("对不起,请输入密码且不能为空;");
            return;
        }
        // The request has a head labelled with the login action and a LoginMsg of name, password
        // and the application's device id. These are wrapped in RegisterSendParameter and
        // serialised with GsonTools into the single form field param.
        RegisterSendParameter_data mRegisterSendParameter_data = new RegisterSendParameter_data();
        Head head = new Head("登录");
        RegisterSendParameter_data.LoginMsg msg = mRegisterSendParameter_data.new LoginMsg(username, password,
                ZYXApplication.device_id);
        mRegisterSendParameter_data.setHead(head);
        mRegisterSendParameter_data.setMsg(msg);
        RegisterSendParameter mRegisterSendParameter = new RegisterSendParameter("", "", "",
                1480921178L, 0, 0, mRegisterSendParameter_data, "success");
        String createGsonString = GsonTools.createGsonString(mRegisterSendParameter);
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonString);
        // No request is sent when the network check returns 0.
        if (CommonUtils.isNetworkAvailable(ct) == 0) {
            return;
        }
        // The callback stores this typed password in the account row, because the response is not
        // read for one.
        final String passwordTemp = password;
        Xutil.Post(com.dorroro.xyx.utils.ConstantAdresses.SERVER_ADDRESS + "/XApp/public/index.php/userlogin", map, new MyCallBack<String>(ct) {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                // If the response cannot be parsed into a RegisterSendParameter, the callback ends
                // without a message.
                RegisterSendParameter mRegisterSendParameter = GsonTools.changeGsonToBean(result, RegisterSendParameter.class);
                if (mRegisterSendParameter != null) {
                    int code = mRegisterSendParameter.getCode();
                    String mMsg = mRegisterSendParameter.getMsg();
                    // Code 0 means success. Any other code only shows the server's message, when
                    // there is one.
                    if (code == 0) {
                        if (!TextUtils.isEmpty(mMsg)) {
                            showToast(mMsg);
                        }
                        // 保存一条当前用户登录数据
                        saveUserInfoToDatabase(mRegisterSendParameter, passwordTemp);
                        // Fresh global objects replace any left from an earlier user before the
                        // main screen starts.
                        NoticeInfo.mNewthingInfo = new NewthingInfo();
                        GlobalData.mCurrentUserInfo = new CurrentUserInfo();
                        GlobalData.followInfosMap = new ConcurrentHashMap<>();
                        GlobalData.microliveVipMap = new ConcurrentHashMap<>();
                        startActivity(MainActivity.class);
                        AppManager.getAppManager().finishAllActivity();
                        AppManager.getAppManager().finishAllAppCompatActivity();
                    }
                    if (code != 0 && !TextUtils.isEmpty(mMsg)) {
                        showToast(mMsg);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Adds nothing beyond the base callback's error handling.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * 保存一条当前用户登录数据
     *
     * @param mRegisterSendParameter
     */
    private void saveUserInfoToDatabase(RegisterSendParameter mRegisterSendParameter, String password) {
        if (mRegisterSendParameter != null) {
            DbManager chatInfoDatabase = connectDatabase();
            String url_head = "";
            String nickname = "";
            // Nickname and small avatar come from the response's data.msg after conversion to
            // LoginMsgForLogin. If the conversion gives null, the first getter throws, the
            // exception is caught, and both values stay as empty strings.
            RegisterSendParameter_data rsd = mRegisterSendParameter.getData();
            if (rsd != null) {
                Object obj = rsd.getMsg();
                if (obj != null) {
                    LoginMsgForLogin mLoginMsg = GsonTools.resetObjectGsonToBean(obj, LoginMsgForLogin.class);
                    try {
                        url_head = mLoginMsg.getAvatar_small();
                        nickname = mLoginMsg.getNickname();
                    } catch (Exception e) {
                    }
                }
            }
            String user_id = mRegisterSendParameter.getUserid();
            // The row is built up front but saved only when no row has this user_id. The server id
            // is narrowed to int by the cast.
            UserInfo mUserInfo = new UserInfo(0, (int) mRegisterSendParameter.getId(), user_id, password, 1, url_head,
                    mRegisterSendParameter.getCtime(), nickname, mRegisterSendParameter.getPassid());
            UserInfo mNewUserInfo = null;
            try {
                // A lookup that throws leaves mNewUserInfo null, so an insert is tried instead of
                // an update.
                mNewUserInfo = chatInfoDatabase.selector(UserInfo.class).where("user_id", "=", user_id)
                        .findFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // chatInfoDatabase is not null-checked here. A null from connectDatabase makes the
                // save or update throw, and the catch below handles it.
                if (mNewUserInfo == null) {
                    chatInfoDatabase.save(mUserInfo);
                } else {
                    // 更新相关数据
                    chatInfoDatabase.update(UserInfo.class, WhereBuilder.b("user_id", "=", user_id),
                            new KeyValue("avtive", 1), new KeyValue("password", password),
                            new KeyValue("last_login_time", DateCommonUtil.getCurrentSystemTime()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void deleteAccout(UserInfo bean) {
        if (bean != null) {
            DbManager connectDatabase = connectDatabase();
            if (connectDatabase != null) {
                try {
                    connectDatabase.delete(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String userId = bean.getUserId();
            String accout = etUsername.getText().toString();
            if (!TextUtils.isEmpty(accout) && !TextUtils.isEmpty(userId) && accout.equals(userId)) {
                etUsername.getText().clear();
                etPassword.getText().clear();
                iv_user_head.setImageResource(R.drawable.login_activity_default_head);
            }
            // The in-memory list and the list view are updated even when the database delete
            // failed or the database could not be opened.
            userInfos.remove(bean);
            // This listener is registered only after the adapter is created, so the adapter exists
            // when the adapter itself triggers the callback.
            mMyAdapterLoginAccounts.notifyDataSetChanged();
        }
    }
}
