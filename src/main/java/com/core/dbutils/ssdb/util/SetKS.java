/*
 * Holds a string key and an int score as a public, mutable pair; the copy constructor duplicates
 * both fields, and toString prints them as {key:… score:…}.
 */
package com.core.dbutils.ssdb.util;

/**
 * key-score封装数据库里的key-score
 */
public final class SetKS {
    public String mkey;
    public int mscore;
    /**************************************************************************/
    /* 拷贝构造函数
    */
    public SetKS(SetKS setks){
        mkey = setks.mkey;
        mscore = setks.mscore;
    }

    /**************************************************************************/
    /*
    * 构造函数
     */
    public SetKS(String key,int score){
        mkey = key;
        mscore = score;
    }

    @Override
    public String toString() {
        return "{key:" + mkey + " score:" + mscore + "}";
    }
}
