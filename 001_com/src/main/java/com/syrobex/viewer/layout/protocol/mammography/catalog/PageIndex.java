package com.syrobex.viewer.layout.protocol.mammography.catalog;

/**
 * The position of one page among the pages of a card panel: its zero-based index and the page count.
 */
final class PageIndex {
    private final int index;
    private final int count;

    PageIndex(int index, int count) {
        this.index = index;
        this.count = count;
    }

    int getIndex() {
        return index;
    }

    int getCount() {
        return count;
    }
}
