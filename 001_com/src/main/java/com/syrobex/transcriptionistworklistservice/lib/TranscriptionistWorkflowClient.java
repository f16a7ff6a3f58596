/*
 * Builds client proxies for the transcriptionist worklist service. One shared Service is
 * configured with the service path, Hessian as the default serialization, and Hessian and Burlap
 * as accepted serializations. It also lists three application protocol versions.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;
import java.util.List;

public class TranscriptionistWorkflowClient {

    /**
     * The protocols are listed newest first: versions 3, 2, 1.
     */
    private static final List SUPPORTED_PROTOCOLS = CollectionUtilities.finalList(new AbstractApplicationProtocol[] {
        TranscriptionistWorkflowProtocol3.getInstance(),
        TranscriptionistWorkflowProtocol2.getInstance(),
        TranscriptionistWorkflowProtocol1.getInstance()});

    private static final Service mService = new Service(
        "TranscriptionistWorklistService/TranscriptionistWorklistService",
        HessianSerializationProtocol1.getInstance(),
        CollectionUtilities.finalList(new AbstractSerializationProtocol[] {
            HessianSerializationProtocol1.getInstance(),
            BurlapSerializationProtocol1.getInstance()}),
        SUPPORTED_PROTOCOLS);

    /**
     * The URL and token credentials pass straight to Service.createProxy. The cast assumes that
     * proxy implements TranscriptionistWorkflowServices1.
     */
    public static TranscriptionistWorkflowServices1 createWorkflowClient(URL url, String tokenCustomer, String tokenPassword)
        throws ServiceException {
        return (TranscriptionistWorkflowServices1) mService.createProxy(url, tokenCustomer, tokenPassword);
    }
}
