/*
 * A plain event posted to an export controller. It holds the source frame, the item list
 * (ExportMenuExtender leaves it null for worklist exports that supply a callback), two flags and
 * an asynchronous callback. All fields are public and final.
 */
package com.syrobex.viewer.export.dicomdir.events;

import Viewer.Gui.Mainframe.ViewerFrame;

import com.syrobex.tools.lib.concurrent.AsynchronousCallable;

import java.util.List;

public class ExportRequest {
	public final ViewerFrame frame;
	public final List items;
	public final boolean withViewer;
	public final boolean burnRequested;
	public final AsynchronousCallable callback;

	public ExportRequest(ViewerFrame frame, List items, boolean withViewer, boolean burnRequested,
			AsynchronousCallable callback) {
		this.frame = frame;
		this.items = items;
		this.withViewer = withViewer;
		this.burnRequested = burnRequested;
		this.callback = callback;
	}

}
