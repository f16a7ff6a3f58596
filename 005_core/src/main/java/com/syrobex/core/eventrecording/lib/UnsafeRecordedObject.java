package com.syrobex.core.eventrecording.lib;

/**
 * This is an object that is wrapped and stored in an UnsafeRecordedObjectWrapper.
 *
 */
public interface UnsafeRecordedObject {

    /**
     * Returns the wrapped object. render() gives its string form for recording.
     */
    Object getObject();

    String render();
}
