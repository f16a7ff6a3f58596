/*
 * Ties the preview view's lifetime to the preview panel being in a shown hierarchy: it is created
 * and repainted when added, disposed and cleared when removed.
 */
package com.syrobex.viewer.imageexport;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

class PreviewAncestorListener implements AncestorListener {

    final ImagePreview previewPanel;

    PreviewAncestorListener(ImagePreview previewPanel) {
        this.previewPanel = previewPanel;
    }

    @Override
    public void ancestorAdded(AncestorEvent event) {
        previewPanel.previewView = previewPanel.createPreviewView();
        previewPanel.repaint();
    }

    @Override
    public void ancestorRemoved(AncestorEvent event) {
        previewPanel.previewView.dispose();
        // With the view cleared, paintComponent draws nothing until the panel is added again.
        previewPanel.previewView = null;
    }

    @Override
    public void ancestorMoved(AncestorEvent event) {
    }

}
