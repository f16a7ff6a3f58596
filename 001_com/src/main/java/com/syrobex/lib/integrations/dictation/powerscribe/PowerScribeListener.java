package com.syrobex.lib.integrations.dictation.powerscribe;

/**
 * Receives the events PowerScribe sends: log in and out, report notifications and queue changes.
 */
public interface PowerScribeListener {
    void onLogin(int userId);

    void onLogoff(int userId);

    void onLogoffQuery(int userId);

    void onReportNotify(int mroId, int reportNotificationSymbol, int currentState);

    void onReportNotify2(int mroId, int reportNotificationSymbol, String[] accessionNumbers);

    /**
     * A notification about a report whose accession numbers could not be matched here.
     */
    void handleUnknownPowerScribeReportNotification(int mroId, String[] accessionNumbers, ReportNotification2 notification);

    void onReportQueueChanged(int mroId);
}
