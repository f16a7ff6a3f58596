/*
 * Creates client proxies for the master patient index, all built from one static Service that is
 * created when the class loads.
 */
package com.syrobex.mpiservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Builds MpiServices1 proxies over one shared Service, offering MpiProtocol1.
 */
public class MpiClient {

    /**
     * The Service gets an endpoint path string, Hessian passed on its own, Hessian and Burlap in
     * the serialization protocol list, and MpiProtocol1 as the only application protocol.
     */
    private static final Service mService = new Service("WorklistService/WorklistService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{MpiProtocol1.getInstance()}));

    public static MpiServices1 createMpiClient(URL url, String username, String password) throws ServiceException {
        // The cast to MpiServices1 relies on MpiProtocol1 naming that interface as its service
        // API.
        return (MpiServices1) mService.createProxy(url, username, password);
    }
}
