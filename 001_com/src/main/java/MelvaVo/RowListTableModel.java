/*
 * Table model that keeps its own list of recipient rows, filled from the RecipientListModel's
 * items at construction. It answers row count and row lookups from that list.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;

import java.util.List;

class RowListTableModel extends GenericTableModel {

    private final List rows = Lists.newArrayList();

    public RowListTableModel(RecipientListModel recipientListModel, GenericTableStructure tableStructure) {
        super(recipientListModel, tableStructure);
        setRows(((RecipientListModel) getModel()).getItems());
    }
    @Override
    public int getRowCount() {
        return getRows().size();
    }

    protected Recipient getRowAt(int row) {
        return (Recipient) getRows().get(row);
    }

    @Override
    protected List getRows() {
        return rows;
    }

    public void setRows(List value) {
        // The list is refilled in place rather than replaced, so the reference that getRows
        // returns stays the same. fireTableDataChanged then tells listening tables that the whole
        // content changed.
        rows.clear();
        rows.addAll(value);
        fireTableDataChanged();
    }

    @Override
    protected Object getRow(int row) {
        return getRowAt(row);
    }
}
