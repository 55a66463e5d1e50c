/*
 * Confirmation callback that receives one result of type T.
 */
package com.dorroro.xyx.global.callback;

public interface OnSureCallback<T> {
    void callbackResult(T t);
}
