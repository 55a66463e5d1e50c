/*
 * Callback that reports a progress bar's current value against its maximum.
 */
package com.dorroro.xyx.progressbar;

public
interface OnProgressBarListener {

    void onProgressChange(int current, int max);

}
