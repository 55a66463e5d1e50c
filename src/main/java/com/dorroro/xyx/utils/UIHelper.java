/*
 * Static UI shortcuts: opening a URL in a browser, centred system toasts, a toast with an icon,
 * and CustomAlertView dialogs with one or two buttons. Each dialog button first dismisses the
 * dialog, then runs the caller's listener where one is passed. Only myToast is kept between calls,
 * so the icon toast replaces its previous one.
 */
package com.dorroro.xyx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorroro.xyx.R;

public class UIHelper {
    /**
     * Holds the last icon toast so the next call can cancel it before showing a new one.
     */
    private static Toast myToast;

    /**
     * 用系统浏览器打开网址
     */
    public static void openBrowser(Context context, String url) {
        // A bad URL or no app able to handle ACTION_VIEW is caught here and reported with a toast
        // instead of crashing.
        try {
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
            ToastMessage(context, "无法浏览此网页", 500);
        }
    }

    public static void ToastMessage(Context cont, String msg) {
        Toast toast = Toast.makeText(cont, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public static void ToastMessage(Context cont, int msg) {
        Toast toast = Toast.makeText(cont, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * time is passed straight to Toast.makeText as its duration.
     */
    public static void ToastMessage(Context cont, String msg, int time) {
        Toast toast = Toast.makeText(cont, msg, time);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    public static void ToastMessageWithImage(Context cont, String msg, int img) {
        if (cont == null) {
            return;
        }
        // Nothing is shown while the app is not in the foreground.
        if (!AppUtil.isRunningForeground(cont)) {
            return;
        }

        try {
            // Cancelling first means rapid calls show only the latest message instead of queuing.
            if (myToast != null) {
                myToast.cancel();
            }
            myToast = Toast.makeText(cont, msg, Toast.LENGTH_SHORT);
            myToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            // The view_toast layout must contain toast_image and toast_textView, or the lookup
            // fails and the exception is printed.
            LinearLayout layout = (LinearLayout) LayoutInflater.from(cont).inflate(R.layout.view_toast, null);
            ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
            TextView text = (TextView) layout.findViewById(R.id.toast_textView);
            image.setImageResource(img);
            text.setText(msg);
            myToast.setView(layout);
            myToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void PopAlertView(Activity context, String title, String msg, String positiveBtnTitle, final View.OnClickListener listener) {
        final CustomAlertView alertView = new CustomAlertView(context);
        TextView tv_title = alertView.getTv_title();
        tv_title.setText(title);
        TextView tv_desc = alertView.getTv_msg();
        tv_desc.setText(msg);
        Button btn_positive = alertView.getBtn_positive();
        btn_positive.setText(positiveBtnTitle);
        // Dismissing before calling the listener lets the listener open another dialog without
        // this one staying on screen.
        alertView.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
                listener.onClick(v);
            }
        });
        // In this one-listener form the negative button only closes the dialog.
        alertView.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
            }
        });
        alertView.show();
    }

    public static void PopAlertView(Activity context, String title, String msg, String positiveBtnTitle, String negativeTitle, final View.OnClickListener positiveListener, final View.OnClickListener negativeListener) {
        final CustomAlertView alertView = new CustomAlertView(context);
        TextView tv_title = alertView.getTv_title();
        tv_title.setText(title);
        TextView tv_desc = alertView.getTv_msg();
        tv_desc.setText(msg);
        Button btn_positive = alertView.getBtn_positive();
        btn_positive.setText(positiveBtnTitle);
        Button btn_negative = alertView.getBtn_negative();
        btn_negative.setText(negativeTitle);
        alertView.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
                positiveListener.onClick(v);
            }
        });
        alertView.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
                // Unlike the one-listener form, the negative button also runs the caller's
                // negativeListener.
                negativeListener.onClick(v);
            }
        });
        alertView.show();
    }

    public static void PopCommonAlert(Activity context, String title, String msg, String positiveBtnTitle, String negativeBtnTitle, int visibleOrNot, boolean alertHidden, final View.OnClickListener listener) {
        final CustomAlertView alertView = new CustomAlertView(context);
        //点击外部提示框是否隐藏
        alertView.setCanceledOnTouchOutside(alertHidden);

        TextView tv_title = alertView.getTv_title();
        tv_title.setText(title);
        TextView tv_desc = alertView.getTv_msg();
        tv_desc.setText(msg);
        Button btn_positive = alertView.getBtn_positive();
        btn_positive.setText(positiveBtnTitle);
        Button btn_negative = alertView.getBtn_negative();
        btn_negative.setText(negativeBtnTitle);
        // Takes a View visibility constant, e.g. View.GONE to leave only the positive button.
        btn_negative.setVisibility(visibleOrNot);
        alertView.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
                listener.onClick(v);
            }
        });
        // The negative button only dismisses; the listener runs for the positive button alone.
        alertView.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertView.dismiss();
            }
        });
        alertView.show();
    }


}
