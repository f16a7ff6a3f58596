/*
 * Action handler for search frames. It reads the selected study or series keys from the results
 * table the event came from, then starts an export with those keys and no deferred loader.
 */
package com.syrobex.viewer.export.dicomdir;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;
import java.util.List;

class SelectedExportHandler extends AbstractActionHandler {

	final ExportMenuExtender owner;

	SelectedExportHandler(ExportMenuExtender extender) {
		owner = extender;
	}

	@Override
	public void executeAction(ActionEvent event) {
		List studies = ExportMenuExtender.getSelectedStudies(event);
		owner.startExport(event, studies, null);
	}

}
