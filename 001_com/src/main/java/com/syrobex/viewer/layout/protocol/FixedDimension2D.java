/*
 * Immutable Dimension2D whose width and height are fixed at construction; setSize always throws
 * UnsupportedOperationException, and toString prints width before height.
 */
package com.syrobex.viewer.layout.protocol;

import java.awt.geom.Dimension2D;

final class FixedDimension2D extends Dimension2D {
	final double height;
	final double width;

	/**
	 * Takes height before width, the reverse of setSize's parameter order.
	 */
	FixedDimension2D(double height, double width) {
		this.height = height;
		this.width = width;
	}

	@Override
	public double getHeight() {
		return height;
	}

	@Override
	public double getWidth() {
		return width;
	}

	@Override
	public void setSize(double width, double height) {
		throw new UnsupportedOperationException("This dimension2d is not modifiable!");
	}

	@Override
	public String toString() {
		return "[w=" + getWidth() + ",h=" + getHeight() + "]";
	}
}
