package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Runs the editor's addPrinter.
 */
@SuppressWarnings("serial")
class NewPrinterAction extends AbstractAction {

    final PrinterEditor editor;

    NewPrinterAction(PrinterEditor editor) {
        super("New Printer");
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent ae) {
        editor.addPrinter();
    }
}
