/*
 * Callback the model invokes after each recomputation of its status.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

interface FilterTextFieldListener {
    void statusChanged(FilterTextFieldModel model);
}
