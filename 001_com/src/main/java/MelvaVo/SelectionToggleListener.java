/*
 * On a single left-button press in the recipient table, flips the selected row's recipient flag,
 * passes it to the table's notifier and repaints.
 */
package MelvaVo;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class SelectionToggleListener extends MouseAdapter {

    final RecipientTable table;

    SelectionToggleListener(RecipientTable table) {
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent anEvent) {
        if (!SwingUtilities.isLeftMouseButton(anEvent)) {
            return;
        }

        if (anEvent.getClickCount() != 1) {
            return;
        }

        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }

        RowListTableModel model = (RowListTableModel) table.getModel();
        // The view row is converted to a model index so the toggle reaches the right recipient
        // when the table is sorted or filtered.
        Recipient recipient = model.getRowAt(table.convertRowIndexToModel(row));
        if (recipient == null) {
            return;
        }

        recipient.setSelected(!recipient.isSelected());
        table.notifier.notifyRecipient(recipient);
        table.repaint();
    }
}
