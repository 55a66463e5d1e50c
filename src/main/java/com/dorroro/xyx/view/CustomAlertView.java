/*
 * A dialog with a fixed layout of title, message, positive and negative buttons, inflated in the
 * constructor and styled with customAlertView. Callers fill the views through the getters and wire
 * clicks with setOnPositiveListener and setOnNegativeListener. The three setContentView overrides
 * do nothing, so the built layout cannot be replaced after construction.
 */
package com.dorroro.xyx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dorroro.xyx.R;

public class CustomAlertView extends Dialog {

    private Button btn_negative;
    private Button btn_positive;
    private TextView tv_title;
    private TextView tv_msg;

    public TextView getTv_title() {
        return tv_title;
    }

    /**
     * Replaces only the stored reference; the view shown in the dialog stays the inflated one.
     */
    public void setTv_title(TextView tv_title) {
        this.tv_title = tv_title;
    }

    public Button getBtn_positive() {
        return btn_positive;
    }

    /**
     * After this, setOnPositiveListener acts on the new button, not on the one shown in the
     * dialog.
     */
    public void setBtn_positive(Button btn_positive) {
        this.btn_positive = btn_positive;
    }

    public TextView getTv_msg() {
        return tv_msg;
    }

    public void setTv_msg(TextView tv_msg) {
        this.tv_msg = tv_msg;
    }

    public Button getBtn_negative() {
        return btn_negative;
    }

    public void setBtn_negative(Button btn_negative) {
        this.btn_negative = btn_negative;
    }

    public CustomAlertView(Context context) {
        super(context, R.style.customAlertView);
        SetCustomAlertView();
    }

    /**
     * Calls super.setContentView because this class's own overrides are empty; calling them here
     * would leave the dialog blank.
     */
    private void SetCustomAlertView() {
        View customView = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_alertview,null);
        tv_title = (TextView)customView.findViewById(R.id.tv_title);
        tv_msg = (TextView)customView.findViewById(R.id.tv_msg);
        btn_positive = (Button)customView.findViewById(R.id.btn_positive);
        btn_negative = (Button)customView.findViewById(R.id.btn_negative);
        super.setContentView(customView);
    }

    /**
     * Empty so that later calls cannot swap out the layout built in the constructor.
     */
    @Override
    public void setContentView(int layoutResID) {
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) { }

    @Override
    public void setContentView(View view) { }

    /**
     * Works only after the constructor has run, since the button comes from the inflated layout.
     */
    public void setOnPositiveListener(View.OnClickListener listener){
        btn_positive.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener){
        btn_negative.setOnClickListener(listener);
    }
}
