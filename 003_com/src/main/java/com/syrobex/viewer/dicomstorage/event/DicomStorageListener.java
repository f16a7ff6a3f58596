package com.syrobex.viewer.dicomstorage.event;

/**
 * A listener of the local storage's events, registered with a DicomStorageListenerRegistry.
 */
public interface DicomStorageListener extends DicomStorageEventDispatcher.DicomStorageEventListener {
    void onStorageEvent(DicomStorageEvent event);

    default void notify(DicomStorageEvent event) {
        onStorageEvent(event);
    }
}
