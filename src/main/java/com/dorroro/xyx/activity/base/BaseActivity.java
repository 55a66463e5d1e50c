/*
 * Abstract base for the app's screens. onCreate registers the activity with AppManager, calls
 * initView, tints the status bar on API 19 and later, subscribes to EventBus if isRegister says
 * so, looks up the shared loading and fail views, then calls initTitle and initData in that order.
 * Subclasses supply those three hooks plus processClick, which receives every click after the
 * shared back-arrow handling. The class also provides animated navigation helpers, toast and
 * progress-dialog wrappers, a loading/fail overlay, and a share popup whose results come back
 * through onActivityResult. It also has POST helpers that unwrap a JSON envelope before calling
 * back, and key handling for volume and back with a double-press exit on the main screen.
 */
package com.dorroro.xyx.activity.base;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;
import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.MainActivity;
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
import com.dorroro.xyx.utils.UIHelper;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate and used as the context for toasts, dialogs and network checks.
     */
    protected Context ct;

    /**
     * Filled only when a subclass calls initTitleBar. Until then these are null, and any of them
     * stays null if the layout lacks that id.
     */
    protected TextView tvTitleName;
    protected ImageView ivTitlePhotograph;
    protected ImageView ivTitleSearch;
    protected ImageView ivTitleAdd;
    protected ImageView ivTitleMainBack;
    protected TextView tvTitleRight;
    protected View viewTitleSplitStart;
    protected View viewTitleSplitEnd;

    /**
     * Looked up only after initView has run, so each is non-null only if the subclass layout
     * contains that id. The overlay methods below check loadingView before touching these views.
     */
    protected View loadingView;
    protected LinearLayout loadfailView;
    private ProgressBar pb_loading;

    protected RnjDataMsgArea mRnjDataMsgArea;

    /**
     * Created on the first showProgressDialog and reused afterwards, so a later call's message
     * does not replace the text the dialog was first built with.
     */
    protected CustomProgressDialog dialog;

    protected ZYXApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so that AppManager can finish this activity from onClick, onKeyDown and
        // onDestroy.
        AppManager.getAppManager().addActivity(this);

        ct = this;

        // initView runs before the lookups of loading_view, pb_loading and ll_load_fail, so those
        // views can be found in the layout it sets.
        initView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusBar();
        }
        // onDestroy reads isRegister again, so it must return the same value there for each
        // register to be matched by an unregister.
        if (isRegister()) {
            EventBus.getDefault().register(this);
        }

        loadingView = findViewById(R.id.loading_view);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        loadfailView = (LinearLayout) findViewById(R.id.ll_load_fail);

        initTitle();

        initData();
    }

    /**
     * Called from onCreate only on API 19 and later. Override it to change or skip the tint.
     */
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.statusbar_color), 50);

    }

    /**
     * 是否注册 EventBus 事件订阅
     */
    protected boolean isRegister() {
        // Defaults to false. A subclass with EventBus subscriber methods overrides this to return
        // true.
        return false;
    }

    protected abstract void initView();


    /**
     * Optional helper that the base never calls itself. It looks up the shared title-bar views and
     * hides every one except the title text, so each screen re-shows only the controls it needs.
     * Each view is null-checked because a layout may omit any of them.
     */
    protected void initTitleBar() {
        /*
        * title*/
        tvTitleName = (TextView) findViewById(R.id.tv_title_name);
        ivTitlePhotograph = (ImageView) findViewById(R.id.iv_title_photograph);
        ivTitleSearch = (ImageView) findViewById(R.id.iv_title_search);
        ivTitleAdd = (ImageView) findViewById(R.id.iv_title_add);
        ivTitleMainBack = (ImageView) findViewById(R.id.iv_title_main_back);
        viewTitleSplitStart = findViewById(R.id.view_title_split_start);
        viewTitleSplitEnd = findViewById(R.id.view_title_split_end);
        tvTitleRight = (TextView) findViewById(R.id.tv_title_right);
        if (ivTitlePhotograph != null)
            ivTitlePhotograph.setVisibility(View.GONE);
        if (ivTitleSearch != null)
            ivTitleSearch.setVisibility(View.GONE);
        if (ivTitleAdd != null)
            ivTitleAdd.setVisibility(View.GONE);
        if (ivTitleMainBack != null)
            ivTitleMainBack.setVisibility(View.GONE);
        if (viewTitleSplitStart != null)
            viewTitleSplitStart.setVisibility(View.GONE);
        if (viewTitleSplitEnd != null)
            viewTitleSplitEnd.setVisibility(View.GONE);
        if (tvTitleRight != null)
            tvTitleRight.setVisibility(View.GONE);

    }

    protected abstract void initTitle();


    protected abstract void initData();


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Closing the share popup here keeps it from staying on screen after the activity leaves
        // the foreground.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
        // Guarded by the same isRegister check as onCreate, and runs after super.onDestroy.
        if (isRegister()) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The title-bar back arrow hides the keyboard of AppManager's current activity,
            // finishes this activity through AppManager and plays the push_right pair. The click
            // then still falls through to processClick.
            case R.id.iv_title_main_back:
                KeyboardUtils.hideKeyboard(AppManager.getAppManager().currentActivity());
                AppManager.getAppManager().finishActivity(this);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            default:
                break;
        }

        // Every click reaches processClick, including the back arrow after the finish above has
        // been requested.
        processClick(v);
    }

    protected abstract void processClick(View v);


    /**
     * Starts c1 from the application context and plays the push_left pair, the same pair used by
     * the other forward-navigation helpers.
     */
    protected void startActivity(Class c1) {
        Intent intent = new Intent(getApplicationContext(), c1);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 启动activity
     */
    public void startActivityForIntent(Intent intent) {
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

    }

    /**
     * 启动activity
     */
    protected void startNewActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 结束当前activity
     */
    protected void finishCurrentActivity(Activity activity) {
        // Finishes the given activity but applies the transition to this one, so pass this to get
        // the push_right exit animation.
        activity.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    public void showToast(String s) {
        // Uses a duration of 1000, handed to ToastManager.
        showToast(s, 1000);
    }

    protected void showToast(String s, int time) {
        ToastManager.toast(ct, s, time);
    }

    protected void showProgressDialog(String msg) {
        // The dialog is built only once, so msg takes effect only on the first call.
        if (dialog == null && ct != null) {
            dialog = (CustomProgressDialog) DialogUtil.createProgressDialog(ct, msg);
        }
        dialog.show();
    }

    protected void showPermissionsHelpDialog() {
        // A new help dialog is shown on each call. getLocation calls this when a permission is
        // denied.
        new PermissionsHelpDialog(ct).show();
    }

    protected void showPermissionsHelpDialog(boolean isGuidePage) {
        new PermissionsHelpDialog(ct, isGuidePage).show();
    }

    protected void closeProgressDialog() {
        // Does nothing if showProgressDialog was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示 loadingview
     */
    public void showLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消 loadingview
     */
    public void dismissLoadingView() {
        if (loadingView != null) {
            // INVISIBLE rather than GONE, so the overlay keeps its space in the layout.
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 显示加载失败 view
     */
    public void showLoadFailView() {
        // Reuses the loading overlay for the failure state: the overlay is shown, its spinner is
        // set to GONE and the fail layout inside it is shown.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            pb_loading.setVisibility(View.GONE);
            loadfailView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取消加载失败 view
     */
    public void dismissLoadFailView() {
        if (loadingView != null) {
            // Only the fail layout is hidden. The overlay and the spinner keep their current
            // visibility, so call dismissLoadingView as well to clear the screen.
            loadfailView.setVisibility(View.INVISIBLE);
        }
    }

    protected void getLocation(TextView tvLocation) {
        // Fine and coarse location are requested only on API 23 and later. A grant takes no
        // further action here, and a denial shows the help dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                    //权限成功
                }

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
        // Passes the results on so that PermissionsManager can run the PermissionsResultAction
        // registered in getLocation.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * The share popup. It is dismissed in onPause and set to null when a touch on its content
     * closes it.
     */
    private PopupWindow popupWindow;

    public void initPopupWindowView(String operateType) {
        // Toggles the popup: a popup that is showing is dismissed, otherwise a new popup is
        // inflated and shown at the bottom.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {

            // The listener and the progress dialog are built once and then reused. The listener
            // shows the dialog when a share starts, and closes it with a success, failure or
            // cancel toast.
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
                        Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_LONG).show();
                        SocializeUtils.safeCloseDialog(mProgressDialog);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Toast.makeText(getApplicationContext(), "分享失败: 未安装此应用或者网络不好", Toast.LENGTH_LONG).show();
                        SocializeUtils.safeCloseDialog(mProgressDialog);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Toast.makeText(getApplicationContext(), "分享取消", Toast.LENGTH_LONG).show();
                        SocializeUtils.safeCloseDialog(mProgressDialog);
                    }
                };
            }


            View contentView = getLayoutInflater().inflate(
                    R.layout.view_invitefriend, null, false);
            // Full width and content height.
            popupWindow = new PopupWindow(
                    contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            //点击外部popueWindow消失
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            // 0xB0000000 is ARGB, a translucent black. A background drawable lets focusable popups
            // close on outside touches on older platform versions.
            ColorDrawable cd = new ColorDrawable(0xB0000000);
            popupWindow.setBackgroundDrawable(cd);
            popupWindow.setAnimationStyle(R.style.invitefriend_animation);
            // Uses the window of the title search icon as the parent, so the activity layout must
            // contain iv_title_search.
            popupWindow.showAtLocation((View) findViewById(R.id.iv_title_search), Gravity.BOTTOM, 0, 0);
            // A touch delivered to the content view dismisses the popup and clears the field, so
            // the next call builds a new popup.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                    return false;
                }
            });
            ImageView share_qq = (ImageView) contentView.findViewById(R.id.share_qq);
            share_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    doShareWeb(SHARE_MEDIA.QQ);
                }
            });
            ImageView share_qzone = (ImageView) contentView.findViewById(R.id.share_qzone);
            share_qzone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    doShareWeb(SHARE_MEDIA.QZONE);
                }
            });
            ImageView share_sms = (ImageView) contentView.findViewById(R.id.share_sms);
            share_sms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The SMS button only shows a not-supported toast and shares nothing.
                    Toast.makeText(getApplicationContext(), "暂不支持此功能", Toast.LENGTH_LONG).show();
                }
            });
            ImageView share_wechat = (ImageView) contentView.findViewById(R.id.share_wechat);
            share_wechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    doShareWeb(SHARE_MEDIA.WEIXIN);
                }
            });
            ImageView share_wechattimeline = (ImageView) contentView.findViewById(R.id.share_wechattimeline);
            share_wechattimeline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    doShareWeb(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            });
        }

    }

    private UMShareListener umShareListener;
    private ProgressDialog mProgressDialog;

    private void doShareWeb(SHARE_MEDIA type) {
        // Remembered so that onActivityResult knows a share has started and forwards results to
        // the share API.
        platform = type;

        String title = "星易讯";
        String descr = "这是一个能即时通讯的网络社区，让有共同兴趣爱好的用户能够即时通讯，让粉丝与明星大咖能更好的互动，让网红明星能管理自己的粉丝维护自己的品牌价值。";
        String url = "http://www.app-share.example";//微博分享时descr 参数无效


        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setThumb(new UMImage(getApplicationContext(), R.drawable.icon_share));  //缩略图
        web.setDescription(descr);//描述

        // Shares a web link card with a title, thumbnail and description to the chosen platform.
        // Progress and result reach umShareListener.
        new ShareAction(this).setPlatform(type)
                .setCallback(umShareListener)//回调监听器
                .withMedia(web)
                .share();
    }

    /**
     * 数据拉取
     *
     * @param jsonRequestData
     */
    protected void loadData(final String jsonRequestData, String url, final MyCustomCallBacksdState myCustomCallBack) {
        // The JSON request string is sent as the single form field param. When the network check
        // returns 0, no request is made and the callback never fires.
        Map<String, Object> map = new HashMap<>();
        map.put("param", jsonRequestData);
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(url, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        // The body is parsed as an envelope. Its data.msg object is turned back
                        // into JSON and passed on with the envelope code, so the caller parses msg
                        // into its own type. For example, if data.msg is a list of two objects,
                        // the callback gets that two-element JSON array as text. An empty body
                        // fires no callback.
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // A null bean, data or msg, or an exception thrown by the caller's own
                        // onSuccess, shows the data exception toast instead.
                        try {
                            ReleaseNewThingsJsonData data = addFriendsJson.getData();
                            Object r = data.getMsg();
                            String createGsonString = GsonTools.createGsonString(r);
                            myCustomCallBack.onSuccess(createGsonString, addFriendsJson.getCode());
                        } catch (Exception e) {
                            ToastManager.toast(ct, R.string.data_exception, 1000);
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Error handling is left to MyCallBack, and the caller's callback is not
                    // invoked.
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }


    /**
     * Static form for callers without an activity instance. The context is used for the network
     * check and the request callback. Same rules as loadData: no callback when offline, on an
     * empty body, on a parse failure (the data exception toast shows) or on a request error.
     */
    public static void sloadData(final Context mContext, final String jsonRequestData, String url, final MyCustomCallBack myCustomCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("param", jsonRequestData);
        if (CommonUtils.isNetworkAvailable(mContext) != 0) {
            Xutil.Post(url, map, new MyCallBack<String>(mContext) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        try {
                            ReleaseNewThingsJsonData data = addFriendsJson.getData();
                            Object r = data.getMsg();
                            String createGsonString = GsonTools.createGsonString(r);
                            // The envelope code is dropped here, unlike the state-callback variant
                            // of loadData.
                            myCustomCallBack.onSuccess(createGsonString);
                        } catch (Exception e) {
                            ToastManager.toast(mContext, R.string.data_exception, 1000);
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


    /**
     * 数据拉取
     */
    protected void loadData(final String jsonRequestData, String url, final MyCustomCallBack myCustomCallBack) {
        // Same flow as the state-callback loadData above, but the callback receives only the msg
        // JSON, without the code.
        Map<String, Object> map = new HashMap<>();
        map.put("param", jsonRequestData);
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(url, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        try {
                            ReleaseNewThingsJsonData data = addFriendsJson.getData();
                            Object r = data.getMsg();
                            String createGsonString = GsonTools.createGsonString(r);
                            myCustomCallBack.onSuccess(createGsonString);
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
        // Results are forwarded to the share API only once a share has started. platform is never
        // cleared, so every later result is forwarded too.
        if (platform != null) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        }
    }

    private SHARE_MEDIA platform = null;

    /**
     * Hook that the back key runs just before a screen other than the main one is finished. It is
     * empty by default.
     */
    protected void keyCodeback() {

    }

    /**
     * Time of the last back press on the main screen that showed the exit hint. It starts at 0, so
     * the first press always shows the hint.
     */
    private long exitTime;

    /**
     * 按键响应：音量键调节媒体音量，返回键结束当前页面（主页需再按一次才退出程序）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Steps the music stream by one, and FLAG_SHOW_UI shows the system volume panel. The
            // volume key then still goes to super.onKeyDown.
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume + 1, AudioManager.FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume - 1, AudioManager.FLAG_SHOW_UI);
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this instanceof MainActivity) {

                // For example, a first press at 10000 ms shows the hint and sets exitTime. A
                // second press at 11500 ms, 1500 ms later, calls AppExit. A second press at 12500
                // ms, 2500 ms later, shows the hint again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    UIHelper.ToastMessageWithImage(getApplicationContext(), "再按一次退出程序", R.drawable.icon_info);
                    exitTime = System.currentTimeMillis();
                } else {
                    AppManager.getAppManager().AppExit(getApplicationContext());
                }
                return true;
            }
            // Other screens run keyCodeback, finish through AppManager and play the push_right
            // pair.
            keyCodeback();
            AppManager.getAppManager().finishActivity(this);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
