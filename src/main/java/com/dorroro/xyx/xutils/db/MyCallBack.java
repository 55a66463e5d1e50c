/*
 * Default xUtils request callback. Success logs the result's text under request_result_log. An
 * error logs the exception message and, when a context is present, shows the server_exception
 * string as a toast for 1000. Cancellation and completion do nothing.
 */
package com.dorroro.xyx.xutils.db;

import android.content.Context;

import com.dorroro.xyx.R;
import com.dorroro.xyx.utils.LogSelf;
import com.dorroro.xyx.utils.ToastManager;

import org.xutils.common.Callback;

public class MyCallBack<ResultType> implements Callback.CommonCallback<ResultType> {
    private Context ct;
    public MyCallBack(Context ct ) {
        this.ct = ct ;
    }

    @Override
    public void onSuccess(ResultType result) {
        // 异步请求成功执行，返回的参数存放在result中
        LogSelf.i("request_result_log",result.toString());

    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // 异步请求失败执行，失败的异常类存放在ex中
        LogSelf.i("request_result_log",ex.getMessage());
        // A null context skips only the toast; the error is still logged.
        if(ct!=null){
            ToastManager.toast(ct,R.string.server_exception,1000);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
        // 请求被取消时返回

    }

    @Override
    public void onFinished() {
        // 网络请求完成

    }
}
