/*
 * Swing action labelled "Remove Printer" that hands each trigger to the editor's
 * removeSelectedPrinter method and holds no other state.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class RemovePrinterAction extends AbstractAction
{
    final PrinterEditor editor;
    
    RemovePrinterAction(PrinterEditor editor)
    {
        super("Remove Printer");
        this.editor = editor;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.removeSelectedPrinter();
    }

}
