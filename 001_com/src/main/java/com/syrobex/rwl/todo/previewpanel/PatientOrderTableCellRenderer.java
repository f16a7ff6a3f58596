/*
 * Renders patient order table cells on top of DefaultTableCellRenderer. Rows holding the model's
 * active order are drawn bold. The four date columns are formatted with DateFormatter, and the
 * state column shows a centred icon with the state's description as tooltip. Other columns keep
 * the default rendering.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.util.DateFormatter;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.awt.Component;
import java.awt.Font;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class PatientOrderTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Derived once from the font of the first active row rendered and shared by all renderer
     * instances, so later changes to the base font are not picked up.
     */
    private static Font mBoldFont;

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        // The super call first applies the table's default font, colours and text for the value,
        // so bold and the formatting below are applied on top of a fresh state for each cell.
        super.getTableCellRendererComponent(table,
                value,
                isSelected,
                hasFocus,
                row,
                column);

        // This renderer works only inside a PatientOrderTable.
        PatientOrderTable patientOrderTable = (PatientOrderTable) table;
        if (isActiveWorklistOrder(patientOrderTable, row)) {
            if (mBoldFont == null) {
                mBoldFont = getFont().deriveFont(Font.BOLD);
            }
            setFont(mBoldFont);
        }

        Object identifier = table.getColumnModel().getColumn(column).getIdentifier();
        if (identifier == PatientOrderTableStructure.PatientOrderColumn.STUDY_DATE
                || identifier == PatientOrderTableStructure.PatientOrderColumn.OBSERVATION_DATE
                || identifier == PatientOrderTableStructure.PatientOrderColumn.COMPLETED_DATE
                || identifier == PatientOrderTableStructure.PatientOrderColumn.REQUESTED_DATE_TIME) {
            // A null date keeps the default text that the super call set for a null value.
            Date date = (Date) value;
            if (date != null) {
                setText(DateFormatter.formatDateInColumns(date));
            }
        } else if (identifier == PatientOrderTableStructure.PatientOrderColumn.STATE) {
            // Clears the text so only the state icon shows.
            setText("");
            setHorizontalAlignment(CENTER);
            final WorklistOrderState state = (WorklistOrderState) value;
            setIcon(state.getIcon());
            setToolTipText(state.getDescription());
        }

        return this;
    }

    /**
     * Reads the order at the given row and asks the wrapped PatientOrdersModel whether its order
     * id is the active one. A row with no order is never active.
     */
    private boolean isActiveWorklistOrder(PatientOrderTable table, int row) {
        WorklistOrder worklistOrder = table.getItemAt(row);
        if (worklistOrder == null) {
            return false;
        }

        PatientOrdersModel patientOrdersModel = (PatientOrdersModel) ((PatientOrderTableModel) table.getModel())
                .getModel();
        return patientOrdersModel.isActiveOrder(WorklistOrderUtils.extractOrderId(worklistOrder));
    }
}
