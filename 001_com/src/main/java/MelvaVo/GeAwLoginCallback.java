/*
 * Receives the outcome of the asynchronous login. A result whose isLoggedIn is false raises an
 * error dialog asking the user to check settings. A logged-in result passes its item list to the
 * listener's onSessionReady. An exception is printed to the debug log and then shown in a
 * communication-failure dialog. None of these dialogs has a parent component.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import javax.swing.JOptionPane;

final class GeAwLoginCallback extends CallAdapter {
    final GeAwSessionListener feature;

    GeAwLoginCallback(GeAwSessionListener feature) {
        this.feature = feature;
    }

    public void handleSuccess(Object result) {
        GeAwLoginResult loginResult = (GeAwLoginResult)result;
        if (!loginResult.isLoggedIn()) {
            MultiMonitorOptionDialog.showMessageDialog(null, "MelvaVo failed to login to GE AW. Please verify your settings.", "GE AW integration", JOptionPane.ERROR_MESSAGE);
        } else {
            // When the listener is GeAwSettings, this marks it ready, stores the items and
            // notifies its ready listeners.
            this.feature.onSessionReady(loginResult.getItems());
        }

    }

    public void handleException(Exception exception) {
        DebugUtilities.printException("Failed to launch GE AW", exception);
        MultiMonitorOptionDialog.showMessageDialog(null, "MelvaVo failed to communicate with GE AW. Please verify your settings.", "GE AW integration", JOptionPane.ERROR_MESSAGE);
    }
}
