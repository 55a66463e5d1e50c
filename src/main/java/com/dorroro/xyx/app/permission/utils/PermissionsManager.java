/*
 * Singleton that requests Android runtime permissions and routes each result to a waiting
 * callback. requestPermissionsIfNecessaryForResult checks every permission and calls onGranted at
 * once when none is missing. Otherwise it registers the missing ones on the action, queues the
 * action and asks the system. notifyPermissionsChange then feeds each permission/result pair to
 * every queued action and drops an action once it reports it has finished. Both methods
 * synchronize on the instance, so the queue is not changed by two calls at the same time.
 */
package com.dorroro.xyx.app.permission.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 运行时权限申请。已全部授予时直接 onGranted；否则向系统申请尚未授予的权限，
 * Activity 的 onRequestPermissionsResult 须把结果交给 notifyPermissionsChange。
 */
public class PermissionsManager {

    /**
     * Every request uses this one code, so results are matched to actions by permission name
     * rather than by request code.
     */
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;
    /**
     * An action leaves this list only when its onResult returns true, so an action whose
     * permissions never come back stays queued.
     */
    private final List<PermissionsResultAction> mPendingActions = new ArrayList<PermissionsResultAction>();

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                     PermissionsResultAction action) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        // Only the missing permissions are requested and registered. For example, asking for
        // CAMERA and RECORD_AUDIO while CAMERA is already granted requests RECORD_AUDIO alone.
        String[] request = missing.toArray(new String[missing.size()]);
        action.registerPermissions(request);
        mPendingActions.add(action);
        ActivityCompat.requestPermissions(activity, request, REQUEST_CODE);
    }

    /**
     * 系统返回的申请结果，通知等待中的回调
     */
    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        Iterator<PermissionsResultAction> it = mPendingActions.iterator();
        while (it.hasNext()) {
            PermissionsResultAction action = it.next();
            // The loop is bounded by both arrays, so lengths that differ cannot index past either
            // one. The first pair that finishes an action removes it, and the loop moves on to the
            // next action.
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (action.onResult(permissions[i], results[i])) {
                    it.remove();
                    break;
                }
            }
        }
    }
}
