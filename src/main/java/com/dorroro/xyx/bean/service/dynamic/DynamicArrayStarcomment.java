/*
 * Holds a list of comment entries together with a separate int size. The two are set
 * independently, so nothing here keeps size equal to the list's length.
 */
package com.dorroro.xyx.bean.service.dynamic;

import java.io.Serializable;
import java.util.List;

public class DynamicArrayStarcomment implements Serializable {
    private List<DynamicArrayStarcommentCommList> commlist;
    private int size;

    public List<DynamicArrayStarcommentCommList> getCommlist() {
        return commlist;
    }

    public void setCommlist(List<DynamicArrayStarcommentCommList> commlist) {
        this.commlist = commlist;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

}
