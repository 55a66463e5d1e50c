/*
 * Opens and caches xUtils database managers. One app-wide database sits at the default location.
 * Per-user chat and friend databases sit in a folder named user_ plus ZYXApplication.useId under
 * the context's database path. Per-user managers are cached in static fields along with the folder
 * name they were opened for, so a change of useId makes the next call close the old manager and
 * open the new user's. copyDatabase places a bundled asset database and records success in a
 * preference.
 */
package com.dorroro.xyx.xutils.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.application.ZYXApplication;
import com.dorroro.xyx.bean.db.FriendInfo;
import com.dorroro.xyx.utils.SharePrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

public class DbHelper {
    public static org.xutils.DbManager dbHelperConfig;
    /**
     * Fallback context for getChatInfoDatabase when the caller passes null; it must be assigned
     * before any such call, or no database is returned.
     */
    public static Context   mContext ;
    /**
     * Chat manager for the user folder named in current_flag_chat_info.
     */
    private  static  org.xutils.DbManager dbManagerChatInfo = null ;
    private  static  org.xutils.DbManager dbManagerFriendInfo = null ;
    /**
     * Manager for friendInfo.db in the shared user_ folder; it is created once and never closed
     * here.
     */
    private  static  org.xutils.DbManager dbManagerFriendInfoShared = null ;

    /**
     * Folder name, such as user_7, that the cached manager belongs to; it is compared with the
     * current user's name to detect a switch.
     */
    private static String current_flag_chat_info = "" ;
    private static String current_flag_friend_info = "" ;
    public static final String APP_NAME = "/xingyixun";
    public static org.xutils.DbManager getCitysDatabaseDatas() {
        synchronized (DbHelper.class) {
            // Checked inside the lock so that concurrent first calls build only one manager, using
            // the default directory and version 1.
            if (dbHelperConfig == null) {
                org.xutils.DbManager.DaoConfig  daoConfig = new org.xutils.DbManager.DaoConfig()
                        .setDbName("XYXDatabase.db")
                                // 设置数据库版本,每次启动应用时都会检查该版本号,
                                // 发现数据库版本提高后会执行DbUpgradeListener
                        .setDbVersion(1)
                        .setDbUpgradeListener(new org.xutils.DbManager.DbUpgradeListener() {
                            // The hook is empty, so a version increase runs no migration from this
                            // code.
                            @Override
                            public void onUpgrade(org.xutils.DbManager db, int oldVersion, int newVersion) {

                            }
                        });
                dbHelperConfig = x.getDb(daoConfig);
            }
            return dbHelperConfig;
        }
    }

