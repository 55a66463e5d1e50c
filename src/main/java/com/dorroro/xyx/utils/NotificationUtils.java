/*
 * Builds and posts a chat notification with a custom layout showing a sender avatar, a title, the
 * sender name and the message text. sendNotification picks the builder by SDK level: on Android
 * 8.0 and later it first registers the high-importance channel and then uses
 * getChannelNotification, while earlier versions use getNotification_25. Both builders take the
 * avatar from BitmapCache or load it with Glide, fall back to the launcher icon, and attach a
 * broadcast carrying a ChatFlagInfo for the sender. The NotificationManager is looked up lazily
 * and kept per instance.
 */
package com.dorroro.xyx.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.common.ChatFlagInfo;
import com.dorroro.xyx.bean.common.ChatPattern;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.cache.BitmapCache;

public class NotificationUtils extends ContextWrapper {
    /**
     * Channel id and user-visible name; the 8.0 builder passes the literal "channel_1", which has
     * to stay equal to id for its notifications to use this channel.
     */
    public static final String id = "channel_1";
    public static final String name = "channel_name_1";
    private NotificationManager manager;

    public NotificationUtils(Context base) {
        super(base);
    }

    // 创建一个通道
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createNotificationChannel() {
        // Creating a channel whose id already exists does not change its importance, so calling
        // this before every post keeps the existing channel settings.
        NotificationChannel channel = new NotificationChannel(id, name,
                NotificationManager.IMPORTANCE_HIGH);
        getManager().createNotificationChannel(channel);
    }

    // 获取 NotificationManager 对象
    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    /**
     * 8.0之后
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getChannelNotification(int uid, String userid, String title, String name, String content, String url) {
        // Requires Android 8.0. The icon slot always shows the launcher icon, while notice_img
        // shows the sender avatar.
        RemoteViews view_custom = new RemoteViews(getApplicationContext().getPackageName(), R.layout.activity_notification_acitivity);
        view_custom.setImageViewResource(R.id.notice_icon_img, R.drawable.ic_launcher);
        Bitmap bitmap = null;
        try {
            // The cache is checked first; on a miss Glide loads the full-size image and get()
            // waits for it, so this call blocks the current thread, and the result is cached under
            // the url. Any failure leaves bitmap null.
            bitmap = BitmapCache.getInstance().getBitmap(url);
            if (bitmap == null) {
                bitmap = Glide.with(getApplicationContext())
                        .load(url)
                        .asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                BitmapCache.getInstance().putBitmap(url, bitmap);
            }
        } catch (Exception e) {
        }
        // With no bitmap, meaning a cache miss and a failed load, the avatar slot shows the
        // launcher icon.
        if (bitmap != null) {
            view_custom.setImageViewBitmap(R.id.notice_img, bitmap);
        } else {
            view_custom.setImageViewResource(R.id.notice_img, R.drawable.ic_launcher);
        }


        //修改自定义View中的文本
        view_custom.setTextViewText(R.id.notice_txt_0ne, "星易讯★" + title);
        view_custom.setTextViewText(R.id.notice_txt1, name);
        view_custom.setTextViewText(R.id.notice_txt2, content);

        // Describes the sender, from uid, userid, name and avatar url, so the broadcast receiver
        // can open a common chat with them.
        FriendInfo friendInfo = new FriendInfo();
        friendInfo.setId(uid);
        friendInfo.setFriendName(name);
        friendInfo.setUserId(userid);
        friendInfo.setImageUrl(url);
        ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.COMMON_CHAT, friendInfo);

        // Tapping sends a broadcast with action "static_main_broadcast" rather than starting an
        // activity. The fixed request code 4 with FLAG_CANCEL_CURRENT cancels the previous
        // PendingIntent, so only the newest ChatFlagInfo is delivered.
        Intent intent = new Intent("static_main_broadcast");
        intent.putExtra("ChatFlagInfo", chatFlagInfo);
        return new Notification.Builder(getApplicationContext(),"channel_1")
                .setCustomContentView(view_custom)
                .setContentIntent(PendingIntent.getBroadcast(getApplicationContext(), 4, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setTicker("有新资讯")
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(false)
                .setSmallIcon(android.R.drawable.stat_notify_more)
                .setAutoCancel(true);

    }

    /**
     * 8.0以前
     */

    public NotificationCompat.Builder getNotification_25(int uid, String userid, String title, String name, String content, String url) {
        // Pre-8.0 counterpart with the same layout, avatar lookup and tap broadcast; it has no
        // channel, sets the view with setContent and uses the launcher icon as small icon.
        RemoteViews view_custom = new RemoteViews(getApplicationContext().getPackageName(), R.layout.activity_notification_acitivity);
        view_custom.setImageViewResource(R.id.notice_icon_img, R.drawable.ic_launcher);
        Bitmap bitmap = null;
        try {
            bitmap = BitmapCache.getInstance().getBitmap(url);
            if (bitmap == null) {
                bitmap = Glide.with(getApplicationContext())
                        .load(url)
                        .asBitmap().into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                BitmapCache.getInstance().putBitmap(url, bitmap);
            }
        } catch (Exception e) {
        }
        if (bitmap != null) {
            view_custom.setImageViewBitmap(R.id.notice_img, bitmap);
        } else {
            view_custom.setImageViewResource(R.id.notice_img, R.drawable.ic_launcher);
        }

        //修改自定义View中的文本
        view_custom.setTextViewText(R.id.notice_txt_0ne, "星易讯★" + title);
        view_custom.setTextViewText(R.id.notice_txt1, name);
        view_custom.setTextViewText(R.id.notice_txt2, content);

        FriendInfo friendInfo = new FriendInfo();
        friendInfo.setId(uid);
        friendInfo.setFriendName(name);
        friendInfo.setUserId(userid);
        friendInfo.setImageUrl(url);
        ChatFlagInfo chatFlagInfo = new ChatFlagInfo(ChatPattern.COMMON_CHAT, friendInfo);

        Intent intent = new Intent("static_main_broadcast");
        intent.putExtra("ChatFlagInfo", chatFlagInfo);

        return new NotificationCompat.Builder(getApplicationContext())
                .setContent(view_custom)
                .setContentIntent(PendingIntent.getBroadcast(getApplicationContext(), 4, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setTicker("有新资讯")
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(false)
                .setSmallIcon(R.drawable.ic_launcher);


    }

    /**
     * Both branches post with id 1, so each new notification replaces the one shown before instead
     * of stacking.
     */
    public void sendNotification(int uid, String userid, String title, String name, String content, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
            Notification notification = getChannelNotification(uid, userid, title, name, content, url).build();
            getManager().notify(1, notification);
        } else {
            Notification notification = getNotification_25(uid, userid, title, name, content, url).build();
            getManager().notify(1, notification);
        }


    }

    /**
     * 发送通知
     */
    public static void sendNotification(Context ct, int uid, String userid, String title, String name, String content, String url) {
        // Creates a fresh wrapper on every call, so the cached NotificationManager is not reused
        // between calls.
        NotificationUtils notificationUtils = new NotificationUtils(ct);
        notificationUtils.sendNotification(uid, userid, title, name, content, url);
    }
}
