/*
 * Declares a single no-argument method that callers implement to be notified.
 */
package com.dorroro.xyx.teamhead.support;

/**
 * 自定义简单回调接口
 */
public interface Callback {
    void onResponse();
}
