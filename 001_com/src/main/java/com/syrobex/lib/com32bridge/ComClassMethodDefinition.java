package com.syrobex.lib.com32bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * The events of one COM class (its class id and event interface id) and the Java object whose
 * methods receive them.
 */
public class ComClassMethodDefinition {

    private final String mCoClassIid;

    private final String mEventIid;

    private final Object mTarget;

    private final List<ComMethodDefinition> mMethods;

    public ComClassMethodDefinition(String coClassIid, String eventIid, Object target, List<ComMethodDefinition> methods) {
        mCoClassIid = coClassIid;
        mEventIid = eventIid;
        mTarget = target;
        mMethods = new ArrayList<ComMethodDefinition>(methods);
    }
}
