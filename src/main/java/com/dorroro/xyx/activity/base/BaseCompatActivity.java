/*
 * Supplies a common base for the app's AppCompat screens. onCreate registers the activity with
 * AppManager, runs the subclass's initView, tints the status bar and optionally registers with
 * EventBus. It then looks up the shared loading and failure views and runs initTitle and initData,
 * in that order. Clicks go through onClick, which handles the title back button and then always
 * delegates to processClick. Helpers wrap navigation with slide animations, progress dialogs,
 * toasts, a location-permission request, a share popup that routes each platform choice to UMeng's
 * ShareAction, and two loadData variants that post a JSON string and hand a re-serialised msg
 * payload to a callback.
 */
package com.dorroro.xyx.activity.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.library.StatusBarUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.SocializeUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.app.permission.utils.PermissionsManager;
import com.dorroro.xyx.app.permission.utils.PermissionsResultAction;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.bean.service.RnjDataMsgArea;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.global.callback.MyCustomCallBacksdState;
import com.dorroro.xyx.utils.AppManager;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.CustomProgressDialog;
import com.dorroro.xyx.utils.DialogUtil;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.KeyboardUtils;
import com.dorroro.xyx.utils.PermissionsHelpDialog;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;
import com.dorroro.xyx.zxing.library.EncodingUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseCompatActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity in onCreate and used as the context for toasts, dialogs and network
     * callbacks; it is null until onCreate runs.
     */
    public Context ct;

    /**
     * Title-bar widgets, filled only when a subclass calls initTitleBar; each stays null if the
     * current layout lacks its id.
     */
    protected TextView tvTitleName;
    protected ImageView ivTitlePhotograph;
    protected ImageView ivTitleSearch;
    protected ImageView ivTitleAdd;
    protected ImageView ivTitleMainBack;
    protected View viewTitleSplitStart;
    protected View viewTitleSplitEnd;
    protected TextView tvTitleRight;

    protected ZYXApplication app;
    protected CustomProgressDialog dialog;

    private UMShareListener umShareListener;
    private ProgressDialog mProgressDialog;
    /**
     * Last platform passed to doShareWeb; while it is null, onActivityResult does not forward
     * results to UMShareAPI.
     */
    private SHARE_MEDIA platform = null;
    /**
     * 邀请好友的相关内容
     */
    private PopupWindow popupWindow;
    private long exitTime;
    /**
     * 内嵌数据
     */
    protected RnjDataMsgArea mRnjDataMsgArea;

    /**
     * Shared loading overlay, its spinner and its failure panel, looked up in onCreate; they are
     * null when the subclass layout does not contain them, and the helpers that check loadingView
     * then do nothing.
     */
    protected View loadingView;
    private ProgressBar pb_loading;
    protected LinearLayout loadfailView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with AppManager first; onDestroy, the title back button and the back key all
        // remove it again through finishAppCompatActivity.
        AppManager.getAppManager().addAppCompatActivity(this);
        ct = this;

        // initView runs first so the subclass can set its content view; the findViewById calls
        // below search that layout and would find nothing before it.
        initView();

        // The status bar tint is applied only on API 19 and above; subclasses can override
        // setStatusBar to change or skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBar();
        }

        // Paired with the unregister in onDestroy; both consult isRegister, so an override must
        // return the same value each time.
        if (isRegister()) {
            EventBus.getDefault().register(this);
        }
        loadingView = findViewById(R.id.loading_view);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        loadfailView = (LinearLayout) findViewById(R.id.ll_load_fail);

        // initTitle runs before initData, so data loading can already use any title widgets set up
        // there.
        initTitle();
        initData();
    }


    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.statusbar_color), 50);
    }

    /**
     * 是否注册事件分发,默认不绑定,子类可以复写此方法
     *
     * @return
     */
    protected boolean isRegister() {
        return false;
    }

    protected abstract void initTitle();

    /**
     * Looks up the shared title-bar widgets into the protected fields and hides every one found
     * except tvTitleName, leaving subclasses to show the ones they need; a missing id leaves its
     * field null and is skipped.
     */
    protected void initTitleBar() {
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        ivTitlePhotograph = (ImageView) findViewById(R.id.iv_title_photograph);
        ivTitleSearch = (ImageView) findViewById(R.id.iv_title_search);
        ivTitleAdd = (ImageView) findViewById(R.id.iv_title_add);
        ivTitleMainBack = (ImageView) findViewById(R.id.iv_title_main_back);
        viewTitleSplitStart = findViewById(R.id.view_title_split_start);
        viewTitleSplitEnd = findViewById(R.id.view_title_split_end);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);

        if (ivTitlePhotograph != null) {
            ivTitlePhotograph.setVisibility(View.GONE);
        }
        if (ivTitleSearch != null) {
            ivTitleSearch.setVisibility(View.GONE);
        }
        if (ivTitleAdd != null) {
            ivTitleAdd.setVisibility(View.GONE);
        }
        if (ivTitleMainBack != null) {
            ivTitleMainBack.setVisibility(View.GONE);
        }
        if (viewTitleSplitStart != null) {
            viewTitleSplitStart.setVisibility(View.GONE);
        }
        if (viewTitleSplitEnd != null) {
            viewTitleSplitEnd.setVisibility(View.GONE);
        }
        if (tvTitleRight != null) {
            tvTitleRight.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the invite popup when the activity leaves the foreground, so it does not stay
        // showing over another screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from AppManager's tracking before the framework teardown; the
        // EventBus unregistration uses the same isRegister check as onCreate.
        AppManager.getAppManager().finishAppCompatActivity(this);
        super.onDestroy();
        if (isRegister()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The title back button hides the keyboard of AppManager's current activity, finishes this
        // one and plays the right-slide exit; processClick still runs afterwards for every click,
        // including this one.
        switch (v.getId()) {
            case R.id.iv_title_main_back:
                KeyboardUtils.hideKeyboard(AppManager.getAppManager().currentAppCompatActivity());
                AppManager.getAppManager().finishAppCompatActivity(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                break;
        }
        processClick(v);
    }

    protected abstract void processClick(View v);

    /**
     * Builds the intent from the application context and plays the left-slide enter animation used
     * by all forward navigation here.
     */
    protected void startActivity(Class cls) {
        Intent intent = new Intent(getApplicationContext(), cls);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void startActivityForIntent(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void startNewActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }


    /**
     * Finishes the given activity, but applies the right-slide animation through this activity's
     * overridePendingTransition.
     */
    protected void finishCurrentActivity(Activity activity) {
        activity.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }


    /**
     * 子类必须实现这2个方法
     */
    protected abstract void initView();

    protected abstract void initData();


    public void showToast(String msg) {
        // Uses a default duration of 1000, passed through to ToastManager.
        showToast(msg, 1000);
    }

    protected void showToast(String msg, int time) {
        ToastManager.toast(ct, msg, time);
    }


    protected void showProgressDialog(String content) {
        // The dialog is created once, lazily, and reused; a different content string on a later
        // call has no effect, because the first dialog is shown again.
        if (dialog == null && ct != null) {
            dialog = (CustomProgressDialog) DialogUtil.createProgressDialog(ct, content);
        }
        dialog.show();
    }

    /**
     * 权利申请设置页面
     */
    protected void showPermissionsHelpDialog() {
        new PermissionsHelpDialog(ct).show();
    }

    protected void showPermissionsHelpDialog(boolean isGuidePage) {
        new PermissionsHelpDialog(ct, isGuidePage).show();
    }

    protected void closeProgressDialog() {
        // Only dismisses; the dialog object is kept for the next showProgressDialog.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissLoadingView() {
        if (loadingView != null) {
            // INVISIBLE rather than GONE keeps the overlay's layout space.
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    public void showLoadFailView() {
        // Reuses the loading overlay as the failure screen by hiding the spinner and showing the
        // failure panel; pb_loading and loadfailView are dereferenced whenever loadingView is
        // present.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            pb_loading.setVisibility(View.GONE);
            loadfailView.setVisibility(View.VISIBLE);
        }
    }

    public void dismissLoadFailView() {
        // Hides only the failure panel; the overlay and spinner keep their current visibility, so
        // the spinner stays GONE after showLoadFailView.
        if (loadingView != null) {
            loadfailView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取地址
     */
    protected void getLocation(final TextView tvLocation) {
        //如果SDK大于等于23  需要获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //定位权限申请
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                }

                // A denied location permission opens the permission help dialog; below API 23 no
                // request is made at all.
                @Override
                public void onDenied(String permission) {
                    showPermissionsHelpDialog();
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to PermissionsManager so pending requests made through it, such as the
        // one in getLocation, can be resolved.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * 邀请好友相关内容
     *
     * @param flag
     */
    public void initPopupWindowView(String flag) {
        // Acts as a toggle: a showing popup is dismissed, otherwise a new one is built and shown.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The progress dialog and share listener are built once and shared by every later
            // popup; the listener shows the dialog when a share starts and closes it on result,
            // error or cancel, each time with a toast.
            if (umShareListener == null || mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("正在加载,请稍后...");
                umShareListener = new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        SocializeUtils.safeShowDialog(mProgressDialog);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Toast.makeText(BaseCompatActivity.this.getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                        SocializeUtils.safeCloseDialog(mProgressDialog);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(BaseCompatActivity.this.getApplicationContext(), "分享失败: 未安装此应用或者网络不好", Toast.LENGTH_LONG).show();
                        SocializeUtils.safeCloseDialog(mProgressDialog);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(BaseCompatActivity.this.getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
                        SocializeUtils.safeCloseDialog(mProgressDialog);
                    }
                };
            }
            View customView = this.getLayoutInflater().inflate(R.layout.view_invitefriend, null, false);
            popupWindow = new PopupWindow(customView,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            ColorDrawable cd = new ColorDrawable(0xb0000000);
            popupWindow.setBackgroundDrawable(cd);

            popupWindow.setAnimationStyle(R.style.invitefriend_animation);
            // showAtLocation takes its window from iv_title_search, so the current layout must
            // contain that id; the popup sits at the bottom of that window with zero offsets.
            popupWindow.showAtLocation((View) findViewById(R.id.iv_title_search),
                    Gravity.BOTTOM, 0, 0);

            // A touch that reaches the popup's content view dismisses it and clears the field, so
            // the next initPopupWindowView call builds a fresh popup; returning false leaves the
            // event unconsumed.
            customView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });
            /**  QQ好友的分享 */
            ImageView qqBtn = (ImageView) customView.findViewById(R.id.share_qq);
            // The QQ, QQ Zone, WeChat and WeChat Moments buttons each start a share through
            // doShareWeb with their own platform; the SMS button only shows a toast.
            qqBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    doShareWeb(SHARE_MEDIA.QQ);
                }
            });
            /**  QQ空间的分享 */
            ImageView qzoneBtn = (ImageView) customView.findViewById(R.id.share_qzone);
            qzoneBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    doShareWeb(SHARE_MEDIA.QZONE);
                }
            });
            /**  短信的分享 */
            ImageView smsBtn = (ImageView) customView.findViewById(R.id.share_sms);
            smsBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    Toast.makeText(BaseCompatActivity.this.getApplicationContext(), "暂不支持此功能", Toast.LENGTH_LONG).show();
                }
            });
            /**  微信好友的分享 */
            ImageView wechatBtn = (ImageView) customView.findViewById(R.id.share_wechat);
            wechatBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    doShareWeb(SHARE_MEDIA.WEIXIN);
                }
            });

            /**  微信朋友圈的分享 */
            ImageView timelineBtn = (ImageView) customView.findViewById(R.id.share_wechattimeline);
            timelineBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    doShareWeb(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            });
        }

    }

    /**
     * 分享具体实现
     */
    private void doShareWeb(SHARE_MEDIA platform) {
        // Recording the platform turns on result forwarding in onActivityResult.
        this.platform = platform;
        // QQ receives an image, a QR code built by EncodingUtils with the launcher icon passed in;
        // every other platform receives a fixed text message. Both paths use umShareListener,
        // which initPopupWindowView creates before any share button exists.
        if (platform == SHARE_MEDIA.QQ) {
            UMImage umImage = new UMImage(getApplicationContext(), EncodingUtils.createQRCode("http://download.example/android/app.apk", 500, 500,
                    BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher)));
            new ShareAction(this).setPlatform(platform).withMedia(umImage).setCallback(umShareListener).share();
        } else {
            new ShareAction(this).setPlatform(platform).withText("\u8fd9\u662f\u4e00\u4e2a\u80fd\u5373\u65f6\u901a\u8baf\u7684\u7f51\u7edc\u793e\u533a\uff0c\u8ba9\u6709\u5171\u540c\u5174\u8da3\u7231\u597d\u7684\u7528\u6237\u80fd\u591f\u5373\u65f6\u901a\u8baf\uff0c\u8ba9\u7c89\u4e1d\u4e0e\u660e\u661f\u5927\u5496\u80fd\u66f4\u597d\u7684\u4e92\u52a8\uff0c\u8ba9\u7f51\u7ea2\u660e\u661f\u80fd\u7ba1\u7406\u81ea\u5df1\u7684\u7c89\u4e1d\u7ef4\u62a4\u81ea\u5df1\u7684\u54c1\u724c\u4ef7\u503c\u3002  \u4e0b\u8f7d\u5730\u5740: http://download.example/android/app.apk").setCallback(umShareListener).share();
        }
    }

    protected void loadData(String createGsonStr, String url, final MyCustomCallBacksdState
            myCustomCallBack) {
        // The request body is one form field, param, holding the caller's JSON string.
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);
        // When isNetworkAvailable returns 0, no request is made and the callback is never invoked.
        if (CommonUtils.isNetworkAvailable(ct) !=
                0) {
            Xutil.Post(url, map, new
                    MyCallBack<String>(ct) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            // An empty response is ignored. Otherwise it is parsed as
                            // AddFriendsJson, and data.msg is serialised back to JSON and passed
                            // with the response code, so the caller decides what a non-zero code
                            // means.
                            if (!TextUtils.isEmpty(result)) {
                                AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result,
                                        AddFriendsJson.class);
                                // Exceptions while reading data, or thrown by the caller's
                                // onSuccess, are caught and shown as the data_exception toast.
                                try {
                                    ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                    myCustomCallBack.onSuccess(GsonTools.createGsonString(data.getMsg
                                            ()), addFriendsJson.getCode());
                                } catch (Exception e) {
                                    ToastManager.toast(ct, R.string.data_exception, 1000);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // Errors are left to MyCallBack's default handling; the caller's
                            // callback is not notified.
                            super.onError(ex, isOnCallback);
                        }
                    });
        }
    }

    /**
     * Same request and parsing as the overload above, but the callback receives only the msg JSON,
     * without the response code.
     */
    protected void loadData(String createGsonStr, String url, final MyCustomCallBack
            myCustomCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);
        if (CommonUtils.isNetworkAvailable(ct) !=
                0) {
            Xutil.Post(url, map, new
                    MyCallBack<String>(ct) {
                        @Override
                        public void onSuccess(String result) {
                            super.onSuccess(result);
                            if (!TextUtils.isEmpty(result)) {
                                AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result,
                                        AddFriendsJson.class);
                                try {
                                    ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                    myCustomCallBack.onSuccess(GsonTools.createGsonString(data.getMsg
                                            ()));
                                } catch (Exception e) {
                                    ToastManager.toast(ct, R.string.data_exception, 1000);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI only once doShareWeb has recorded a platform;
        // platform is never reset, so every later result is forwarded too.
        if (platform != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys step STREAM_MUSIC up or down by one with the system volume UI shown, and the
        // event still falls through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager manager = (AudioManager)
                    getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager
                    .FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);
            manager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager
                    .FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Back on key-down hides the keyboard and finishes through AppManager with the
            // right-slide exit; returning true keeps the default back handling from running.
            KeyboardUtils.hideKeyboard(AppManager.getAppManager().currentAppCompatActivity());
            AppManager.getAppManager().finishAppCompatActivity(this);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    public boolean isOnMainThread() {
        // True on the main thread, found by comparing the current thread's Looper with the main
        // Looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
