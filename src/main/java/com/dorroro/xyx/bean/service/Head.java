/*
 * Holds a title whose field initializer is always replaced by the constructor argument.
 */
package com.dorroro.xyx.bean.service;

/**
 * NTL的head
 *
 */
public class Head {
    private String title = "注册";

    public Head(String title) {
        this.title = title;
    }
}
