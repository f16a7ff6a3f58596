/*
 * For printer Configuration changes only, makes the model refresh its compatible protocols and
 * re-fire CurrentPrinterConfiguration with the event's old value.
 */
package Viewer.DicomPrint.Composer;

import com.syrobex.datamodels.dicom.print.Printer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PrinterConfigurationListener implements PropertyChangeListener {

	final PrintComposerModel model;

	PrinterConfigurationListener(PrintComposerModel model) {

		this.model = model;
	}

	@Override
    public void propertyChange(PropertyChangeEvent evt) {

		// The name is compared as a string, so events for any other printer property end here with
		// no effect.
		if (!Printer.Configuration.getName().equals(evt.getPropertyName())) {
			return;
		}

		this.model.updateCompatibleProtocols();
		if (this.model.getCurrentProtocol() == evt.getOldValue()) {
			this.model.setupCurrentProtocol();
		}

		this.model.firePropertyChange(
				PrintComposerModel.CurrentPrinterConfiguration, evt
						.getOldValue());
	}
}
