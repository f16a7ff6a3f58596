/*
 * An export request that adds a public cdBurn flag to the inherited fields. The other constructor
 * arguments go to ExportRequest as they are.
 */
package com.syrobex.viewer.export.dicomdir.events;

import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;

import java.util.List;

public class CdBurnRequest extends ExportRequest {
	public boolean cdBurn;
	public CdBurnRequest(ViewerFrame frame, boolean cdBurn, List studyKeyList, boolean addViewer, boolean withViewer, AsynchronousCallable loadSearchResults) {
		super(frame, studyKeyList, addViewer, withViewer, loadSearchResults);
		this.cdBurn = cdBurn;
	}

}
