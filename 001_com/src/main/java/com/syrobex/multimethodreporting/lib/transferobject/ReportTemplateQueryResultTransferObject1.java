/*
 * Holds a copy of a ReportTemplateQueryResult's template list and its server status, and rebuilds
 * the result from them in readResolve.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.multimethodreporting.lib.ReportTemplateQueryResult;
import com.syrobex.multimethodreporting.lib.ReportTemplateServerStatus;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a ReportTemplateQueryResult across the wire.
 */
public class ReportTemplateQueryResultTransferObject1 {

    private List mTemplates;
    private ReportTemplateServerStatus mServerStatus;

    public ReportTemplateQueryResultTransferObject1() {
    }

    public ReportTemplateQueryResultTransferObject1(ReportTemplateQueryResult reportTemplateQueryResult) {
        // The list is copied here and copied again by the ReportTemplateQueryResult constructor on
        // the way back, so neither end keeps the list it was given. An empty list stays empty; if
        // mTemplates was never set, readResolve throws NullPointerException.
        mTemplates = new ArrayList(reportTemplateQueryResult.getTemplates());
        // The status stays a model object; the template protocols map it separately to
        // ReportTemplateServerStatusTransferObject1.
        mServerStatus = reportTemplateQueryResult.getServerStatus();
    }

    public ReportTemplateQueryResult readResolve() {
        return new ReportTemplateQueryResult(mTemplates, mServerStatus);
    }
}
