package MelvaVo;

import java.awt.Cursor;

import Viewer.MouseHandler.MouseHandler;

/**
 * Measurement mouse tools use the cross cursor and a handler that switches to it after the first
 * request.
 */
public abstract class MeasurementToolType extends AbstractMouseTool {

	public MeasurementToolType(String name) {
		super(name);
	}

	@Override
	public Cursor getCursor() {
		return ViewerCursors.CROSS_CURSOR;
	}

	@Override
	public String getTypeLabel() {
		return "MEASUREMENT";
	}

	@Override
	public MouseHandler createMouseHandler() {
		return new MeasurementMouseHandler(this);
	}

}
