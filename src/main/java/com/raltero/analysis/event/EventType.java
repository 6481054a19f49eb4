/*
 * Separates page events (1) from operation events (2); buildEventPayload writes the value as
 * evtType and uses it to choose kpTime.
 */
package com.raltero.analysis.event;

public enum EventType{
    PAGE_EVENT(1,"页面事件"),
    OPT_EVENT(2,"操作事件");

    private final int value;
    private final String description;

    private EventType(int value,String description){
        this.value = value;
        this.description = description;
    }

    public int getValue(){
        return value;
    }
}
