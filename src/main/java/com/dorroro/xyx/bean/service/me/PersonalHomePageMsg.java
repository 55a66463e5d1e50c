/*
 * Models a personal home page message: a head section, a flag named pubishbutton and a list of
 * tabs. It is a plain holder with no logic. Unlike the dynamic beans, it does not implement
 * Serializable, so Java serialization rejects it.
 */
package com.dorroro.xyx.bean.service.me;

import java.util.List;

public class PersonalHomePageMsg {
    private PersonalHomePageMsgHead head;
    private boolean pubishbutton;
    private List<PersonalHomePageMsgTab> tab;

    public PersonalHomePageMsgHead getHead() {
        return head;
    }

    public void setHead(PersonalHomePageMsgHead head) {
        this.head = head;
    }

    public boolean isPubishbutton() {
        return pubishbutton;
    }

    public void setPubishbutton(boolean pubishbutton) {
        this.pubishbutton = pubishbutton;
    }

    public List<PersonalHomePageMsgTab> getTab() {
        return tab;
    }

    public void setTab(List<PersonalHomePageMsgTab> tab) {
        this.tab = tab;
    }

}
