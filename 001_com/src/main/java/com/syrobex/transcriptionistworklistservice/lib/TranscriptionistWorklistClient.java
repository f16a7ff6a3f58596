/*
 * Builds client proxies for the transcriptionist worklist service. One shared Service is
 * configured with the service path, with the Hessian serialization protocol passed first and a
 * fixed list of Hessian and Burlap protocols, and with TranscriptionistWorklistProtocol1 as its
 * only application protocol.
 */
package com.syrobex.transcriptionistworklistservice.lib;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;
import java.util.List;

public class TranscriptionistWorklistClient
{
    /**
     * Must stay declared before mService, whose initializer reads it.
     */
    private static final List SUPPORTED_PROTOCOLS = Lists.newArrayList(TranscriptionistWorklistProtocol1.getInstance());

    private static final Service mService = new Service("TranscriptionistWorklistService/TranscriptionistWorklistService",
                                                        HessianSerializationProtocol1.getInstance(), CollectionUtilities.finalList(
                                                                new AbstractSerializationProtocol[] { HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance() }),
                                                        SUPPORTED_PROTOCOLS);

    /**
     * The cast relies on the proxy implementing TranscriptionistWorklistServices1, the API that
     * TranscriptionistWorklistProtocol1 reports; a proxy of another type would throw
     * ClassCastException.
     */
    public static TranscriptionistWorklistServices1 createWorklistClient(URL url, String username, String password) throws ServiceException
    {
        return (TranscriptionistWorklistServices1) mService.createProxy(url, username, password);
    }

}
