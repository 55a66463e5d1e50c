/*
 * Callback for one permission request that keeps the set of requested permissions still unanswered
 * and reports the outcome once, through onGranted or onDenied.
 */
package com.dorroro.xyx.app.permission.utils;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 权限申请结果回调。申请的权限全部授予时 onGranted，有一个被拒时 onDenied(该权限)，只回调一次。
 */
public abstract class PermissionsResultAction {

    private final Set<String> mPermissions = new HashSet<String>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void registerPermissions(String[] permissions) {
        Collections.addAll(mPermissions, permissions);
    }

    /**
     * 收到一个权限的结果
     *
     * @return true 已回调(结束)，false 还在等其他权限
     */
    synchronized boolean onResult(String permission, int result) {
        // A permission this action never asked for, or has already handled, is ignored. For
        // example, with {A, B} registered: A granted returns false, then B granted empties the
        // set, calls onGranted and returns true. A denial calls onDenied at once, even while other
        // permissions are still pending.
        if (!mPermissions.remove(permission)) {
            return false;
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            onDenied(permission);
            return true;
        }
        if (mPermissions.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
