/*
 * Receives the result of SiteLocalAddressTask and, when an address was found, rewrites the port
 * label to show that address with a localized prefix. Failures are only logged.
 */
package Viewer.Preferences;

import Viewer.Util.Log;

import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.net.InetAddress;
import java.text.MessageFormat;

class LocalAddressCallback extends CallAdapter {

    final DicomPreferencePane pane;

    LocalAddressCallback(DicomPreferencePane pane) {
        this.pane = pane;
    }

    @Override
    public void handleSuccess(Object result) {
        InetAddress address = (InetAddress)result;
        // no non-loopback address was found
        if (address == null) {
            return;
        }
        pane.hostLabel.setText(MessageFormat.format(PreferencesMessages.getLocalizedString("DicomPreferencePane.PrefixedPort.Label"), address.getHostAddress()));
    }

    /**
     * On failure the label keeps its plain port text.
     */
    @Override
    public void handleException(Exception e) {
        Log.exception("Unexpected exception trying to find all this machine's ip addresses.", e);
    }
}
