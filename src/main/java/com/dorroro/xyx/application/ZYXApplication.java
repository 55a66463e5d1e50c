/*
 * Application subclass that, on start, initialises xUtils, the database helper's context, the
 * screen size, the device id and a job queue. It also holds the signed-in user's fields as static
 * state shared across the app. The static getters return the context and job manager, which are
 * set only once onCreate has run. updateUserSignature changes the in-memory signature and the
 * stored user record together.
 */
package com.dorroro.xyx.application;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dorroro.xyx.bean.db.user.UserInfo;
import com.dorroro.xyx.xutils.db.DbHelper;
import com.path.android.jobqueue.JobManager;
import com.path.android.jobqueue.config.Configuration;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.x;

/**
 * 应用入口：初始化 xUtils、屏幕尺寸、设备号和后台任务队列，并保存当前登录用户的信息
 * (登录/启动时由 AppStartActivity、UserInfoMode 从 "login" 库中激活的用户填入)。
 * 不在这里连接服务器，聊天连接由 UploadService 建立。
 */
public class ZYXApplication extends Application {

    /** 当前用户账号(userid) */
    public static String useId;
    /** 当前用户数字 id(聊天 uid) */
    public static int id;
    public static String passwd;
    public static String head_url;
    public static String nickName;
    /** 个人简介 */
    public static String signature_content;
    public static int screenWidth;
    public static int screenHeight;
    /** 设备号(登录时上传) */
    public static String device_id;

    private static ZYXApplication instance;
    private static JobManager jobManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so getContext already returns this instance to any code run during the
        // rest of this setup.
        instance = this;
        x.Ext.init(this);
        // DbHelper takes its context from this static field, so it must be set before any database
        // access such as updateUserSignature.
        DbHelper.mContext = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        device_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        configureJobManager();
    }

    // 统计任务队列：至少 1 个、最多 3 个消费线程，每个线程空闲 120 秒后退出
    private void configureJobManager() {
        Configuration configuration = new Configuration.Builder(this)
                .minConsumerCount(1)
                .maxConsumerCount(3)
                .loadFactor(3)
                .consumerKeepAlive(120)
                .build();
        jobManager = new JobManager(this, configuration);
    }

    public static Context getContext() {
        return instance;
    }

    public static JobManager getJobManager() {
        return jobManager;
    }

    public static int getId() {
        return id;
    }

    /**
     * 更新当前用户的个人简介，并写入 "login" 库中该用户的记录(下次启动时回显)
     */
    public static void updateUserSignature(String signature) {
        signature_content = signature;
        // The in-memory field is already updated, so it keeps the new text even if the database
        // write throws. The update touches only the signature column of rows whose user_id equals
        // useId.
        DbManager manager = DbHelper.getFriendInfoDatabase(getContext(), "login");
        try {
            manager.update(UserInfo.class, WhereBuilder.b("user_id", "=", useId),
                    new KeyValue("signature", signature));
        } catch (Exception e) {
            // Failures are only logged, and the caller gets no sign that the stored record kept
            // its old value.
            e.printStackTrace();
        }
    }
}
