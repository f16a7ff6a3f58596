/*
 * Sends each series-export notification to the remote audit sender as an export-DICOM action. The
 * action is tagged with the username given at construction.
 */
package com.syrobex.viewer.export.dicomdir;

import Auditing.RemoteAuditSender;

import com.syrobex.datamodels.audit.AuditAction;

final class AuditingExportListener implements SeriesCompletionListener {
    final RemoteAuditSender auditSender;
    final String username;

    AuditingExportListener(RemoteAuditSender auditSender, String username) {
        this.auditSender = auditSender;
        this.username = username;
    }

    @Override
    public void onSeriesExported(String seriesId) {
        auditSender.sendByUsernameAndSeries(username, seriesId, AuditAction.EXPORT_DICOM_ACTION);
    }
}
