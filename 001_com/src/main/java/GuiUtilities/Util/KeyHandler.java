/*
 * Turns Enter into the dialog's ok() and Escape into cancel(), consuming the event. It acts on key
 * presses on the dialog or on any component ContainerHandler attached it to. Events that are
 * already consumed, and presses in a table that is editing, are left alone.
 */
package GuiUtilities.Util;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

class KeyHandler extends KeyAdapter {

    final EnhancedDialog dialog;

    KeyHandler(EnhancedDialog dialog) {
        this.dialog = dialog;
    }

    public void keyPressed(KeyEvent ke) {
        if (ke.isConsumed()) {
            return;
        }
        if (ke.getSource() instanceof JTable) {
            if (((JTable) ke.getSource()).isEditing()) {
                return;
            }
        }
        if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
            if (ke.getSource() instanceof JTextField) {
                // A text field with action listeners handles Enter itself, so the dialog is not
                // confirmed as well.
                if (((JTextField)ke.getSource()).getActionListeners().length > 0) {
                    return;
                }
            }
            Component focus = dialog.getFocusOwner();
            // Walks up from the focus owner to the nearest combo box. If that combo box is
            // editable, the typed text is committed as its selection before ok() runs, so ok()
            // sees it.
            while (focus != null) {
                if (focus instanceof JComboBox) {
                    JComboBox combo = (JComboBox)focus;
                    if (combo.isEditable()) {
                        Object obj = combo.getEditor().getItem();
                        if (obj != null) {
                            combo.setSelectedItem(obj);
                        }
                    }
                    break;
                }
                else {
                    focus = focus.getParent();
                }
            }
            dialog.ok();
            ke.consume();
        }
        else if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
            dialog.cancel();
            ke.consume();
        }
    }
}
