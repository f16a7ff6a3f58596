/*
 * Creates report template proxies from one static Service, built when the class loads. It lists
 * Hessian and Burlap as serialization protocols and both versions of the report template protocol.
 */
package com.syrobex.multimethodreporting.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Builds report template proxies over one shared Service on the multi-method reporting servlet;
 * protocol 3 is offered first, and callers test the proxy for ReportTemplateService3.
 */
public class TemplateServiceClient {

    /**
     * The servlet path string is the same as ReportConversionServiceClient's, but this is a
     * separate Service with its own protocol list.
     */
    private static final Service mService = new Service("MultiMethodReportingService/MultiMethodReportingService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{ReportTemplateProtocol3.getInstance(), ReportTemplateProtocol1.getInstance()}));

    /**
     * The cast accepts a proxy under either listed protocol: ReportTemplateProtocol1's API is
     * ReportTemplateService, and ReportTemplateProtocol3's API, ReportTemplateService3, extends
     * it.
     */
    public static ReportTemplateService createReportTemplateClient(URL url, String username, String password) throws ServiceException {
        return (ReportTemplateService) mService.createProxy(url, username, password);
    }
}
