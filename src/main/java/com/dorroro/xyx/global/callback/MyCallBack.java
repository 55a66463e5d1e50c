/*
 * Callback that receives one result of generic type T.
 */
package com.dorroro.xyx.global.callback;

public interface MyCallBack<T> {
    void onSuccess(T cbdata);
}
