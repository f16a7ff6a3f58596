/*
 * Creates remote proxies for the break glass access service. A single Service, built when the
 * class loads, holds the endpoint path, uses Hessian by default, accepts Hessian or Burlap, and
 * lists the three break glass application protocols from version 3 down to version 1.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class BreakGlassAccessClient {
    private static final Service mService = new Service(
        "MelvaVoService/MelvaVoService",
        HessianSerializationProtocol1.getInstance(),
        CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
            BurlapSerializationProtocol1.getInstance()}),
        CollectionUtilities.finalList(new AbstractApplicationProtocol[]{
            BreakGlassAccessProtocol3.getInstance(),
            BreakGlassAccessProtocol2.getInstance(),
            BreakGlassAccessProtocol1.getInstance()}));

    public static BreakGlassAccessService1 createBreakGlassAccessClient(final URL url, final String username, final String password)
        throws ServiceException {
        // The proxy is cast to BreakGlassAccessService1, the base interface that versions 2 and 3
        // both extend, so callers need a further cast to reach their added methods.
        return (BreakGlassAccessService1) mService.createProxy(url, username, password);
    }
}
