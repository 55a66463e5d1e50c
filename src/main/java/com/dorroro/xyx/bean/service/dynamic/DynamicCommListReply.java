/*
 * Pairs a reply's content with the user who sent it, and can be copied through clone.
 */
package com.dorroro.xyx.bean.service.dynamic;

import com.dorroro.xyx.bean.service.NewThingsListMsgSenduser;

import java.io.Serializable;

public class DynamicCommListReply implements Serializable, Cloneable {
    private DynamicCommListReplyContent content;
    private NewThingsListMsgSenduser user;

    public DynamicCommListReplyContent getContent() {
        return content;
    }

    public void setContent(DynamicCommListReplyContent content) {
        this.content = content;
    }

    public NewThingsListMsgSenduser getUser() {
        return user;
    }

    public void setUser(NewThingsListMsgSenduser user) {
        this.user = user;
    }

    /**
     * Relies on Object.clone, so the copy is shallow: it shares the same content and user objects
     * with the original, and changes made through either show in both.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
