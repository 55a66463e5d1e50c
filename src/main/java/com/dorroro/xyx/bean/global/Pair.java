/*
 * Immutable two-value holder whose public final fields are set once in the constructor.
 */
package com.dorroro.xyx.bean.global;

/**
 * 表情数据对：emoticonMap 为分类图标 id 到表情名列表的映射，emoticonIcons 为分类图标的显示顺序
 */
public class Pair<A, B> {

    public final A emoticonMap;
    public final B emoticonIcons;

    public Pair(A emoticonMap, B emoticonIcons) {
        this.emoticonMap = emoticonMap;
        this.emoticonIcons = emoticonIcons;
    }
}
