/*
 * Inflates a fixed layout; initData and processClick are empty, so the fragment shows only that
 * layout, with no data and no click handling.
 */
package com.dorroro.xyx.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.dorroro.xyx.R;
import com.dorroro.xyx.activity.base.BaseFragment;

/**
 * @功能:群分析师
 */
public class StarMapMasterFragment extends BaseFragment {

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.star_map_chat_master_fragment, null, false);
        return view;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void processClick(View v) {

    }
}
