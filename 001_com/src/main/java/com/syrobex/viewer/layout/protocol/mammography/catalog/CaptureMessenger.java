/*
 * Callback that reports capture problems to the user as warnings or errors.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

public interface CaptureMessenger {

    void showWarning(String title, String primaryMessage);
    void showError(String title, String primaryMessage);
}
