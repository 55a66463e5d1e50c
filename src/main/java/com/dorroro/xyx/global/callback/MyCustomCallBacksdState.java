/*
 * Callback that receives a String result plus an integer state.
 */
package com.dorroro.xyx.global.callback;

public interface MyCustomCallBacksdState {
    void onSuccess(String cbdata, int state);
}
