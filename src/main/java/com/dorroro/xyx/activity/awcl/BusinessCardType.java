package com.dorroro.xyx.activity.awcl;

/**
 * 消息里面 名片的类型
 */

public final class BusinessCardType {
    /**
     * 消息里面 名片的类型--个人
     */
    public static final int PERSONAL_CARD = 1;
    /**
     * 消息里面 名片的类型--群
     */
    public static final int GROUP_CARD = 2;
    /**
     * 消息里面 名片的类型--星图
     */
    public static final int STARMAP_CARD = 3;
}
