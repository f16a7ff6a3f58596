/*
 * Builds one shared remote-service stub for the critical result service and hands out client
 * proxies from it. The Service is created once with Hessian as the given default serialization,
 * Hessian and Burlap as the accepted serializations, and CriticalResultProtocol2 listed ahead of
 * CriticalResultProtocol1 as application protocols.
 */
package com.syrobex.criticalresultservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class CriticalResultClient {
    private static final Service mService = new Service("WorklistService/WorklistService", HessianSerializationProtocol1.getInstance(), CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance()}), CollectionUtilities.finalList(new AbstractApplicationProtocol[]{CriticalResultProtocol2.getInstance(), CriticalResultProtocol1.getInstance()}));

    public static CriticalResultServices1 createCriticalResultClient(URL server, String username, String password) throws ServiceException {
        // The proxy is cast to CriticalResultServices1, which CriticalResultServices2 extends.
        return (CriticalResultServices1) mService.createProxy(server, username, password);
    }
}
