/*
 * Wraps a DropTargetDragEvent so that drag-time code can read its transferable, context and
 * location through the interface shared with drop events.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetContext;
import java.awt.dnd.DropTargetDragEvent;

public class DropTargetGenericDragEvent implements DropTargetGenericEvent {
	private final DropTargetDragEvent mDragEvent;

	/**
	 * The event is stored as given, and each getter reads from it at call time.
	 */
	public DropTargetGenericDragEvent(DropTargetDragEvent dragEvent) {
		mDragEvent = dragEvent;
	}

	@Override
	public Transferable getTransferable() {
		return mDragEvent.getTransferable();
	}

	@Override
	public DropTargetContext getDropTargetContext() {
		return mDragEvent.getDropTargetContext();
	}

	@Override
	public Point getLocation() {
		return mDragEvent.getLocation();
	}

}
