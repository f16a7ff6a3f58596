/*
 * Read-only view common to drag and drop events, so the message methods accept either kind.
 */
package com.syrobex.lib.guiutilities.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetContext;

public interface DropTargetGenericEvent {
	Transferable getTransferable();

	DropTargetContext getDropTargetContext();

	Point getLocation();
}
