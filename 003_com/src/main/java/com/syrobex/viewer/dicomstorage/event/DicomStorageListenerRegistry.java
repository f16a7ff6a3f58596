package com.syrobex.viewer.dicomstorage.event;

/**
 * The listeners of the local storage; events are fired to a snapshot of them on the caller's
 * thread.
 */
public class DicomStorageListenerRegistry extends DicomStorageEventDispatcher {
    public void fireEvent(DicomStorageEvent event) {
        fireDicomStorageEvent(event);
    }
}
