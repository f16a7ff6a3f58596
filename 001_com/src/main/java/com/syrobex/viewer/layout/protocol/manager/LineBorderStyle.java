/*
 * Supplies plain line borders, BORDER_WIDTH (4) pixels wide, for step views.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.viewer.layout.protocol.ui.StepBorders;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

final class LineBorderStyle implements StepBorders {
	@Override
	public Border getNormalBorder() {
		// The normal border uses ACTIVE_BORDER_COLOR, the darker gray (100,100,100). The selected
		// border below uses the lighter INACTIVE_BORDER_COLOR (220,220,220).
		return createBorder(ViewFactory.ACTIVE_BORDER_COLOR);
	}

	@Override
	public Border getSelectedBorder() {
		return createBorder(ViewFactory.INACTIVE_BORDER_COLOR);
	}

	private Border createBorder(Color color) {
		return BorderFactory.createLineBorder(color, ViewFactory.BORDER_WIDTH);
	}
}
