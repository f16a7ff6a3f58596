/*
 * Base for mouse tools: each tool supplies its cursor, icon, type label and measurement factory,
 * and gets a mouse handler built around the tool itself.
 */
package MelvaVo;

import java.awt.Cursor;

import javax.swing.ImageIcon;

import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;
import Viewer.MouseHandler.MouseHandler;
import Viewer.MouseHandler.MouseToolHandler;

public abstract class AbstractMouseTool {

	protected String name;

	public AbstractMouseTool(String name) {
		this.name = name;
	}

	public MouseHandler createMouseHandler() {
		return new MouseToolHandler(this);
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		// A tool named Ruler whose type label is MEASUREMENT prints as "Ruler (MEASUREMENT)".
		return name + " (" + getTypeLabel() + ")";
	}

	public abstract MeasurementToolFactory getMeasurementDefinition();
	public abstract Cursor getCursor();
	public abstract ImageIcon getIcon();
	public abstract String getTypeLabel();

}
