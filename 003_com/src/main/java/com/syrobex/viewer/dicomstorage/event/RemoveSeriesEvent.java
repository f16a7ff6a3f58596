/*
 * Series-removal event whose data all comes from DicomStorageEvent's setters.
 */
package com.syrobex.viewer.dicomstorage.event;

public class RemoveSeriesEvent extends DicomStorageEvent {

    public RemoveSeriesEvent(String sourceName) {
        super(sourceName);
    }
}
