/*
 * Line border whose colour can be read and changed after construction by writing LineBorder's
 * protected lineColor field; the default thickness is 1 pixel.
 */
package com.syrobex.lib.guiutilities.border;

import com.syrobex.lib.guiutilities.color.Colored;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class ColorLineBorder extends LineBorder implements Colored {

	public ColorLineBorder(Color color) {
		this(color, 1);
	}

	public ColorLineBorder(Color color, int thickness) {
		super(color, thickness);
	}

	@Override
	public Color getColor() {
		return this.lineColor;
	}

	@Override
	public void setColor(Color color) {
		// Only the field changes; the new colour shows when the component next paints its border.
		this.lineColor = color;
	}

}
