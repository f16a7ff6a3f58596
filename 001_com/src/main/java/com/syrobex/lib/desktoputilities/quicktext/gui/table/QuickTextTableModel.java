/*
 * Adapts a QuickTextModel to the generic table model, reading rows from it and notifying listeners
 * when the data is replaced.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui.table;

import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;

import java.util.List;

public class QuickTextTableModel extends GenericTableModel {
    public QuickTextTableModel(QuickTextModel model, QuickTextTableStructure structure) {
        super(model, structure);
    }

    @Override
    public int getRowCount() {
        // getRows returns a fresh copy on each call, so every row count copies the whole list.
        return getRows().size();
    }

    @Override
    protected QuickText getRow(int row) {
        return ((QuickTextModel)getModel()).getRowAt(row);
    }

    @Override
    protected List getRows() {
        return ((QuickTextModel)getModel()).getRows();
    }

    public void setData(List quickTexts) {
        ((QuickTextModel)getModel()).setQuickTexts(quickTexts);
        // Fired after the rows are replaced so that listening views reload every row.
        fireTableDataChanged();
    }
}
