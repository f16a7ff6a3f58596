/*
 * Wraps a DropTargetDropEvent so that drop-time code can read its transferable, context and
 * location through the interface shared with drag events.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDropEvent;

public class DropTargetGenericDropEvent implements DropTargetGenericEvent {
	private final DropTargetDropEvent mDropEvent;

	/**
	 * The event is stored as given, and each getter reads from it at call time.
	 */
	public DropTargetGenericDropEvent(DropTargetDropEvent dropEvent) {
		mDropEvent = dropEvent;
	}

	@Override
	public Transferable getTransferable() {
		return mDropEvent.getTransferable();
	}

	@Override
	public DropTargetContext getDropTargetContext() {
		return mDropEvent.getDropTargetContext();
	}

	@Override
	public Point getLocation() {
		return mDropEvent.getLocation();
	}

}
