/*
 * Renders every page as a new empty JPanel, so the page shows blank; it holds no state, has
 * nothing to stop, and reports FULL_PAGE_SCROLLING so wheel events still reach the controller.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui.pagerenderer;

import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentPageModel;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A page renderer that shows a blank page
 * 
 */
public class NullPageRenderer implements PageViewerRenderer {

    @Override
    public JComponent render(ScannedDocumentPageModel page) {
        return new JPanel();
    }

    @Override
    public void stopCurrentRendering() {
        // no-op
    }

    @Override
    public PageScrollingBehavior getScrollingBehavior() {
        return PageScrollingBehavior.FULL_PAGE_SCROLLING;
    }

}
