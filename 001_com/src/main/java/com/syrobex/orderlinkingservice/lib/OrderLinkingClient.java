/*
 * Creates order linking proxies from one static Service, built when the class loads. It lists
 * Hessian and Burlap as serialization protocols and both versions of the order linking protocol.
 */
package com.syrobex.orderlinkingservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Builds order linking proxies over one shared Service; protocol 2 is offered before 1, and callers
 * test the proxy for OrderLinkingService2.
 */
public class OrderLinkingClient {

    /**
     * Shares its servlet path string with NoteClient but is a separate Service, so the two
     * clients' protocol lists stay apart.
     */
    private static final Service mService = new Service("WorklistService/WorklistService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{OrderLinkingProtocol2.getInstance(), OrderLinkingProtocol1.getInstance()}));

    /**
     * Returns the base type OrderLinkingService1. The url, username and password go straight to
     * createProxy, and its ServiceException passes to the caller.
     */
    public static OrderLinkingService1 createOrderLinkingServiceClient(URL url, String username, String password) throws ServiceException {
        return (OrderLinkingService1) mService.createProxy(url, username, password);
    }
}
