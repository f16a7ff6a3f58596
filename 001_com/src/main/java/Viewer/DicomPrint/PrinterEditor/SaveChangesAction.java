/*
 * Swing action labelled "Save Changes" that delegates every trigger to the editor's saveSettings
 * method and holds nothing but the editor.
 */
package Viewer.DicomPrint.PrinterEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SaveChangesAction extends AbstractAction
{
    final PrinterEditor editor;
    
    SaveChangesAction(PrinterEditor editor)
    {
        super("Save Changes");
        this.editor = editor;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        editor.saveSettings();
    }


}
