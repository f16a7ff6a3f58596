/*
 * Takes the result of the online help check, stores it in the shared OnlineHelpState, and shows or
 * hides the menu item to match. handleFinally marks the check complete. After that,
 * OnlineHelpFrameExtender reads the stored state instead of starting another check.
 */
package MelvaVo;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import javax.swing.JMenuItem;

final class OnlineHelpAvailabilityCallback extends CallAdapter {
    final OnlineHelpState onlineHelpState;
    final JMenuItem menuItem;

    OnlineHelpAvailabilityCallback(final OnlineHelpState onlineHelpState_, final JMenuItem menuItem_) {
        super();
        onlineHelpState = onlineHelpState_;
        menuItem = menuItem_;
    }

    public void applyResult(final Boolean result) {
        // A null result would throw NullPointerException here.
        boolean available = result.booleanValue();
        onlineHelpState.setAvailable(available);
        menuItem.setVisible(available);
    }

    @Override
    public void handleFinally() {
        onlineHelpState.setCheckComplete(true);
    }

    @Override
    public void handleSuccess(final Object result) {
        applyResult((Boolean) result);
    }
}
