/*
 * Contract for the editor that shows one report to sign. It is loaded through `setReportToSign`,
 * exposes the edited content, version and dirty state, and sends save, sign and view-images
 * requests to registered listeners.
 */
package com.syrobex.rwl.tosign;

import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;

import javax.swing.JComponent;

public interface ToSignReportEditor {
    JComponent getComponent();

    void setReportToSign(SigningItem reportSigningItem, ReportToSign signingStudy);

    String getReportContent();

    SigningItemId getSigningItemId();

    String getReportVersion();

    void reset();

    boolean isDirty();

    void setReadOnly(boolean readOnly);

    void addEventListener(ToSignReportEditorEventListener eventListener);

    void dispose();
}
