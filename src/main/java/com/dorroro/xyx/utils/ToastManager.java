/*
 * Shows one shared CustomToast at a time and hides it with a Handler timer. Each call cancels the
 * pending hide, reuses or creates the toast, then posts a new hide after the chosen duration, so a
 * fresh message is not cut short by an earlier timer. Calls whose context is not a BaseActivity or
 * BaseCompatActivity are ignored.
 */
package com.dorroro.xyx.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dorroro.xyx.activity.base.BaseActivity;
import com.dorroro.xyx.activity.base.BaseCompatActivity;

public class ToastManager {
    public static final int LENGTH_SHORT = 0;//1s
    public static final int LENGTH_LONG = 1;//3s
    /**
     * Built from the first accepted context and duration; later calls only change its text.
     */
    private static CustomToast toast;
    /**
     * Created on class load with no Looper argument, so it uses the loading thread's Looper.
     */
    private static Handler handler = new Handler();
    private static Runnable run = new Runnable() {
        @Override
        public void run() {
            toast.cancel();
        }
    };

    /**
     * @param text 文本
     */
    public static void toast(Context ct, CharSequence text, int duration) {
        if (ct != null && (ct instanceof BaseActivity || ct instanceof BaseCompatActivity) && !TextUtils.isEmpty(text)) {
            handler.removeCallbacks(run);
            // LENGTH_LONG becomes 3000 ms and LENGTH_SHORT 1000 ms; any other value is used as
            // milliseconds.
            switch (duration) {
                case LENGTH_LONG:
                    duration = 3 * 1000;
                    break;
                case LENGTH_SHORT:
                    duration = 1 * 1000;
                    break;
            }
            if (toast != null) {
                toast.setText(String.valueOf(text));
            } else {
                toast = new CustomToast(ct, String.valueOf(text), duration);
            }
            handler.postDelayed(run, duration);
            toast.show();
        }
    }

    /**
     * @param resource 资源ID
     */
    public static void toast(Context ct, int resource, int duration) {
        if (ct != null && (ct instanceof BaseActivity || ct instanceof BaseCompatActivity)) {
            String text = ct.getResources().getString(resource);
            // The resource lookup throws for an unknown ID rather than returning null.
            if (text != null) {
                handler.removeCallbacks(run);
                switch (duration) {
                    case LENGTH_LONG:
                        duration = 3 * 1000;
                        break;
                    case LENGTH_SHORT:
                        duration = 1 * 1000;
                        break;
                }
                if (toast != null) {
                    toast.setText(String.valueOf(text));
                } else {
                    toast = new CustomToast(ct, String.valueOf(text), duration);
                }
                handler.postDelayed(run, duration);
                toast.show();
            }
        }
    }

}
