/*
 * Single shared protocol object that maps each storage event class to its transfer-object class,
 * registering the pairs once when the class initialises. It reports minor version "0" and returns
 * null for the service API.
 */
package com.syrobex.viewer.dicomstorage.event;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.viewer.dicomstorage.event.transferobject.AddSopInstanceEventTransferObject1;
import com.syrobex.viewer.dicomstorage.event.transferobject.DicomStorageAssociationErrorTransferObject1;
import com.syrobex.viewer.dicomstorage.event.transferobject.DicomStorageSeriesErrorTransferObject1;
import com.syrobex.viewer.dicomstorage.event.transferobject.KeepAliveEventTransferObject1;
import com.syrobex.viewer.dicomstorage.event.transferobject.RemoveSeriesEventTransferObject1;

public class DicomStorageSignalProtocol3 extends AbstractApplicationProtocol {

    /**
     * Created eagerly during class initialisation, so getInstance needs no locking and always
     * returns the same object.
     */
    private static final DicomStorageSignalProtocol3 mInstance = new DicomStorageSignalProtocol3();

    private DicomStorageSignalProtocol3() {
        // Five pairs are registered; an event type not listed here has no transfer class in this
        // protocol.
        addTransferClass(AddSopInstanceEvent.class, AddSopInstanceEventTransferObject1.class);
        addTransferClass(RemoveSeriesEvent.class, RemoveSeriesEventTransferObject1.class);
        addTransferClass(KeepAliveEvent.class, KeepAliveEventTransferObject1.class);
        addTransferClass(DicomStorageAssociationError.class, DicomStorageAssociationErrorTransferObject1.class);
        addTransferClass(DicomStorageSeriesError.class, DicomStorageSeriesErrorTransferObject1.class);
    }

    @Override
    public String getMinorVersion() {
        return "0";
    }

    @Override
    public Class getServiceApi() {
        return null;
    }

    public static DicomStorageSignalProtocol3 getInstance() {
        return mInstance;
    }
}
