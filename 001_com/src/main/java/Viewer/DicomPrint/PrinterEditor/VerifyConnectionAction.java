/*
 * Swing action labelled "Verify Connection"; triggering it calls the editor's verifyConnection
 * method, and the action does no checking itself.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class VerifyConnectionAction extends AbstractAction
{
    final PrinterEditor editor;
    
    VerifyConnectionAction(PrinterEditor editor)
    {
        super("Verify Connection");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.verifyConnection();
    }

}
