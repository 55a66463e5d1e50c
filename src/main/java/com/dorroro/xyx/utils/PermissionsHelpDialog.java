/*
 * A dialog shown after a permission was refused, built from CustomAlertView's title, message and
 * two buttons. The positive button dismisses and opens this app's details page in system settings.
 * The negative button dismisses and, on a guide page, also finishes the hosting Activity.
 */
package com.dorroro.xyx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * 权限被拒绝后的帮助提示框：说明缺少的权限需要到系统设置里打开，“设置”跳到本应用的详情设置页。
 * 在引导页（isGuidePage）上没有权限无法继续，点“取消”时同时关闭引导页。
 */
public class PermissionsHelpDialog extends CustomAlertView {

    public PermissionsHelpDialog(Context context) {
        this(context, false);
    }

    public PermissionsHelpDialog(final Context context, final boolean isGuidePage) {
        super(context);
        // On a guide page a touch outside must not close the dialog, so the user has to pick a
        // button.
        setCanceledOnTouchOutside(!isGuidePage);
        getTv_title().setText("权限申请");
        getTv_msg().setText("当前应用缺少必要权限，请点击“设置”-“权限”打开所需权限后再试。");
        getBtn_positive().setText("设置");
        getBtn_negative().setText("取消");
        setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" scheme with this app's package name selects its own details page.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                if (!(context instanceof Activity)) {
                    // Starting an Activity from a Context that is not an Activity needs a new
                    // task, otherwise startActivity throws.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });
        setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Only an Activity can be finished; with a plain Context the cancel just
                // dismisses.
                if (isGuidePage && context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
    }
}
