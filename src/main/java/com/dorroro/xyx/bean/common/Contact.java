/*
 * Holds one phone-book contact as a serializable bean. Because equals and hashCode look only at
 * phoneNumber, a HashSet or HashMap of contacts keeps just one entry per number, even when the
 * names differ.
 */
package com.dorroro.xyx.bean.common;

import java.io.Serializable;

/**
 * 手机通讯录联系人: 姓名和电话号码。两个联系人电话号码相同即视为同一个(equals/hashCode)。
 */
public class Contact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String phoneNumber;

    public Contact() {
        super();
    }

    /**
     * Leaves name null. A number alone is enough to build a key for equals or a set lookup.
     */
    public Contact(String phoneNumber) {
        super();
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        // Name is never compared, so contacts ("A","123") and ("B","123") are equal. Two contacts
        // whose numbers are both null also count as equal.
        return phoneNumber == null ? other.phoneNumber == null : phoneNumber.equals(other.phoneNumber);
    }

    @Override
    public int hashCode() {
        // A null number hashes to 0. This matches equals, which treats all null-number contacts as
        // one.
        return phoneNumber == null ? 0 : phoneNumber.hashCode();
    }
}
