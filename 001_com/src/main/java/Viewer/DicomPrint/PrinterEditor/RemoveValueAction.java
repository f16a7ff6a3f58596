package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removes the selected entry from the valid values list.
 */
@SuppressWarnings("serial")
class RemoveValueAction extends AbstractAction {

    final AttributeEditorPanel editor;

    RemoveValueAction(AttributeEditorPanel editor) {
        super("Remove");
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent ae) {
        editor.model.removeValue();
    }
}
