/*
 * Swing action labelled "Close" that forwards every trigger to the editor's close method and keeps
 * no other state.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction
{
    final PrinterEditor editor;
    
    CloseAction(PrinterEditor editor)
    {
        super("Close");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.close();
    }

}
