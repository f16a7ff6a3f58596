/*
 * A Swing list of filter items backed by a FilterListModel, which getModel returns typed.
 */
package com.syrobex.lib.desktoputilities.filtering.options;

import javax.swing.JList;

/**
 * A list of filters shown by name.
 */
public class FilterList extends JList<FilterListItem> {

    private static final long serialVersionUID = 1L;

    public FilterList(FilterListModel model) {
        super(model);
    }

    @Override
    public FilterListModel getModel() {
        return (FilterListModel) super.getModel();
    }
}
