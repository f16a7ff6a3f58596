package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Moves the selected valid value one place; ascending means up.
 */
@SuppressWarnings("serial")
class MoveSelectionAction extends AbstractAction {

    final AttributeEditorPanel editor;
    private final boolean ascending;

    MoveSelectionAction(AttributeEditorPanel editor, boolean ascending) {
        super(ascending ? "Up" : "Down");
        this.editor = editor;
        this.ascending = ascending;
    }

    public void actionPerformed(ActionEvent ae) {
        editor.model.moveSelection(ascending);
    }
}
