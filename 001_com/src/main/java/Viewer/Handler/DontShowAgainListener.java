/*
 * On a button press, passes the checkbox's current selection to the callback, then disposes the
 * window that contains the pressed component.
 */
package Viewer.Handler;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

final class DontShowAgainListener implements ActionListener {

    final BooleanValueCallback callback;
    final JCheckBox checkBox;

    DontShowAgainListener(BooleanValueCallback callback, JCheckBox checkBox) {
        this.callback = callback;
        this.checkBox = checkBox;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        callback.setValue(checkBox.isSelected());
        // The event source is cast to Component, so this listener must be attached to a component
        // inside a Window, as the OK button is.
        Window w = (Window) SwingUtilities.getAncestorOfClass(Window.class, (Component) e.getSource());
        w.dispose();
    }
}
