/*
 * Builds client proxies for the remote component upgrader service. One static Service is
 * configured once with the service path, the Hessian protocol, a fixed list of the Hessian and
 * Burlap serialization protocols, and the single ComponentUpgraderProtocol1 application protocol.
 * Every call to createClientUpgraderClient reuses that configuration and casts the resulting proxy
 * to ComponentUpgraderService1.
 */
package com.syrobex.upgrader.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class ComponentUpgraderClient {

    /**
     * Built once at class load time and shared by every proxy this class creates.
     */
    private static final Service mService = new Service("ComponentUpgraderService/ComponentUpgraderService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[] {HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance() }),
            CollectionUtilities.finalList(new ComponentUpgraderProtocol1[] { ComponentUpgraderProtocol1.getInstance() }));

    /**
     * The URL, username and password go to the shared Service for each proxy, so proxies for
     * different servers or accounts can coexist.
     */
    public static ComponentUpgraderService1 createClientUpgraderClient(URL url, String username, String password) throws UnsupportedProtocolException, ServiceException {
        return (ComponentUpgraderService1) mService.createProxy(url, username, password);
    }
}
