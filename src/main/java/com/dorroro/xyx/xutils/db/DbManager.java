/*
 * Lazily creates one shared instance under the class lock; it holds no state, and the context
 * argument is unused.
 */
package com.dorroro.xyx.xutils.db;

import android.content.Context;

/**
 * 数据库管理类，用单例模式
 */
public class DbManager {
    private  static  DbManager dbManager = null ;

    public static DbManager getInstance(Context context )
    {
        synchronized (DbManager.class)
        {
            if(dbManager == null )
            {
                dbManager = new DbManager();
            }
        }
        return  dbManager ;
    }

}
