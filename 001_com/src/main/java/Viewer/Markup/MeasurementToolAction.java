/*
 * A measurement tool type that carries a factory, a cursor and a markup tool, and reports them
 * through the MeasurementToolType getters.
 */
package Viewer.Markup;

import GuiUtilities.Icon.ScaledImageIcon;

import MelvaVo.MeasurementToolType;

import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

import java.awt.Cursor;

import javax.swing.ImageIcon;

class MeasurementToolAction extends MeasurementToolType {
	final MeasurementToolFactory tool;
	final Cursor cursor;
	/**
	 * Written with its full name so it is the Viewer.Markup tool, the one that supplies the icon.
	 */
	final Viewer.Markup.MeasurementTool measurementTool;
	final MeasurementRegistry registry;

	MeasurementToolAction(
		MeasurementRegistry reg,
		String name,
		MeasurementToolFactory tool,
		Cursor cursor, Viewer.Markup.MeasurementTool measurementTool) {
		super(name);
		this.registry = reg;
		this.tool = tool;
		this.cursor = cursor;
		this.measurementTool = measurementTool;
	}

	@Override
	public MeasurementToolFactory getMeasurementDefinition() {
		return tool;
	}

	@Override
	public Cursor getCursor() {
		return cursor;
	}

	@Override
	public ImageIcon getIcon() {
		// Builds a new 18 by 18 scaled copy of the tool's icon on every call.
		return new ScaledImageIcon(measurementTool.getIcon(), 18, 18);
	}
}
