/*
 * Sends form POST requests through xUtils. buildParams turns every map entry into a body field,
 * and Post or PostSync sends them either asynchronously or on the calling thread.
 */
package com.dorroro.xyx.xutils.db;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * xUtils 网络请求封装。map 的每一项作为一个表单字段发送(接口只用一个字段 param，内容是 json)。
 */
public class Xutil {

    private static RequestParams buildParams(String url, Map<String, Object> map) {
        RequestParams params = new RequestParams(url);
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                // Values are sent as String.valueOf text, so a null value becomes the text "null".
                // A null map sends no fields.
                params.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    /**
     * 异步 POST，结果在主线程回调
     */
    public static <T> void Post(String url, Map<String, Object> map, Callback.CommonCallback<T> callback) {
        x.http().post(buildParams(url, map), callback);
    }

    /**
     * 同步 POST，在调用线程上请求并回调(不要在主线程调用)
     */
    public static void PostSync(String url, Map<String, Object> map, Callback.CommonCallback<String> callback) {
        String result;
        try {
            result = x.http().postSync(buildParams(url, map), String.class);
        } catch (Throwable ex) {
            // A failed request calls onError with false and then onFinished; onSuccess is never
            // called.
            callback.onError(ex, false);
            callback.onFinished();
            return;
        }
        try {
            callback.onSuccess(result);
        } catch (Throwable ex) {
            // An exception thrown by the callback's own onSuccess reaches onError with true, and
            // then onFinished is called.
            callback.onError(ex, true);
        }
        callback.onFinished();
    }
}
