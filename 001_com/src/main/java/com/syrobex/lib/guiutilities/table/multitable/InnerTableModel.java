package com.syrobex.lib.guiutilities.table.multitable;

import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

/**
 * One of the tables of a multi-table: its rows and the name of its group.
 */
public interface InnerTableModel {

    GenericTableModel getTableModel();

    String getName();
}
