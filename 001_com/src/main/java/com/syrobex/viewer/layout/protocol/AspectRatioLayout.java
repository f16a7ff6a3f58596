package com.syrobex.viewer.layout.protocol;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Layout class to create panels with a specific aspect ratio.
 */
final class AspectRatioLayout implements LayoutManager {

	final float aspectRatio;

	/**
	 * Constructs a new layout manager with the provided aspect ratio.
	 * 
	 * @param aspectRatio The ratio.
	 */
	AspectRatioLayout(float aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
		// do nothing
	}

	@Override
	public void layoutContainer(Container parent) {
		// Only the first child is sized and it is never repositioned. An empty container throws
		// ArrayIndexOutOfBoundsException.
		Component c = parent.getComponent(0);
		c.setSize(preferredLayoutSize(parent));
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		// do nothing
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Minimum and preferred sizes are always the same.
		return preferredLayoutSize(parent);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		// Width comes from the grandparent, not the parent. For example, width 300 with ratio 1.5
		// gives height 200.
		int width = parent.getParent().getWidth();
		int height = (int) (((float) width) / aspectRatio);
		return new Dimension(width, height);
	}
}
