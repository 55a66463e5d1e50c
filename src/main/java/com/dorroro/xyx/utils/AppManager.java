/*
 * Tracks live Activity instances in two static stacks, one per base activity type, shared by
 * everything that reaches the singleton. Activities enter through the matching add method. Each
 * finish path removes them from its stack but calls finish only if the activity is not already
 * finishing or destroyed, so entries are removed even when the system has closed the activity.
 * Lookups by class compare exact runtime classes, so subclasses never match.
 */
package com.dorroro.xyx.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Iterator;
import java.util.Stack;

/**
 * 应用的 Activity 栈管理。BaseActivity 与 BaseCompatActivity 各用一个栈。
 */
public class AppManager {

    /**
     * Static, so every AppManager instance and the static size method share these stacks.
     */
    private static Stack<Activity> activityStack = new Stack<Activity>();
    private static Stack<Activity> appCompatActivityStack = new Stack<Activity>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 打开着的界面数(两个栈合计)
     */
    public static int getActivityStackSize() {
        return activityStack.size() + appCompatActivityStack.size();
    }

    // ================= BaseActivity =================

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 栈顶(最后加入)的 Activity，栈空返回 null
     */
    public Activity currentActivity() {
        // The top of a Stack is its last element. The isEmpty check avoids the
        // NoSuchElementException that lastElement throws on an empty stack.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束栈顶的 Activity
     */
    public void finishActivity() {
        // Finishing the top also removes it, so repeated calls walk down the stack; on an empty
        // stack nothing happens.
        finishActivity(currentActivity());
    }

    public void finishActivity(Activity activity) {
        finish(activityStack, activity);
    }

    /**
     * 结束指定类的所有 Activity
     */
    public void finishActivity(Class<?> cls) {
        finish(activityStack, cls);
    }

    public void finishAllActivity() {
        finishAll(activityStack);
    }

    // ================= BaseCompatActivity =================

    public void addAppCompatActivity(Activity activity) {
        appCompatActivityStack.add(activity);
    }

    public Activity currentAppCompatActivity() {
        return appCompatActivityStack.isEmpty() ? null : appCompatActivityStack.lastElement();
    }

    public void finishAppCompatActivity(Activity activity) {
        finish(appCompatActivityStack, activity);
    }

    public void finishAppCompatActivity(Class<?> cls) {
        finish(appCompatActivityStack, cls);
    }

    public boolean containAppCompatActivity(Class<?> cls) {
        synchronized (appCompatActivityStack) {
            for (Activity activity : appCompatActivityStack) {
                if (activity.getClass().equals(cls)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void finishAllAppCompatActivity() {
        finishAll(appCompatActivityStack);
    }

    /**
     * 退出应用：结束所有界面
     */
    public void AppExit(Context context) {
        finishAllActivity();
        finishAllAppCompatActivity();
    }

    // 移出栈并结束(已在结束或已销毁的不再调用 finish)
    private static void finish(Stack<Activity> stack, Activity activity) {
        if (activity == null) {
            return;
        }
        stack.remove(activity);
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.finish();
        }
    }

    private static void finish(Stack<Activity> stack, Class<?> cls) {
        synchronized (stack) {
            // Removing through the iterator avoids the ConcurrentModificationException that
            // stack.remove would cause mid-loop. Holding the stack's own monitor keeps other
            // synchronized Vector calls out during the scan.
            Iterator<Activity> it = stack.iterator();
            while (it.hasNext()) {
                Activity activity = it.next();
                if (activity.getClass().equals(cls)) {
                    it.remove();
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        activity.finish();
                    }
                }
            }
        }
    }

    private static void finishAll(Stack<Activity> stack) {
        synchronized (stack) {
            for (Activity activity : stack) {
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
            }
            // The stack is cleared only after the loop, so finishing activities never changes the
            // collection being iterated.
            stack.clear();
        }
    }
}
