/*
 * Creates report template service proxies through one static Service built when the class loads.
 * It uses the same servlet path and serialization protocols as DictionaryServiceClient but its own
 * Service instance, whose application protocol list names TranscriptionistReportTemplateProtocol2
 * before TranscriptionistReportTemplateProtocol1.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

/**
 * Builds transcriptionist report template proxies over one shared Service; protocol 2 is offered
 * before 1, and callers test the proxy for TranscriptionistReportTemplateService2.
 */
public class TranscriptionistReportTemplateClient {

    /**
     * Only the application protocol list differs from DictionaryServiceClient's Service;
     * reordering it changes which report template protocol comes first.
     */
    private static final Service mService = new Service("TranscriptionistWorklistService/TranscriptionistWorklistService", HessianSerializationProtocol1.getInstance(),
            CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
                    BurlapSerializationProtocol1.getInstance()}),
            CollectionUtilities.finalList(new AbstractApplicationProtocol[]{TranscriptionistReportTemplateProtocol2.getInstance(), TranscriptionistReportTemplateProtocol1.getInstance()}));

    public static TranscriptionistReportTemplateService1 createTranscriptionistReportTemplateClient(URL url, String username, String password) throws ServiceException {
        // The proxy comes back typed as the version 1 interface. The cast throws
        // ClassCastException if createProxy returns an object that does not implement it, and any
        // ServiceException reaches the caller unchanged.
        return (TranscriptionistReportTemplateService1) mService.createProxy(url, username, password);
    }
}
