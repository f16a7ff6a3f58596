/*
 * Mouse tool handler that returns the tool's own cursor on the first request and the cross cursor
 * on every request after that.
 */
package MelvaVo;

import java.awt.Cursor;

import Viewer.MouseHandler.MouseToolHandler;

class MeasurementMouseHandler extends MouseToolHandler {

	private boolean cursorShown = false;
	
	MeasurementMouseHandler(AbstractMouseTool owner) {
		super(owner);
	}
	
	@Override
	public Cursor getCursor() {
		if (cursorShown) {
			return ViewerCursors.CROSS_CURSOR;
		} else {
			cursorShown = true;
			return super.getCursor();
		}
	}

}
