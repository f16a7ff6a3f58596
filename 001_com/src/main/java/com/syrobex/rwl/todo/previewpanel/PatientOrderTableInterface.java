/*
 * Operations a patient order table exposes: column visibility, selecting an order by accession
 * number, and refreshing.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public interface PatientOrderTableInterface {

    void setColumnVisible(GenericTableColumn selectedColumn, boolean visible);

    void selectWorklistOrder(String accessionNumber);

    void refreshTable();
}
