package com.syrobex.viewer.dicomstorage.event;

/**
 * What the storage service signals to the viewer over the event port: storage events and errors,
 * which the viewer fires on to its listeners.
 */
public interface DicomStorageSignalEvent {
    Object getSource();
}
