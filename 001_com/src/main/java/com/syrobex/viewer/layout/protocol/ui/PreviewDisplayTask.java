/*
 * Queued by ProtocolPreviewPanel.showProtocol through invokeLater, so the view refreshes its
 * layout only after the panel has validated its content.
 */
package com.syrobex.viewer.layout.protocol.ui;

class PreviewDisplayTask implements Runnable {
    final ProtocolPreviewView owner;
    final ProtocolPreviewPanel panel;

    PreviewDisplayTask(ProtocolPreviewPanel previewPanel, ProtocolPreviewView view) {
        panel = previewPanel;
        owner = view;
    }

    @Override
    public void run() {
        owner.refreshLayout();
    }
}
