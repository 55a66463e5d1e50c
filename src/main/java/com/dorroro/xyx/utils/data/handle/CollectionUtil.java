/*
 * Removes from newContacts, in place, every element equal to one in oldContacts and returns that
 * same list; a null on either side yields a new empty list.
 */
package com.dorroro.xyx.utils.data.handle;

import java.util.ArrayList;
import java.util.List;

public class CollectionUtil {

    public static <T> List<T> getLatestDatas(List<T> oldContacts, List<T> newContacts) {
        if (oldContacts != null && newContacts != null) {
            newContacts.removeAll(oldContacts);
        } else {
            newContacts=new ArrayList<>();
        }
        return newContacts;
    }
}
