/*
 * Moves the shared page model to the page before the one that owns the clicked button. It uses
 * that panel's fixed index, and the back button is disabled on the first page, which keeps the
 * target at 0 or above.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PreviousPageListener implements ActionListener {

    final PageModel pages;
    final NavigablePagePanel navigationPanel;

    PreviousPageListener(NavigablePagePanel navigationPanel, PageModel pages) {
        this.navigationPanel = navigationPanel;
        this.pages = pages;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        pages.setCurrentPage(navigationPanel.pager.getIndex() - 1);
    }
}
