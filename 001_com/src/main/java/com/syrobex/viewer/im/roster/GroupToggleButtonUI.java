/*
 * Metal toggle button painting whose selected background comes from a theme key, with Metal's own
 * select color passed as the fallback argument.
 */
package com.syrobex.viewer.im.roster;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;

import javax.swing.plaf.metal.MetalToggleButtonUI;

class GroupToggleButtonUI extends MetalToggleButtonUI {
	
	final GroupToggleButton button;
	
	GroupToggleButtonUI(GroupToggleButton groupButton) {
		this.button = groupButton;
	}
	
	protected Color getSelectColor() {
		return ThemeUtils.getThemeColor("worklist.filters.button.selected.background", super.getSelectColor());
	}
}
