package com.syrobex.viewer.dicomstorage.event;

/**
 * A storage error about an association, as the viewer's listeners see it.
 */
public interface DicomStorageAssociationErrorEvent extends DicomStorageSignalEvent {
    String getErrorMessage();
}
