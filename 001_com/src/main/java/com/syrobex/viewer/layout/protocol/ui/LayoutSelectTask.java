package com.syrobex.viewer.layout.protocol.ui;

/**
 * Runnable that applies the given layout as the protocol when it runs.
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
        callbacks.controller.getLayout().applyProtocol(this.layout);
    }
}
