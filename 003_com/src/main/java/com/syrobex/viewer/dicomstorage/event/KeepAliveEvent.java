/*
 * Event with no fields beyond DicomStorageEvent, marked only by its type.
 */
package com.syrobex.viewer.dicomstorage.event;

public class KeepAliveEvent extends DicomStorageEvent {

    public KeepAliveEvent(String name) {
        super(name);
    }
}
