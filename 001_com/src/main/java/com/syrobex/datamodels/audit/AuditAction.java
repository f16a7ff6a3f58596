package com.syrobex.datamodels.audit;

/**
 * The names of the user actions the viewer reports to the audit log.
 */
public final class AuditAction {
    public static final String OPEN_REPORT_ACTION = "OPEN_REPORT";
    public static final String EXPORT_DICOM_ACTION = "EXPORT_DICOM";
    public static final String COMPLETE_DICTATION_ACTION = "COMPLETE_DICTATION";

    private AuditAction() {
    }
}
