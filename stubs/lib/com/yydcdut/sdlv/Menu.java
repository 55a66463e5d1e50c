/*
 * Stand-in for com.yydcdut.sdlv.Menu of the SlideAndDragListView library (not served by any registry):
 * the list's menu settings; the first flag makes the dragged row half transparent while it is dragged.
 */
package com.yydcdut.sdlv;

public class Menu {
    private final boolean mWannaTransparentWhileDragging;
    private final boolean mWannaOver;

    public Menu(boolean wannaTransparentWhileDragging, boolean wannaOver) {
        mWannaTransparentWhileDragging = wannaTransparentWhileDragging;
        mWannaOver = wannaOver;
    }

    boolean isWannaTransparentWhileDragging() {
        return mWannaTransparentWhileDragging;
    }
}
