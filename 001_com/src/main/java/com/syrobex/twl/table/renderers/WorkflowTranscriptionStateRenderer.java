/*
 * Renders a WorkflowTranscriptionState cell as a centered icon whose tooltip is the state's
 * description; the state object supplies both, so new states need no change here.
 */
package com.syrobex.twl.table.renderers;

import com.syrobex.twl.table.icon.WorkflowTranscriptionState;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** <code>TableCellRenderer</code> that draws an icon based on the state of the transcription. */
public final class WorkflowTranscriptionStateRenderer extends DefaultTableCellRenderer {

    public WorkflowTranscriptionStateRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, Object value, final boolean isSelected,
            final boolean hasFocus, final int row, final int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        // The superclass sets the text to the value's toString, so clearing it leaves only the
        // icon visible.
        setText("");
        setHorizontalAlignment(SwingConstants.CENTER);

        WorkflowTranscriptionState state = (WorkflowTranscriptionState)value;

        setToolTipText(state.getDescription());

        setIcon(state.getIcon());

        return this;
    }

}
