/*
 * Moves the shared page model to the page after the one that owns the clicked button. It uses that
 * panel's fixed index, and the forward button is disabled on the last page, which keeps the target
 * in range.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class NextPageListener implements ActionListener {

    final PageModel pages;
    final NavigablePagePanel navigationPanel;

    NextPageListener(NavigablePagePanel navigationPanel, PageModel pages) {
        this.navigationPanel = navigationPanel;
        this.pages = pages;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        pages.setCurrentPage(navigationPanel.pager.getIndex() + 1);
    }
}
