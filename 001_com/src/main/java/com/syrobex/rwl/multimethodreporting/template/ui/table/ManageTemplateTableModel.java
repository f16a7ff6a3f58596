/*
 * Swing table model for the template management table that reads its rows from a
 * ManageTemplateModel and makes a cell editable unless its column is in a fixed read-only set. The
 * row count, single rows and the row list all come from that model, so the table shows whatever
 * list the model holds at the time.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

import java.util.List;
import java.util.Set;

public class ManageTemplateTableModel extends GenericTableModel {
    /**
     * Of the columns ManageTemplateTableStructure creates, only ACTIVE is missing from this set,
     * so it is the one editable column there.
     */
    private static final Set READ_ONLY_COLUMNS = CollectionUtilities.finalSet(new GenericTableColumn[] {
        ManageTemplateColumn.SCOPE, ManageTemplateColumn.DISPLAY_NAME, ManageTemplateColumn.WORK_TYPE,
        ManageTemplateColumn.ORGANIZATION_CODE, ManageTemplateColumn.MODALITY,
        ManageTemplateColumn.PROCEDURE_DESCRIPTION, });

    public ManageTemplateTableModel(final ManageTemplateModel model, final GenericTableStructure structure) {
        super(model, structure);
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        if (READ_ONLY_COLUMNS.contains(getStructure().getColumnIdentifier(columnIndex))) {
            return false;
        }
        return true;
    }

    @Override
    public int getRowCount() {
        return getRows().size();
    }

    @Override
    protected ManageTemplateRow getRow(final int index) {
        return ((ManageTemplateModel) getModel()).getTemplateRowAt(index);
    }

    @Override
    protected List getRows() {
        return ((ManageTemplateModel) getModel()).getTemplateRows();
    }
}