    /**
     *  获取用户聊天消息的数据库
     *  当前用户，每个用户一个文件夹
     * @param ct
     * @return
     */
    public static org.xutils.DbManager getChatInfoDatabase(Context ct  ) {
        // useId 7 gives user_7, which is both the folder name and the cache key.
        String persionName  = "user_" + ZYXApplication.useId;
        if(ct == null )
        {
            ct = DbHelper.mContext ;
        }
        File dbFile  = null ;
        try {
            // The resolved path is used as the folder that holds chat_info.db. If both ct and
            // mContext are null, the exception thrown here is caught and dbFile stays null.
            dbFile = ct.getDatabasePath(persionName);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if (dbFile == null) {
            return null;
        }
        // mkdir creates only the parent, the app's database directory, and not the user_ folder
        // itself.
        if (!dbFile.exists() && !dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdir();
        }
        synchronized (DbHelper.class) {
            // A manager is cached for user_7 and useId is now 9: user_9 fails this equality, so
            // the user_7 manager is closed and a user_9 one is built.
            if(dbManagerChatInfo == null  || !current_flag_chat_info.equals(persionName))
            {
                if( dbManagerChatInfo  != null)
                {
                    try {
                        // A close failure is only logged, so the switch to the new user still goes
                        // ahead.
                        dbManagerChatInfo.close();
                    }catch ( Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                org.xutils.DbManager.DaoConfig daoConfig = new org.xutils.DbManager.DaoConfig()
                        .setDbName("chat_info.db")
                        .setDbDir(dbFile)
                                // 设置数据库版本,每次启动应用时都会检查该版本号,
                                // 发现数据库版本提高后会执行DbUpgradeListener
                        .setDbVersion(1)
                        .setDbUpgradeListener(new org.xutils.DbManager.DbUpgradeListener() {
                            @Override
                            public void onUpgrade(org.xutils.DbManager db, int oldVersion, int newVersion) {

                            }
                        });
                dbManagerChatInfo = x.getDb(daoConfig);
                current_flag_chat_info = persionName ;
            }
            return dbManagerChatInfo;
        }
    }
    public static org.xutils.DbManager getChatInfoDatabase(Context ct ,String dbName)
    {
        // Uses the same folder rules as the one-argument overload, but the file is dbName plus
        // .db, so a gives a.db. Nothing is cached: each call builds a fresh config and returns
        // x.getDb's result directly.
        String persionName  = "user_" + ZYXApplication.useId;
        if(ct == null )
        {
            ct = DbHelper.mContext ;
        }
        File dbFile  = null ;
        try {
            dbFile = ct.getDatabasePath(persionName);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if (dbFile == null) {
            return null;
        }
        if (!dbFile.exists() && !dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdir();
        }
        synchronized (DbHelper.class) {
            org.xutils.DbManager.DaoConfig daoConfig = new org.xutils.DbManager.DaoConfig()
                    .setDbName(dbName+".db")
                    .setDbDir(dbFile)
                            // 设置数据库版本,每次启动应用时都会检查该版本号,
                            // 发现数据库版本提高后会执行DbUpgradeListener
                    .setDbVersion(1)
                    .setDbUpgradeListener(new org.xutils.DbManager.DbUpgradeListener() {
                        @Override
                        public void onUpgrade(org.xutils.DbManager db, int oldVersion, int newVersion) {

                        }
                    });
          return  x.getDb(daoConfig);
        }
    }

    /**
     * 获取数据库表的条目个数
     * @param db
     * @param tablename
     * @return
     * @throws DbException
     */
    public static long getTableSize(org.xutils.DbManager db, String tablename) throws DbException {
        // tablename is spliced into the SQL text as given, so it must be a plain table name such
        // as city_info.
        Cursor cur = db.execQuery("select count(*) from "+tablename);
        // count(*) always yields one row, so this succeeds even for an empty table and reads 0.
        cur.moveToFirst();
        long re = cur.getLong(0);
        cur.close();
        return re;
    }



    /**
    * 加载好友信息的数据库
    * @param ct
    * @return
    */
    public static org.xutils.DbManager getFriendInfoDatabase(Context ct) {
        // A null context falls back to ConnectorManager's context rather than mContext, and no
        // exception from the path lookup is caught.
        if(ct == null )
        {
            ct = ConnectorManager.getInstance().getCt() ;
        }
        String persionName  = "user_" + ZYXApplication.useId;
        File dbFile = ct.getDatabasePath(persionName);
        if (!dbFile.exists() && !dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdir();
        }
        synchronized (DbHelper.class) {
            // Caches the per-user manager and flag. The overload below keeps the manager for the
            // shared user_ directory in its own field, so it is not closed here.
            if(dbManagerFriendInfo == null  || !current_flag_friend_info.equals(persionName))
            {
                if( dbManagerFriendInfo  != null)
                {
                    try {
                        dbManagerFriendInfo.close();
                    }catch ( Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                org.xutils.DbManager.DaoConfig daoConfig = new org.xutils.DbManager.DaoConfig()
                        .setDbName("friendInfo.db")
                        .setDbDir(dbFile)
                                // 设置数据库版本,每次启动应用时都会检查该版本号,
                                // 发现数据库版本提高后会执行DbUpgradeListener
                        .setDbVersion(1)
                        .setDbUpgradeListener(new org.xutils.DbManager.DbUpgradeListener() {
                            @Override
                            public void onUpgrade(org.xutils.DbManager db, int oldVersion, int newVersion) {

                            }
                        });
                dbManagerFriendInfo = x.getDb(daoConfig);
                current_flag_friend_info = persionName ;
            }
            return  dbManagerFriendInfo ;
        }

    }
    /**
     * 获取好友数据库中的信息集合
     * @param ct
     * @return
     */
    public static List<FriendInfo> getFriendInfoList(Context ct){
        // The DbException is swallowed, so a failed query returns null rather than an empty list.
        List<FriendInfo> friendInfoList = null ;
        org.xutils.DbManager dbManager = getFriendInfoDatabase(ct);
        try {
            // Sorted on the pinyin_name column, giving alphabetical order by pinyin.
            friendInfoList =  dbManager.selector(FriendInfo.class).orderBy("pinyin_name").findAll();
        } catch (DbException e) {
        }
        return  friendInfoList;
    }
    public static FriendInfo getFriendInfo(Context ct ,int uId)
    {
        List<FriendInfo> friendInfoList = null ;
        org.xutils.DbManager dbManager = getFriendInfoDatabase(ct);
        try {
            friendInfoList = dbManager.selector(FriendInfo.class).where("id","=",uId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        // Exactly one match is required; zero rows, several rows or a failed query all give null.
        if(friendInfoList != null &&   friendInfoList.size() == 1)
        {
            return  friendInfoList.get(0) ;
        }else
        {
            return  null  ;
        }
    }


    /**
     * 加载好友信息的数据库，flag 不为空时不按用户区分目录
     * @return
     * @param ct
     * @param flag
     */
    public static org.xutils.DbManager getFriendInfoDatabase(Context ct, String flag) {
        // Any non-empty flag, whatever its text, selects the shared user_ folder; a null or empty
        // flag keeps the per-user name.
        String  persionName  = "user_" + ZYXApplication.useId;
        if(!TextUtils.isEmpty(flag))
        {
            persionName = "user_";
        }
        // Unlike the one-argument overload, a null ct is not replaced, so callers must pass a
        // context.
        File dbFile = ct.getDatabasePath(persionName);
        if (!dbFile.exists() && !dbFile.getParentFile().exists()) {
            dbFile.getParentFile().mkdir();
        }
        synchronized (DbHelper.class) {
            if(!TextUtils.isEmpty(flag))
            {
                // Built on the first shared request and reused afterwards. It is never checked
                // against useId, so user switches keep the same shared database.
                if(dbManagerFriendInfoShared == null)
                {
                    org.xutils.DbManager.DaoConfig sharedConfig = new org.xutils.DbManager.DaoConfig()
                            .setDbName("friendInfo.db")
                            .setDbDir(dbFile)
                            .setDbVersion(1);
                    dbManagerFriendInfoShared = x.getDb(sharedConfig);
                }
                return dbManagerFriendInfoShared;
            }
            // With no flag, this uses the same field, flag and close-on-switch as the one-argument
            // overload, so both hand out the same manager for a given user.
            if(dbManagerFriendInfo == null  || !current_flag_friend_info.equals(persionName))
            {
                if( dbManagerFriendInfo  != null)
                {
                    try {
                        dbManagerFriendInfo.close();
                    }catch ( Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                org.xutils.DbManager.DaoConfig daoConfig = new org.xutils.DbManager.DaoConfig()
                        .setDbName("friendInfo.db")
                        .setDbDir(dbFile)
                                // 设置数据库版本,每次启动应用时都会检查该版本号,
                                // 发现数据库版本提高后会执行DbUpgradeListener
                        .setDbVersion(1)
                        .setDbUpgradeListener(new org.xutils.DbManager.DbUpgradeListener() {
                            @Override
                            public void onUpgrade(org.xutils.DbManager db, int oldVersion, int newVersion) {

                            }
                        });
                dbManagerFriendInfo = x.getDb(daoConfig);
                current_flag_friend_info = persionName ;
            }
            return  dbManagerFriendInfo ;
        }

    }

    /*****************************************下面是拷贝数据库文件的方法*******************************************************************/
    public static void copyDatabase(final Context ctx ,final String dbname) {
        // A null context makes the call a silent no-op, and the preference stays unset.
        if(ctx == null)
        {
            return ;
        }

        // The target is the app database path for dbname; FileOutputStream overwrites any existing
        // file there.
        final File f =ctx.getDatabasePath(dbname);
        if (!f.getParentFile().exists())
        {
            f.getParentFile().mkdir();
        }
        // 使用缓冲区写入文件
        InputStream is = null;
        OutputStream os = null;
        try {
            is = ctx.getAssets().open("database/"+dbname);
            // The source is the asset under database/ with the same name, so a.db is read from
            // database/a.db.
            os =  new FileOutputStream(f.getAbsolutePath());
            byte buffer[] = new byte[1024];
            int length = 0;
            // Copies in 1024-byte chunks until read returns -1. Each write passes the count
            // actually read, so a short final chunk is written exactly.
            while ((length = is.read(buffer)) > 0)
            {
                os.write(buffer, 0, length);
            }
            is.close();
            os.close();
            // Set only after a full copy. Any exception returns early with the flag unset, giving
            // the caller no other signal.
            SharePrefUtil.saveBoolean(ctx ,"is_have_cityinfo" , true);
        } catch (Exception e) {
            return ;
        } finally {
            // Each close has its own guard, so a failure closing one stream does not skip the
            // other.
            try { if (is != null) is.close(); } catch (Exception e) { }
            try { if (os != null) os.close(); } catch (Exception e) { }
        }

    }

}
