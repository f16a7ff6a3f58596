/*
 * Creates client proxies for VolumeRenderingLookupService1 from one static Service built when the
 * class loads. It uses the same servlet path and serialization protocols as
 * MelvaVoUserServiceClient but registers only VolumeRenderingLookupProtocol1.
 */
package com.syrobex.ivservice.protocol.volumerenderinglookup;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Builds VolumeRenderingLookup proxies over a Service shared by every call.
 */
public class VolumeRenderingLookupClient {
    private static final Service mService = new Service(
        "MelvaVoService/MelvaVoService",
        HessianSerializationProtocol1.getInstance(),
        CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
            BurlapSerializationProtocol1.getInstance()}),
        CollectionUtilities.finalList(new AbstractApplicationProtocol[]{VolumeRenderingLookupProtocol1.getInstance()}));

    /**
     * The session id goes in the third argument to createProxy, where MelvaVoUserServiceClient
     * passes a password. The cast needs the proxy to implement the API that the registered
     * protocol names, or it throws ClassCastException.
     */
    public static VolumeRenderingLookupService1 createVolumeRenderingLookupClient(final URL url, final String username,
            final String sessionId) throws ServiceException {
        return (VolumeRenderingLookupService1) mService.createProxy(url, username, sessionId);
    }
}
