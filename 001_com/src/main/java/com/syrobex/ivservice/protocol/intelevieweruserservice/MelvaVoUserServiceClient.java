/*
 * Creates client proxies for MelvaVoUserService1 from one static Service, which is built when the
 * class loads and shared by every call. That Service names the servlet path and takes Hessian on
 * its own and again first in a list beside Burlap. It registers only MelvaVoUserServiceProtocol1,
 * and createUserService asks it for a proxy bound to a server address and credentials.
 */
package com.syrobex.ivservice.protocol.intelevieweruserservice;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Builds viewer user service proxies over one shared Service on the viewer service servlet.
 */
public class MelvaVoUserServiceClient {

    private static final Service mService = new Service("MelvaVoService/MelvaVoService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{MelvaVoUserServiceProtocol1.getInstance()}));

    /**
     * The cast works only if the Service returns a proxy implementing the API that the registered
     * protocol names through getServiceApi; any other object ends in a ClassCastException.
     */
    public static MelvaVoUserService1 createUserService(URL url, String username, String password) throws ServiceException {
        return (MelvaVoUserService1) mService.createProxy(url, username, password);
    }
}
