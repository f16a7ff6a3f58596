/*
 * Lays out a group button's two labels on one row: the count label hugs the right edge, and the
 * name label starts at the left inset and is shrunk to end where the count begins. Size queries
 * sum the children's widths plus the side insets and take the tallest child plus the top and
 * bottom insets. They then cap the width at the parent's width.
 */
package com.syrobex.viewer.im.roster;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

class FilterButtonLayout extends FlowLayout {
	
	/**
	 * Components are read straight from the container, so nothing needs tracking on add or remove.
	 */
	public void addLayoutComponent(String name, Component component) {
	}

	public void removeLayoutComponent(Component component) {
	}

	public Dimension preferredLayoutSize(Container container) {
		synchronized (container.getTreeLock()) {
			int totalWidth = 0;
			int maxHeight = 0;

			for (int index = 0; index < container.getComponentCount(); index++) {
				Component component = container.getComponent(index);
				totalWidth += component.getPreferredSize().width;
				maxHeight = Math.max(maxHeight, component.getPreferredSize().height);
			}

			totalWidth += container.getInsets().left + container.getInsets().right;
			// Used only while the container has no parent. Example: children 120 and 40 wide with
			// zero insets total 160, and a parent 150 wide caps the result at 150.
			int preferredWidth = 200;
			if (null != container.getParent()) {
				preferredWidth = container.getParent().getWidth();
			}

			Dimension preferredDimension = new Dimension(Math.min(preferredWidth, totalWidth), maxHeight
					+ container.getInsets().top + container.getInsets().bottom);
			return preferredDimension;
		}
	}

	public Dimension minimumLayoutSize(Container container) {
		synchronized (container.getTreeLock()) {
			int totalWidth = 0;
			int maxHeight = 0;

			for (int index = 0; index < container.getComponentCount(); index++) {
				Component component = container.getComponent(index);
				totalWidth += component.getMinimumSize().width;
				maxHeight = Math.max(maxHeight, component.getMinimumSize().height);
			}

			totalWidth += container.getInsets().left + container.getInsets().right;
			int preferredWidth = Math.min(container.getParent().getWidth(), totalWidth);
			Dimension preferredDimension = new Dimension(preferredWidth, maxHeight + container.getInsets().top
					+ container.getInsets().bottom);
			return preferredDimension;
		}
	}

	public void layoutContainer(Container container) {
		synchronized (container.getTreeLock()) {
			if (container.getComponentCount() != 2) {
				throw new IllegalArgumentException("FilterButtonLayoutManager requires 2 components");
			}

			Dimension dimension = preferredLayoutSize(container);
			Insets insets = container.getInsets();

			Component countLabel = container.getComponent(1);
			// The count label is placed first because the name label's width is measured up to the
			// count's x position.
			countLabel.setSize(countLabel.getPreferredSize());
			countLabel.setLocation(container.getWidth() - countLabel.getPreferredSize().width - insets.right,
					(dimension.height - countLabel.getPreferredSize().height) / 2);

			Component nameLabel = container.getComponent(0);
			nameLabel.setLocation(insets.left, (dimension.height - nameLabel.getPreferredSize().height) / 2);

			int textWidth = nameLabel.getPreferredSize().width;
			int labelWidth = countLabel.getLocation().x - nameLabel.getLocation().x;
			Dimension size = new Dimension(nameLabel.getPreferredSize());

			// Example: a container 150 wide with a count 40 wide and right inset 0 puts the count
			// at x 110. A name label wanting 130 at x 0 is cut to 110, while one wanting 90 keeps
			// 90.
			if (textWidth >= labelWidth) {
				size.width = labelWidth;
			}

			nameLabel.setSize(size);
		}
	}
}
