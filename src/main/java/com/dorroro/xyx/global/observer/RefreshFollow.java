/*
 * Event carrying one integer flag, fixed at construction.
 */
package com.dorroro.xyx.global.observer;

/**
 * 刷新关注用户
 */
public class RefreshFollow {
    private int flag;

    public RefreshFollow(int flag){
        this.flag =flag;
    }

    public int getFlag() {
        return flag;
    }
}
