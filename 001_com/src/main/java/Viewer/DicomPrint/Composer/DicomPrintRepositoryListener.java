/*
 * Listens for property changes on the print repository and asks the composer model to refresh
 * either its printer list, passing the event along, or its compatible protocols.
 */
package Viewer.DicomPrint.Composer;

import com.syrobex.datamodels.dicom.print.DicomPrintRepository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Routes repository changes to printer or protocol refreshes according to the property name.
 */
class DicomPrintRepositoryListener implements PropertyChangeListener {

	final PrintComposerModel model;

	DicomPrintRepositoryListener(PrintComposerModel model) {

		this.model = model;
	}

	@Override
    public void propertyChange(PropertyChangeEvent evt) {

		if (DicomPrintRepository.Printers.getName().equals(
				evt.getPropertyName())) {
			model.updateAvailablePrinters(evt);
		}

		// Checked separately from the printer case; events with any other property name are
		// ignored.
		if (DicomPrintRepository.Protocols.getName().equals(
				evt.getPropertyName())) {
			model.updateCompatibleProtocols();
		}
	}
}
