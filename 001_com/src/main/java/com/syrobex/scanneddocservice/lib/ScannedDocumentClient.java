/*
 * Creates client proxies for the scanned document service over a single static Service, built when
 * the class loads and shared by all calls.
 */
package com.syrobex.scanneddocservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Builds scanned document proxies over one shared Service; protocol 2 is offered before 1, and
 * callers test the proxy for ScannedDocumentService2.
 */
public class ScannedDocumentClient {

    /**
     * The service path is fixed; Hessian 1 is the default serialization, and Hessian 1 and Burlap
     * 1 are the serializations offered.
     */
    private static final Service mService = new Service("WorklistService/WorklistService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{ScannedDocumentProtocol2.getInstance(), ScannedDocumentProtocol1.getInstance()}));

    public static ScannedDocumentService1 createScannedDocumentServiceClient(URL url, String username, String password) throws ServiceException {
        // The cast throws ClassCastException for a proxy that does not implement
        // ScannedDocumentService1.
        return (ScannedDocumentService1) mService.createProxy(url, username, password);
    }
}
