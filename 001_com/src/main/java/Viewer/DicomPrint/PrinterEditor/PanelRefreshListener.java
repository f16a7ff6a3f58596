package Viewer.DicomPrint.PrinterEditor;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

/**
 * Rebuilds the parameters panel content when the property it watches changes.
 */
class PanelRefreshListener implements PropertyChangeListener {

    final PrinterEditor editor;
    final JPanel panel;

    PanelRefreshListener(PrinterEditor editor, JPanel panel) {
        this.editor = editor;
        this.panel = panel;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        panel.removeAll();
        panel.add(editor.createParametersPanel(), BorderLayout.CENTER);
        // Invalidate and validate are both needed so the new content is laid out right away.
        panel.invalidate();
        panel.validate();
    }
}
