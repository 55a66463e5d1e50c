/*
 * Stores one news item as a row of newthings_info, keeping its body as JSON text and exposing it
 * as a parsed NewThingsListMsg. The setter serializes the object with GsonTools and wraps it in
 * square brackets, so the stored text is always a one-element JSON array. The getter parses that
 * array and caches the element only when exactly one comes back. The cached object has no @Column,
 * so only newThingsContent carries it across save and load.
 */
package com.dorroro.xyx.bean.db.newthings;

import android.text.TextUtils;

import com.dorroro.xyx.bean.service.NewThingsListMsg;
import com.dorroro.xyx.utils.GsonTools;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "newthings_info")
public class NewThingsDatas {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "newthings_id")
    private String newThingId;//newsthings_id
    @Column(name = "newthings_content")
    private String newThingsContent;//newsthings_内容

    @Column(name = "extend_param")
    private String extendParam;

    /**
     * In-memory cache filled lazily by the getter or directly by the setter; it is not a mapped
     * column.
     */
    private NewThingsListMsg newThingsListMsg;

    public NewThingsDatas() {
    }

    public NewThingsDatas(int id, String newThingId, String newThingsContent, String extendParam) {
        this.id = id;
        this.newThingId = newThingId;
        this.newThingsContent = newThingsContent;
        this.extendParam = extendParam;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewThingId() {
        return newThingId;
    }

    public void setNewThingId(String newThingId) {
        this.newThingId = newThingId;
    }

    public String getNewThingsContent() {
        return newThingsContent;
    }

    public void setNewThingsContent(String newThingsContent) {
        this.newThingsContent = newThingsContent;
    }

    public String getExtendParam() {
        return extendParam;
    }

    public void setExtendParam(String extendParam) {
        this.extendParam = extendParam;
    }

    /**
     * Parses only while the cache is null, so once it holds a value, later setNewThingsContent
     * calls do not change what is returned until setNewThingsListMsg replaces it. Empty content,
     * or a list whose size is not one, yields null and a fresh parse attempt on the next call.
     */
    public NewThingsListMsg getNewThingsListMsg() {
        if (newThingsListMsg == null) {
            if (!TextUtils.isEmpty(getNewThingsContent())) {
                List<NewThingsListMsg> newththList = GsonTools.changeGsonToListAnther(getNewThingsContent(),
                        NewThingsListMsg.class);
                // For example, content "[{...},{...}]" parses to two elements, fails this check
                // and leaves the result null.
                if (newththList.size() == 1) {
                    newThingsListMsg = newththList.get(0);
                }
            }
        }
        return newThingsListMsg;
    }

    /**
     * Passing null clears the cache but leaves newThingsContent as it was, so the next getter call
     * parses the old text again.
     */
    public void setNewThingsListMsg(NewThingsListMsg newThingsListMsg) {
        this.newThingsListMsg = newThingsListMsg;
        if (newThingsListMsg != null) {
            // The brackets turn the single object into a one-element array, which is the shape the
            // getter's list parse and size check expect.
            this.setNewThingsContent("[" + GsonTools.createGsonString(newThingsListMsg) + "]");
        }
    }
}
