/*
 * Inflates the link layout into the given container without attaching it. There is no data,
 * adapter or click handling.
 */
package com.dorroro.xyx.fragment.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorroro.xyx.R;

public class ResourceLibraryLinkFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.resource_library_link_fragment, container, false);
    }
}
