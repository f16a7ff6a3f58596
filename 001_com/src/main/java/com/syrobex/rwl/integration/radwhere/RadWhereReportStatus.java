/*
 * Report status with four state tests, and a creator that builds one from an integer code.
 */
package com.syrobex.rwl.integration.radwhere;

public interface RadWhereReportStatus {

    boolean isDraft();

    boolean isPreliminary();

    boolean isFinal();

    boolean isDiscarded();

    interface RadWhereReportStatusCreator {

        RadWhereReportStatus createReportStatus(int reportStatusCode);

    }

}
