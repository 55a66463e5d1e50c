package com.dorroro.xyx.view.pullrefreshview;

/**
 * 加载Layout
 */
public interface ILoadingLayout {
    /**
     * 状态，其中LOADING已废弃
     */
    enum State {
        NONE,
        RESET,
        /**
         * 下拉刷新状态
         */
        PULL_TO_REFRESH,
        /**
         * 松开刷新状态
         */
        RELEASE_TO_REFRESH,
        /**
         * 加载中状态，可以认为是动画播放状态
         */
        REFRESHING,
        /**
         * Superseded by REFRESHING, which the comments above describe as the animation-playing
         * state. New code should not set LOADING.
         */
        @Deprecated
        LOADING,
        /**
         * 没有更多数据
         */
        NO_MORE_DATA
    }

    /**
     * 获取内容区域的大小，主要是用在设置PullToRefresh的刷新的高度
     *
     * @return 内容区域大小
     */
    int getContentSize();

    /**
     * @return 状态
     */
    State getState();

    /**
     * 下拉回弹状态
     *
     * @param scale 回弹比例，当处于初始状态时，scale为0，当处于状态改变临界点时，scale为1.0f
     */
    void onPull(float scale);

    /**
     * 设置当前状态
     *
     * @param state 状态
     */
    void setState(State state);
}
