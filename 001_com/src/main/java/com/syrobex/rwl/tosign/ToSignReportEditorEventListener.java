/*
 * Callbacks from a report editor, each identified by the `SigningItemId` of the report being acted
 * on.
 */
package com.syrobex.rwl.tosign;

import com.syrobex.datamodels.signing.SigningItemId;

public interface ToSignReportEditorEventListener {
    void saveReport(SigningItemId signingItemId, String reportText);

    void signReport(SigningItemId signingItemId);

    void viewImages(SigningItemId signingItemId);
}
