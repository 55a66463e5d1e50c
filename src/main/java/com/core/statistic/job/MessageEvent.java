/*
 * Carries a type tag and an untyped payload through EventBus; GroupJob posts one tagged MET_GROUP.
 */
package com.core.statistic.job;

public class MessageEvent {
    public enum Type {MET_GROUP,MET_MLIVE};
    private Type type;
    private Object event;

    public MessageEvent(Type type, Object event) {
        this.type = type;
        this.event = event;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type id) {
        this.type = id;
    }

    public Object getEvent() {
        return event;
    }

    public void setEvent(Object event) {
        this.event = event;
    }
}
