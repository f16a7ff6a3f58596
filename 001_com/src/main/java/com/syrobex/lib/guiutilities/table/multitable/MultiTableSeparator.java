package com.syrobex.lib.guiutilities.table.multitable;

import javax.swing.JComponent;

/**
 * The heading shown above one table of a multi-table.
 */
public interface MultiTableSeparator {

    JComponent getComponent();
}
