/*
 * Swing action labelled "Print Test Page" whose only work, when triggered, is calling the editor's
 * saveNewPrinter method.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PrintTestPageAction extends AbstractAction
{
    final PrinterEditor editor;
    
    PrintTestPageAction(PrinterEditor editor)
    {
        super("Print Test Page");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.saveNewPrinter();
    }

}
