/*
 * ExportMenuExtender.startExport posts this type to the drive controller for burns, while folder
 * exports get a plain ExportRequest. It adds no fields of its own.
 */
package com.syrobex.viewer.export.dicomdir.events;

import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;

import java.util.List;

public class DirectExportRequest extends ExportRequest {
	public DirectExportRequest(ViewerFrame frame, List studyKeyList, boolean addViewer, boolean withViewer,
			AsynchronousCallable loadSearchResults) {
		super(frame, studyKeyList, addViewer, withViewer, loadSearchResults);
	}
}
