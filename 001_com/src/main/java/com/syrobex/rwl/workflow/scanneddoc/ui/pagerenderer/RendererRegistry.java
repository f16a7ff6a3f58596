package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

/**
 * Provides the renderer to use for a given scanned document page model.
 */
public interface RendererRegistry {

    /**
     * This picks the renderer for a single page, so different pages of one document may use
     * different renderers.
     */
    PageViewerRenderer getRenderer(ScannedDocumentPageModel page);

}
