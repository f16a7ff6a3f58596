/*
 * Reacts to the workflow visibility events that the thin client handler registers it for, by
 * closing the browser launcher cached for the frame's current study.
 */
package com.syrobex.viewer.integration.vitrea3d;

import GuiUtilities.Event.EventListener;

import com.syrobex.lib.webbrowser.WebLauncher;

import java.util.EventObject;

class Vitrea3DCloseListener implements EventListener {
    final Vitrea3DThinClientHandler handler;
    
    Vitrea3DCloseListener(Vitrea3DThinClientHandler handler){
        this.handler = handler;
    }

    // Closes the launcher opened for the study currently shown
    @Override
    public void eventReceived(EventObject event) {
        // If the frame, its layout or the current order is missing, nothing is closed.
        if (handler.getFrame() != null && handler.getFrame().getViewerLayout() != null
                && handler.getFrame().getViewerLayout().getCurrentOrderId() != null) {
            String accessionNumber = handler.getFrame().getViewerLayout().getCurrentOrderId().getAccessionNumber();
            // The entry is removed before it is closed, so the next launch for this accession
            // number builds a fresh launcher instead of reusing the closed one.
            WebLauncher webLauncher = (WebLauncher) handler.launcherCache.remove(accessionNumber);
            if (webLauncher != null) {
                webLauncher.close();
            }
        }
    }
}
