/*
 * Stores microlive list entries (NewsMLive) in the friend-info database, keyed by uid and mlid,
 * through static methods that fetch the database from ConnectorManager's Context on each call.
 * AddMLiveItem inserts a new entry or refreshes only the receive time of an existing one.
 * getNewsMLList prunes old entries before returning the rest in display order. The remaining
 * methods delete an entry, clear its unread count, or pin and unpin it.
 */
package com.dorroro.xyx.activity.InchatActivity;

import com.dorroro.xyx.activity.service.ConnectorManager;
import com.dorroro.xyx.bean.db.page_1.NewsMLive;
import com.dorroro.xyx.utils.indexes.DateCommonUtil;
import com.dorroro.xyx.xutils.db.DbHelper;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class NewsMLiveLogic {
    /**
     * begain and end are unboxed, so both must be non-null. A new entry stores begain in two
     * fields, the current time as receive time, unpinned, with a zero count; an existing entry
     * only gets a new receive_time, so its title, picture and times are not refreshed.
     */
    public static void AddMLiveItem(int uId,int mlid,String title,String picUrl,
                                    Long begain,Long end,String userid,String avatar_small,String nickname){
        NewsMLive newsMLive =null;
        DbManager dbManager = DbHelper.getFriendInfoDatabase(ConnectorManager.getInstance().getCt());
        if(dbManager!=null){
            try {
                newsMLive = dbManager.selector(NewsMLive.class).
                        where("uid", "=", uId).
                        and("mlid", "=", mlid).
                        findFirst();
            } catch (DbException e) {
                // If the lookup fails, newsMLive stays null and an insert is attempted anyway.
                e.printStackTrace();
            }
            if(newsMLive==null){
                newsMLive = new NewsMLive(
                        0,
                        uId,
                        mlid,
                        title,
                        picUrl,
                        begain.longValue(),
                        end.longValue(),
                        begain.longValue(),
                        DateCommonUtil.getCurrentSystemTime(),
                        false,
                        0L,
                        0,
                        userid,
                        avatar_small,
                        nickname);
                try {
                    dbManager.save(newsMLive);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }else {
                try {
                    dbManager.update(NewsMLive.class,
                            WhereBuilder.b("uid", "=", uId)
                                    .and("mlid","=",mlid),
                            new KeyValue("receive_time", DateCommonUtil.getCurrentSystemTime())
                    );
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static List<NewsMLive> getNewsMLList(){
        List<NewsMLive> messages=null;
        DbManager dbManager = DbHelper.getFriendInfoDatabase(ConnectorManager.getInstance().getCt());
        if(dbManager == null)
            return messages;
        try {
            // 清除开始时间超过12小时的条目
            dbManager.delete(NewsMLive.class,
                    WhereBuilder.b("begain_time","<",DateCommonUtil.getCurrentSystemTime()/1000 - 3600 * 12)
                    );
            // Descending order puts pinned entries first, the most recently pinned ahead, then the
            // newest inserts by _id. Any error returns null, even if the prune already ran.
            messages = dbManager.selector(NewsMLive.class)
                    .orderBy("is_top", true)
                    .orderBy("is_top_time", true)
                    .orderBy("_id", true).findAll();
        } catch (DbException e) {
            messages = null;
            e.printStackTrace();
        }
        return messages;
    }

    public static void deleteItem(int uId,int mlId){
        DbManager dbManager = DbHelper.getFriendInfoDatabase(ConnectorManager.getInstance().getCt());
        if(dbManager == null)
            return ;
        try {
            dbManager.delete(NewsMLive.class,
                    WhereBuilder.b("uid","=",uId).and("mlid","=",mlId)
            );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public static void updateItemToZero(int uId,int mlId){
        DbManager dbManager = DbHelper.getFriendInfoDatabase(ConnectorManager.getInstance().getCt());
        if(dbManager == null)
            return ;
        try {
            // Clears the unread count for one entry; missing entries are simply unmatched.
            dbManager.update(NewsMLive.class,
                    WhereBuilder.b("uid","=",uId).and("mlid","=",mlId),
                    new KeyValue("msg_count", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public static void updateItemIsTop(int uId,int mlId,boolean isTop){
        DbManager dbManager = DbHelper.getFriendInfoDatabase(ConnectorManager.getInstance().getCt());
        if(dbManager==null)
            return;
        try {
            // Pinning records the current time for ordering, and unpinning resets it to 0 so that
            // order is cleared.
            if(isTop)
                dbManager.update(NewsMLive.class,
                        WhereBuilder.b("uid","=",uId).and("mlid","=",mlId),
                        new KeyValue("is_top", true),
                        new KeyValue("is_top_time",DateCommonUtil.getCurrentSystemTime())
                );
            else
                dbManager.update(NewsMLive.class,
                        WhereBuilder.b("uid","=",uId).and("mlid","=",mlId),
                        new KeyValue("is_top", false),
                        new KeyValue("is_top_time",0)
                );
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
