/*
 * Pairs a string key with a DBValue for queue entries. Both fields are public and mutable, and
 * toString renders the pair through DBValue.toString.
 */
package com.core.dbutils.ssdb.util;

/**
 * QueueKData封装数据库里的k-data
 */
public final class QueueKData{
    public String mkey;
    public DBValue mdbValue;

    /**************************************************************************/
    /* 拷贝构造函数，mdbValue只拷贝引用
    */
    public QueueKData(QueueKData qkdata){
        mkey = qkdata.mkey;
        mdbValue = qkdata.mdbValue;
    }

    /**************************************************************************/
    /*
    * 构造函数
     */
    public QueueKData(String key,DBValue dbValue){
        mkey = key;
        mdbValue = dbValue;
    }

    /**************************************************************************/
    @Override
    public String toString() {
        // mdbValue.toString() is called directly, so a null mdbValue throws NullPointerException
        // here.
        return "{key:" + mkey + " dbvalue:" + mdbValue.toString() + "}";
    }
}
