/*
 * Runs the import action by opening DicomFileImporter's choose-and-import flow with the extender's
 * frame and that frame's session; the event is ignored.
 */
package com.syrobex.viewer.dicomsearch;

import Viewer.Handler.AbstractActionHandler;

import java.awt.event.ActionEvent;

/**
 * This will just provide the hook to the DicomFileImporter
 */
class DicomActionHandler extends AbstractActionHandler
{
	final DicomFrameExtender extender;

	DicomActionHandler(DicomFrameExtender theDicomFrameExtender) {
		extender = theDicomFrameExtender;
	}

	@Override
	public void executeAction(ActionEvent unused)
	{
		DicomFileImporter.chooseAndImport(extender.frame.getSession(), extender.frame);
	}
}
