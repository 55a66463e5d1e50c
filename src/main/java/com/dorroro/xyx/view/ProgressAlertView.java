/*
 * A dialog with a title, a progress bar and a single negative button, built from
 * view_progress_alertview in the constructor with the same customAlertView style as
 * CustomAlertView. Callers update the bar through getUpdate_progress and wire the button with
 * setOnNegativeListener. The empty setContentView overrides keep the built layout from being
 * replaced.
 */
package com.dorroro.xyx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorroro.xyx.R;

public class ProgressAlertView extends Dialog {

    private TextView tv_title;
    private Button btn_negative;
    private ProgressBar update_progress;

    public TextView getTv_title() {
        return tv_title;
    }

    public void setTv_title(TextView tv_title) {
        this.tv_title = tv_title;
    }

    public Button getBtn_negative() {
        return btn_negative;
    }

    public void setBtn_negative(Button btn_negative) {
        this.btn_negative = btn_negative;
    }

    public  ProgressBar getUpdate_progress() {
        return update_progress;
    }

    /**
     * Replaces only the stored reference; the bar shown in the dialog stays the inflated one.
     */
    public void setUpdate_progress( ProgressBar update_progress) {
        this.update_progress = update_progress;
    }

    public ProgressAlertView(Context context) {
        super(context, R.style.customAlertView);
        SetCustomAlertView();
    }

    /**
     * Goes through super.setContentView because this class's own overrides are empty.
     */
    private void SetCustomAlertView() {
        View customView =
                LayoutInflater.from(getContext())
                        .inflate(R.layout.view_progress_alertview,null);
        tv_title = (TextView)customView.findViewById(R.id.tv_title);
        btn_negative = (Button)customView.findViewById(R.id.btn_negative);
        update_progress = (ProgressBar)customView.findViewById(R.id.update_progress);
        super.setContentView(customView);
    }

    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) { }

    @Override
    public void setContentView(View view) { }

    public void setOnNegativeListener(View.OnClickListener listener){
        btn_negative.setOnClickListener(listener);
    }

}
