/*
 * Builds client proxies for the radiologist report template service. One static Service, created
 * when the class loads, holds the service path, Hessian as the default serialization, Hessian and
 * Burlap as the accepted ones, and RadiologistReportTemplateProtocol1 as its only application
 * protocol; every call to createRadiologistReportTemplateClient reuses it.
 */
package com.syrobex.reporttemplateservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Builds RadiologistReportTemplateService1 proxies over one shared Service, offering
 * RadiologistReportTemplateProtocol1.
 */
public class RadiologistReportTemplateClient {

    private static final Service mService = new Service("WorklistService/WorklistService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{RadiologistReportTemplateProtocol1.getInstance()}));

    /**
     * The cast relies on the proxy implementing RadiologistReportTemplateService1, the API that
     * RadiologistReportTemplateProtocol1.getServiceApi names.
     */
    public static RadiologistReportTemplateService1 createRadiologistReportTemplateClient(URL url, String username, String password) throws ServiceException {
        return (RadiologistReportTemplateService1) mService.createProxy(url, username, password);
    }
}
