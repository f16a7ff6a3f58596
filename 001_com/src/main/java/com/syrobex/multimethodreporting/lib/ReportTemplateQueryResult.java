package com.syrobex.multimethodreporting.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * The report templates of an author, with the state of the server's copy when they were read.
 */
public class ReportTemplateQueryResult {

    private final List mTemplates;
    private final ReportTemplateServerStatus mServerStatus;

    public ReportTemplateQueryResult(List templates, ReportTemplateServerStatus serverStatus) {
        mTemplates = new ArrayList(templates);
        mServerStatus = serverStatus;
    }

    public List getTemplates() {
        return mTemplates;
    }

    public ReportTemplateServerStatus getServerStatus() {
        return mServerStatus;
    }
}
