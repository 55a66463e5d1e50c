/*
 * A plain support Fragment that inflates its layout into the container without attaching it, and
 * adds no data, listeners or state.
 */
package com.dorroro.xyx.fragment.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroro.xyx.R;

/**
 * @功能:星群广场
 */
public class StarMapSquareFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.star_map_chat_fragment, container, false);
        return view;
    }

}
