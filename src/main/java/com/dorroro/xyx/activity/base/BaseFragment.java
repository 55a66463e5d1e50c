/*
 * Gives fragments a common lifecycle skeleton. onCreate stores the host activity as ct, and
 * onCreateView optionally registers with EventBus and keeps the view built by initView as
 * rootView. onActivityCreated then calls initData, so data setup runs after the view exists. The
 * registration made in onCreateView is undone in onDestroyView, tying it to each view's lifetime.
 * Clicks pass straight to processClick, and loadData posts a JSON string and reports the decoded
 * msg only for responses whose code is 0.
 */
package com.dorroro.xyx.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroro.xyx.R;
import com.dorroro.xyx.bean.service.AddFriendsJson;
import com.dorroro.xyx.bean.service.ReleaseNewThingsJsonData;
import com.dorroro.xyx.global.callback.MyCustomCallBack;
import com.dorroro.xyx.utils.CommonUtils;
import com.dorroro.xyx.utils.GsonTools;
import com.dorroro.xyx.utils.ToastManager;
import com.dorroro.xyx.xutils.db.MyCallBack;
import com.dorroro.xyx.xutils.db.Xutil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述:fragment基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Replaced on each onCreateView with initView's result and returned by getRootView; it is null
     * before the first view is created.
     */
    public View rootView;
    /**
     * Host activity from onCreate; startActivityForIntent casts it to Activity to play the
     * transition.
     */
    protected Context ct;//返回给子类使用

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ct = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (isRegister()) {
            // Paired with the unregister in onDestroyView, so each recreated view registers again;
            // isRegister must return the same value both times.
            EventBus.getDefault().register(this);
        }
        rootView = initView(inflater);
        return rootView;
    }

    /**
     * 初始化控件
     *
     * @param inflater
     */
    protected abstract View initView(LayoutInflater inflater);

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 开启新的activity
     *
     * @param intent
     */
    protected void startActivityForIntent(Intent intent) {
        // Starts through the fragment, then plays the left-slide animation on the host activity.
        startActivity(intent);
        ((Activity) ct).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 获取根布局
     *
     * @return
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 处理单击事件
     *
     * @param view
     */
    protected abstract void processClick(View view);

    @Override
    public void onClick(View view) {
        processClick(view);
    }

    /**
     * 是否注册事件分发,默认不绑定,子类可以复写此方法
     *
     * @return
     */
    protected boolean isRegister() {
        return false;
    }

    @Override
    public void onDestroyView() {
        if (isRegister()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    protected void loadData(String createGsonStr, String url, final MyCustomCallBack myCustomCallBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("param", createGsonStr);
        // Without a network (isNetworkAvailable returns 0), no request is sent and the callback
        // never runs.
        if (CommonUtils.isNetworkAvailable(ct) != 0) {
            Xutil.Post(url, map, new MyCallBack<String>(ct) {
                @Override
                public void onSuccess(String result) {
                    super.onSuccess(result);
                    if (!TextUtils.isEmpty(result)) {
                        AddFriendsJson addFriendsJson = GsonTools.changeGsonToBean(result, AddFriendsJson.class);
                        // Unlike the activity versions, a response with a non-zero code is dropped
                        // without notifying the callback. For code 0, data.msg is re-serialised to
                        // JSON, and exceptions while reading it or in the callback show the
                        // data_exception toast.
                        if (addFriendsJson.getCode() == 0) {
                            try {
                                ReleaseNewThingsJsonData data = addFriendsJson.getData();
                                myCustomCallBack.onSuccess(GsonTools.createGsonString(data.getMsg()));
                            } catch (Exception e) {
                                ToastManager.toast(ct, R.string.data_exception, 1000);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Errors are left to MyCallBack; the caller is not notified.
                    super.onError(ex, isOnCallback);
                }
            });
        }
    }
}
