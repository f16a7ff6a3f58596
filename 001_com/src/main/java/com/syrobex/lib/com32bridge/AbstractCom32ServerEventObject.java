package com.syrobex.lib.com32bridge;

/**
 * Receives the events of a COM class through the 32-bit COM server; getComClassMethodDefinition
 * maps each event to a method of the subclass.
 */
public abstract class AbstractCom32ServerEventObject {

    private final String mCoClassIid;

    private final String mEventIid;

    protected AbstractCom32ServerEventObject(String coClassIid, String eventIid) {
        mCoClassIid = coClassIid;
        mEventIid = eventIid;
    }

    public String getCoClassIid() {
        return mCoClassIid;
    }

    public String getEventIid() {
        return mEventIid;
    }

    public abstract ComClassMethodDefinition getComClassMethodDefinition();
}
