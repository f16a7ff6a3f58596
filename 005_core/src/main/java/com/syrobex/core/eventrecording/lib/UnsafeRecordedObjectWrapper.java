package com.syrobex.core.eventrecording.lib;

/**
 * A class wrapping an object that is to be recorded, delegating all calls to it.
 *
 */
public class UnsafeRecordedObjectWrapper implements UnsafeRecordedObject {

    private final UnsafeRecordedObject mObject;

    /**
     * Holds the given object as is. Passing null is not checked here and fails on the first
     * delegated call.
     */
    UnsafeRecordedObjectWrapper(UnsafeRecordedObject object) {
        mObject = object;
    }

    @Override
    public Object getObject() {
        return mObject.getObject();
    }

    @Override
    public String render() {
        return mObject.render();
    }
}
