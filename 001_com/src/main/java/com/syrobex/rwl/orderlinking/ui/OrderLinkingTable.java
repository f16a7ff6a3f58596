/*
 * Swing table over an order-linking model where a left click anywhere on a row flips its linked
 * flag and the LINKED column header holds a select-all checkbox. Row selection is turned off and
 * the table is not editable, so link changes go through the mouse listener and the header
 * callback. Both reach the rows through OrderLinkingTableModel and call setLinked, so predefined
 * groups follow along. Rows are matched by accession number.
 */
package com.syrobex.rwl.orderlinking.ui;

import com.syrobex.lib.guiutilities.table.SelectAllCheckBoxHeader;
import com.syrobex.lib.guiutilities.table.SelectAllCheckBoxHeader.CheckboxValueChangedListener;
import com.syrobex.lib.guiutilities.table.SelectAllCheckBoxHeader.SelectAllCheckboxHeaderCallback;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableStructure;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.orderlinking.ui.OrderLinkingTableStructure.OrderLinkingTableColumn;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

public class OrderLinkingTable extends GenericTable<OrderLinkingGenericModel.OrderLinkingRow, GenericTableColumn> {

    public OrderLinkingTable(GenericTableModel model, GenericTableStructure tableStructure,
            PreferenceNodeInterface preferenceNode) {
        super(model, tableStructure, preferenceNode, "Order Linking",
                OrderLinkingTableColumn.class);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setEditable(false);
        // Runs after the superclass constructor has built the columns, because it looks up the
        // LINKED column in the column model.
        installCheckboxTableHeader(tableStructure);
        setRowSelectionAllowed(false);
        addMouseListener(createSelectionListener());
    }

    private MouseAdapter createSelectionListener() {
        return new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent mouseEvent) {

                // Only supporting left clicks for selection
                boolean leftClickOnly = SwingUtilities.isLeftMouseButton(mouseEvent);
                if (!leftClickOnly) {
                    return;
                }

                // -1 when the press lands outside any row, for example below the last one.
                int rowIndex = rowAtPoint(mouseEvent.getPoint());

                if (rowIndex == -1) {

                    return;
                }
                // Maps the view index to the model index so the clicked row is the one changed
                // when the view is sorted or filtered.
                int modelRowIndex = convertRowIndexToModel(rowIndex);
                OrderLinkingGenericModel.OrderLinkingRow row = (((OrderLinkingTableModel)getModel())
                        .getRow(modelRowIndex));
                // toggle whether it is linked or not
                row.setLinked(!row.isLinked());

            }
        };
    }

    private void installCheckboxTableHeader(GenericTableStructure structure) {
        // The structure gives the model index of LINKED; the view index is needed to fetch the
        // TableColumn from the column model.
        int checkboxViewColumnIndex = convertColumnIndexToView(structure
                .getColumnIndex(OrderLinkingTableColumn.LINKED));
        if (checkboxViewColumnIndex < 0) {
            // Column is not visible.
            return;
        }
        TableColumn checkboxColumn = getColumnModel().getColumn(checkboxViewColumnIndex);
        checkboxColumn.setHeaderRenderer(new SelectAllCheckBoxHeader("Select All",
                OrderLinkingTableColumn.LINKED, createSelectAllCheckboxHeaderCallback()));
    }

    private SelectAllCheckboxHeaderCallback createSelectAllCheckboxHeaderCallback() {
        return new SelectAllCheckboxHeaderCallback() {

            // Applies to every row, leading rows included; each call also updates that row's
            // group, and privateLink skips rows already in the target state.
            public void setAllCheckboxSelected(boolean selected) {
                for (Iterator iter = ((OrderLinkingTableModel)getModel()).getRows().iterator(); iter.hasNext();) {
                    OrderLinkingGenericModel.OrderLinkingRow row = (OrderLinkingGenericModel.OrderLinkingRow)iter
                            .next();
                    row.setLinked(selected);
                }
            }

            // Rows for which isLeadingOrder holds are skipped. Example: a leading row left
            // unlinked and one other row linked gives true; any unlinked non-leading row gives
            // false.
            public boolean areAllCheckboxSelected() {
                for (Iterator iter = ((OrderLinkingTableModel)getModel()).getRows().iterator(); iter.hasNext();) {
                    OrderLinkingGenericModel.OrderLinkingRow row = (OrderLinkingGenericModel.OrderLinkingRow)iter
                            .next();

                    if (!((OrderLinkingGenericModel)((OrderLinkingTableModel)getModel()).getModel())
                            .isLeadingOrder(row.getOrder()) && !row.isLinked()) {
                        return false;
                    }
                }

                return true;
            }

            // Installs one shared listener on every row through the generic model, replacing
            // earlier listeners, so each real link change updates the header checkbox.
            public void addCheckboxValueChangedListener(final CheckboxValueChangedListener listener) {
                ((OrderLinkingGenericModel)((OrderLinkingTableModel)getModel()).getModel())
                        .setListener(new OrderLinkingGenericModel.OrderLinkingModelListener() {

                            public void linkValueChanged(boolean isLinked) {
                                listener.checkboxValueChanged();
                                // Redraw the table so the changed link states show
                                repaint();
                            }
                        });
            }
        };
    }

    @Override
    protected boolean areMatching(OrderLinkingGenericModel.OrderLinkingRow first,
            OrderLinkingGenericModel.OrderLinkingRow second) {

        // Two rows match when their orders have equal accession numbers, whatever their link
        // state.
        return first.getOrder().getAccessionNumber().equals(second.getOrder().getAccessionNumber());
    }

}
