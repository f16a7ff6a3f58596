/*
 * Forwards every received event, whatever its type, to CompressionRatioHandler.refreshSeries,
 * which recomputes whether the tool bar's compression control is enabled.
 */
package Viewer.Handler;

import GuiUtilities.Event.EventListener;

import java.util.EventObject;

class CompressionRatioListener implements EventListener {

    final CompressionRatioHandler handler;

    CompressionRatioListener(CompressionRatioHandler handler) {
        this.handler = handler;
    }

    @Override
    public void eventReceived(EventObject event) {
        handler.refreshSeries();
    }
}
