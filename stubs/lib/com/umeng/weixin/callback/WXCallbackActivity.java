// Stand-in for com.umeng.weixin.callback.WXCallbackActivity (umeng WeChat SDK, not served by any
// registry): the activity WeChat opens with its answer; no WeChat answer can arrive here, so it closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
