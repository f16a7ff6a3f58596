/*
 * Header UI whose mouse handler opens a column's filter editor on a left press, then forwards that
 * same press into the editor so one click both opens and operates it. Drags are dropped while an
 * editor is open.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableHeaderUI;

class FilterHeaderUI extends BasicTableHeaderUI {

	protected MouseInputListener createMouseInputListener() {
		return new CustomMouseInputHandler((FilterHeader) header);
	}

	class CustomMouseInputHandler extends MouseInputHandler {

		private FilterHeader mHeader;

		public CustomMouseInputHandler(FilterHeader header) {
			mHeader = header;
		}

		/**
		 * Converts the press to the editor's coordinates and sends it to the deepest child at that
		 * point; nothing is sent when no editor is open or no child is hit.
		 */
		private void repostEvent(MouseEvent event) {
			Component component = mHeader.getEditorComponent();
			if (component == null) {
				return;
			}
			Point p = SwingUtilities.convertPoint(mHeader, event.getPoint(), component);
			Component c = SwingUtilities.getDeepestComponentAt(component, p.x, p.y);
			if (c == null) {
				return;
			}
			MouseEvent e = SwingUtilities.convertMouseEvent(mHeader, event, c);
			c.dispatchEvent(e);
		}

		public void mouseDragged(MouseEvent event) {
			// ignore dragging if editing
			if (mHeader.isEditing()) {
				return;
			}
			// pass through on other cases
			super.mouseDragged(event);
		}

		/**
		 * Default handling runs first; a press that starts a column resize, or lands past the last
		 * column (index -1), opens no editor.
		 */
		public void mousePressed(MouseEvent event) {
			super.mousePressed(event);
			if (!SwingUtilities.isLeftMouseButton(event)) {
				return;
			}
			if (mHeader.getResizingColumn() != null) {
				return;
			}
			Point p = event.getPoint();
			int index = mHeader.getColumnModel().getColumnIndexAtX(p.x);
			if (index == -1) {
				return;
			}
			if (mHeader.editHeaderAt(index, event)) {
				repostEvent(event);
			}
		}
	}

}
