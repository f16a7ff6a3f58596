/*
 * Listens to the IE32 launcher's browser and makes its window visible once it has navigated to a
 * URL, so the window appears only after the launch address loads; quit and document completion are
 * ignored.
 */
package com.syrobex.viewer.integration.vitrea3d;

import com.syrobex.lib.webbrowser.BrowserListener;
import com.syrobex.lib.webbrowser.ie32.WebLauncherIE32;

class Vitrea3DBrowserListener implements BrowserListener {
    final WebLauncherIE32 ie;
    final Vitrea3DCoreHandler handler;

    Vitrea3DBrowserListener(Vitrea3DCoreHandler handler, WebLauncherIE32 ie){
        this.handler = handler;
        this.ie = ie;
    }
    
    @Override
    public void navigatedUrl(String url) {
        ie.setVisible(true);
    }

    @Override
    public void quit() {
    }

    @Override
    public void documentComplete() {
    }
}
