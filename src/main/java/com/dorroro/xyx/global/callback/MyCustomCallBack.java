/*
 * Callback that receives one result as a String.
 */
package com.dorroro.xyx.global.callback;

public interface MyCustomCallBack {
    void onSuccess(String cbdata);
}
