package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

import javax.swing.JComponent;

/**
 * Interface to abstract the rendering of different kind of components in the main view
 * 
 */
public interface PageViewerRenderer {

    /**
     * This returns the component shown in the main view for the given page.
     */
    JComponent render(ScannedDocumentPageModel page);

    /**
     * Renderers without background work implement this as a no-op.
     */
    void stopCurrentRendering();

    PageScrollingBehavior getScrollingBehavior();
}
