/*
 * Carries the comment list for one moment, identified by momentsid. The list uses the same element
 * type as DynamicArrayStarcomment's list, and the two fields are set independently.
 */
package com.dorroro.xyx.bean.service.dynamic;

import java.io.Serializable;
import java.util.List;

public class DynamicDetailMomentServerDataMsg implements Serializable {
    private List<DynamicArrayStarcommentCommList> commlist;
    private int momentsid;

    public List<DynamicArrayStarcommentCommList> getCommlist() {
        return commlist;
    }

    public void setCommlist(List<DynamicArrayStarcommentCommList> commlist) {
        this.commlist = commlist;
    }

    public int getMomentsid() {
        return momentsid;
    }

    public void setMomentsid(int momentsid) {
        this.momentsid = momentsid;
    }

}
