package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Replaces the selected entry with the model's new value.
 */
@SuppressWarnings("serial")
class UpdateValueAction extends AbstractAction {

    final AttributeEditorPanel editor;

    UpdateValueAction(AttributeEditorPanel editor) {
        super("Update");
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent ae) {
        editor.model.updateValue();
    }
}
