package Viewer.DicomPrint.PrinterEditor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards printer list changes and keeps the selection pointing at a listed printer.
 */
class PrinterListListener implements PropertyChangeListener
{
    final PrinterEditor.PrinterEditorModel model;

    PrinterListListener(PrinterEditor.PrinterEditorModel model)
    {
        this.model = model;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        model.firePropertyChange(PrinterEditor.PrinterEditorModel.Printers, evt.getOldValue());
        // When the selected printer is no longer listed, the first printer becomes selected; with
        // an empty list the selection is left as it is.
        if (!model.getPrinters().isEmpty() && !model.getPrinters().contains(model.getSelectedPrinter()))
        {
            model.setProperty(PrinterEditor.PrinterEditorModel.SelectedPrinter, model.getPrinters().get(0));
        }
    }

}
