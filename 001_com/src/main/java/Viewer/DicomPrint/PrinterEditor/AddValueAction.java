/*
 * Swing button action labelled Add that forwards each click to addValue on the model of the
 * attribute editor panel it was built with.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

@SuppressWarnings("serial")
class AddValueAction extends AbstractAction {

    final AttributeEditorPanel editor;

    AddValueAction(AttributeEditorPanel editor) {
        super("Add");
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent ae) {
        editor.model.addValue();
    }
}
