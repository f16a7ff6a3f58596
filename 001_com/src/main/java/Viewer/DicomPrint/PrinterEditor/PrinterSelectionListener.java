package Viewer.DicomPrint.PrinterEditor;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/*
 * Listener that shows the editor panel for the row selected in the attribute table.
 */
class PrinterSelectionListener implements ListSelectionListener
{
    // Table from which we know selection; from this, easiest to get to AttributeTableModel.
    private final JTable table;
    // Container into which we should place the editor panel for the selected attribute:
    private final Container container;
    final PrinterEditor editor;
    
    PrinterSelectionListener(PrinterEditor editor, JTable table, Container container)
    {
        this.editor = editor;
        this.table = table;
        this.container = container;
    }
    
    @Override
    public void valueChanged(ListSelectionEvent e)
    {
        // Acts only on the table's own row selection and skips intermediate events while a drag is
        // still adjusting, so the editor is rebuilt once per settled selection.
        if (e.getSource() == table.getSelectionModel() && table.getRowSelectionAllowed() && !e.getValueIsAdjusting())
        {
            refreshDetail();
        }
    }

    private void refreshDetail()
    {
        int selectedRow = table.getSelectedRow();
        // No row is selected; the current editor panel is left in place.
        if (selectedRow == -1)
            return;
        
        AttributeTableModel model = (AttributeTableModel)table.getModel();
        AttributeEditorPanel editorForSelection = editor.createAttributeEditor(model.getRowProperty(selectedRow));
        // The old editor is removed first so only one panel occupies the center slot.
        container.removeAll();
        container.add(editorForSelection, BorderLayout.CENTER);
        // Needed after changing children so the container lays out the new panel.
        container.validate();
    }

}
