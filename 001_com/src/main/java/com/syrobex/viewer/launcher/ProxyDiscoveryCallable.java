/*
 * Lets the progress dialog run the proxy dialog's findProxies as a Callable; any exception from it
 * propagates out of call.
 */
package com.syrobex.viewer.launcher;

import java.util.List;
import java.util.concurrent.Callable;

class ProxyDiscoveryCallable implements Callable {

    final ProxySettingsDialog dialog;

    ProxyDiscoveryCallable(ProxySettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public List call() throws Exception
    {
        return dialog.findProxies();
    }
}
