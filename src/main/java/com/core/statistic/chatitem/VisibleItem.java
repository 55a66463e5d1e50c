/*
 * Records a list's first visible position, visible count and total count, together with the time
 * of construction taken from DateCommonUtil.
 */
package com.core.statistic.chatitem;

import com.dorroro.xyx.utils.indexes.DateCommonUtil;

public class VisibleItem {//可是区域 设置改变时 的事件调用。
    public int firstVisibleItem,visibleItemCount,totalItemCount;
    public long time;
    public VisibleItem(int firstVisibleItem,int visibleItemCount,int totalItemCount){
        this.firstVisibleItem=firstVisibleItem;
        this.visibleItemCount=visibleItemCount;
        this.totalItemCount=totalItemCount;
        time= DateCommonUtil.getCurrentSystemTime();
    }
}
