/*
 * Read-only view of the to-sign table's current selection, as a single item or as a list.
 */
package com.syrobex.rwl.tosign.table;

import com.syrobex.datamodels.signing.SigningItem;

import java.util.List;

public interface ToSignSelection {
    SigningItem getSelectedItem();

    List getSelectedItems();

}
