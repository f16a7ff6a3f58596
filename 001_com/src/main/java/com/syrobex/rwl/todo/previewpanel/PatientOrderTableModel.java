/*
 * Table model whose rows are its own copy of a filtered list of worklist orders. The wrapped
 * PatientOrdersModel supplies the full order list, the relevant prior manager, and whether an
 * order is active or linked. setFilteredOrders replaces the rows and fires a data change. Only the
 * relevant prior column is editable, and only for orders that are neither active nor linked.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class PatientOrderTableModel extends GenericTableModel {

    /**
     * Always the same list, cleared and refilled but never replaced, so the view returned by
     * getRows reflects later changes.
     */
    private List<WorklistOrder> mFilteredRows = new ArrayList<WorklistOrder>();

    public PatientOrderTableModel(PatientOrderTableStructure structure, PatientOrdersModel model,
            List<WorklistOrder> worklistOrders) {
        super(model, structure);
        setFilteredOrders(worklistOrders);
    }

    @Override
    public int getRowCount() {
        return mFilteredRows.size();
    }

    public boolean isEmpty() {
        return mFilteredRows.isEmpty();
    }

    @Override
    public boolean isCellEditable(int rowIndex, int col) {
        boolean isColumnEditable = getStructure()
                .getColumnIndex(PatientOrderTableStructure.PatientOrderColumn.RELEVANT_PRIOR) == col;
        OrderId orderId = WorklistOrderUtils.extractOrderId(this.getRow(rowIndex));
        boolean isOrderActive = ((PatientOrdersModel) getModel()).isActiveOrder(orderId);
        boolean isOrderLinked = ((PatientOrdersModel) getModel()).isLinkedOrder(orderId);

        return isColumnEditable && !isOrderActive && !isOrderLinked;
    }

    /**
     * Copies the elements, so the caller's list is not kept; a null list throws on addAll.
     */
    public void setFilteredOrders(List worklistOrders) {
        mFilteredRows.clear();
        mFilteredRows.addAll(worklistOrders);
        fireTableDataChanged();
    }

    @Override
    public WorklistOrder getRow(int row) {
        return mFilteredRows.get(row);
    }

    @Override
    public List<WorklistOrder> getRows() {
        return Collections.unmodifiableList(mFilteredRows);
    }

    public RelevantPriorManager getRelevantPriorManager() {
        return ((PatientOrdersModel) getModel()).getRelevantPriorManager();
    }

    /**
     * All orders from the wrapped model, ignoring the filter applied to the rows.
     */
    public Collection<WorklistOrder> getUnfilteredWorklistOrders() {
        return ((PatientOrdersModel) getModel()).getAllWorklistOrders();
    }
}
