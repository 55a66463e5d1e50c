/*
 * Click callback that receives one item of type T.
 */
package com.dorroro.xyx.global.callback;

public interface OnClickCallback<T> {
    void onClick(T t);
}
