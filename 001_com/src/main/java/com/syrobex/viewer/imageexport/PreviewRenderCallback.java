/*
 * Render request handler that discards the preview's rendered source and its recorded size, then
 * repaints, so the next full-resolution paint renders again.
 */
package com.syrobex.viewer.imageexport;

import Viewer.Imaging.SliceDisplay.RenderRequestHandler;

class PreviewRenderCallback implements RenderRequestHandler {

    final ImagePreview previewPanel;

    PreviewRenderCallback(ImagePreview previewPanel) {
        this.previewPanel = previewPanel;
    }

    @Override
    public void requestRender() {
        previewPanel.lastSourceSize = null;
        previewPanel.sourceImage = null;
        previewPanel.repaint();
    }

}
