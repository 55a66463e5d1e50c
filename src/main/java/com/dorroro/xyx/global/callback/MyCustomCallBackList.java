/*
 * Callback that receives a list of results of type T.
 */
package com.dorroro.xyx.global.callback;

import java.util.List;

public interface MyCustomCallBackList <T>{
    void onSuccess(List<T> cbdata);
}
