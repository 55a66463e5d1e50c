// Stand-in for com.umeng.socialize.UMShareAPI (umeng share SDK, not served by any registry): the
// stand-in ShareAction finishes each share itself, so no platform result is pending here.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Results of platform apps: none can come back, the stand-in share has already reported its result.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
