package com.syrobex.viewer.layout.protocol.ui;

/**
 * Runnable that sets the given layout as the view's protocol when it runs.
 */
class LayoutSelectTask implements Runnable {
    final Viewer.Layout.LayoutItem layout;
    final ProtocolPreviewCallbacks callbacks;
    
    LayoutSelectTask(final ProtocolPreviewCallbacks callbacks, final Viewer.Layout.LayoutItem layout) {
        this.callbacks = callbacks;
        this.layout = layout;
    }
    
    @Override
    public void run() {
        callbacks.controller.getView().setProtocol(this.layout);
    }
}
