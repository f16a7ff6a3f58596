package com.syrobex.lib.desktoputilities.table;

import java.util.List;

/**
 * Accessor in order to decouple the action layer from the table it is acting on.
 */
public interface TableSelection {

    /**
     * Use this for multiple selection; getSelectedItem throws unless exactly one item is selected.
     * The items come back as the row type the caller reads them as.
     */
    <T> List<T> getSelectedItems();

    /**
     * If there is no selected item, or if multiple are currently selected, then this will throw
     * {@link UnsupportedOperationException}.
     *
     * If this is called while there is no selected item, an exception will also be thrown.
     */
    <T> T getSelectedItem();

    /**
     * This may be interesting if the row at index 0 is "special" for some reason, usually because it acts as a header
     * row.
     */
    boolean isSelectionOnFirstRow();
}
