/*
 * Pairs a list of items with a boolean flag; both are set once in the constructor and only read
 * afterwards.
 */
package com.syrobex.viewer.patientsearch.client.search;

import java.util.List;

public class SearchPage {

    private boolean more;
    private List items;

    public SearchPage(List items, boolean more) {
        this.more = more;
        this.items = items;
    }

    public List getItems() {
        return items;
    }

    public boolean isMore() {
        return more;
    }
}
