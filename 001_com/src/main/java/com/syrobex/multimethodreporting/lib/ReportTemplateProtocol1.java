/*
 * Describes version 1 of the report template protocol, whose API ReportTemplateService queries
 * templates, quick texts and server status. The private constructor fills the registries once: it
 * pairs each model class with the transfer class that stands in for it on the wire, and adds the
 * service's failure types as exceptions. ReportTemplateProtocol3 repeats these entries and adds
 * its own, and TemplateServiceClient lists both instances.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.multimethodreporting.lib.transferobject.MultiModalQuickTextTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.OwnerTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateQueryParamsTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateQueryResultTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateServerStatusTransferObject1;

/**
 * Singleton protocol whose service API is ReportTemplateService.
 */
public class ReportTemplateProtocol1 extends AbstractApplicationProtocol {

    /**
     * mInstance is created during class initialization. MINOR_VERSION is a compile-time constant
     * and is already set at that point, but any non-constant static field placed below this line
     * would still be unset while the constructor runs.
     */
    private static final ReportTemplateProtocol1 mInstance = new ReportTemplateProtocol1();
    private static final String MINOR_VERSION = "0";

    private ReportTemplateProtocol1() {
        addTransferClass(MultiModalQuickText.class, MultiModalQuickTextTransferObject1.class);
        addTransferClass(Owner.class, OwnerTransferObject1.class);
        // The query params and the query result travel as transfer objects. The result's server
        // status gets its own entry two lines down, because
        // ReportTemplateQueryResultTransferObject1 keeps the status as a model object.
        addTransferClass(ReportTemplateQueryParams.class, ReportTemplateQueryParamsTransferObject1.class);
        addTransferClass(ReportTemplateQueryResult.class, ReportTemplateQueryResultTransferObject1.class);
        addTransferClass(ReportTemplateServerStatus.class, ReportTemplateServerStatusTransferObject1.class);
        // Only these four failures are registered here; the quick text editing failures are
        // registered by ReportTemplateProtocol3.
        addException(TemporarilyUnavailableServiceException.class);
        addException(UnknownAuthorServiceException.class);
        addException(UnknownOwnerServiceException.class);
        addException(RefreshInProgressServiceException.class);
    }

    @Override
    public Class getServiceApi() {
        return ReportTemplateService.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static ReportTemplateProtocol1 getInstance() {
        return mInstance;
    }
}
