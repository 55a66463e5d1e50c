/*
 * Contact list entry that holds only a name, which is null until setName is called.
 */
package com.dorroro.xyx.bean.adapter;

/**
 * 通讯录列表中的一个人。
 */
public class Person {

    private String name;

    public Person() {
        super();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
