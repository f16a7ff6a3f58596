/*
 * Tracks the current page index over a list of pages, starting at 0. It notifies its single
 * listener only when the index actually changes.
 */
package com.syrobex.viewer.layout.protocol.mammography.catalog;

import java.util.List;

class PageModel {

    private int currentPage;
    private final List pages;
    private PageChangeListener listener;

    public PageModel(List pages) {
        this.pages = pages;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        // Setting the same page again is ignored, so the listener is not called twice for one
        // page.
        if (currentPage == this.currentPage) {
            return;
        }
        this.currentPage = currentPage;

        notifyListener(currentPage);
    }

    private void notifyListener(int currentPage) {
        if (listener != null) {
            listener.onPageChanged(currentPage);
        }
    }

    /**
     * A later call replaces the earlier listener.
     */
    public void setListener(PageChangeListener listener) {
        this.listener = listener;
    }

    public List getPages() {
        return pages;
    }
}
