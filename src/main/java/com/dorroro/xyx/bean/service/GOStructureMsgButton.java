/*
 * Read-only button description with a name and a show flag; nothing here sets them, so they stay
 * null and false.
 */
package com.dorroro.xyx.bean.service;

/**
 * 群管理------好友审查------GO结构------button
 *
 */
public class GOStructureMsgButton {
    private String name;
    private boolean show;

    public String getName() {
        return name;
    }

    public boolean isShow() {
        return show;
    }
}
