package com.syrobex.lib.desktoputilities.filtering;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import java.awt.Color;

import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * Extend MetalToggleButtonUI to override getSelectColor to get the color from the property "worklist.filters.button
 * .selected.background". This UI is installed by the updateUI() of FilterButton.
 *
 */
class TodaysFilterSelector$FilterButtonMetalToggleButtonUI extends MetalToggleButtonUI {

    @Override
    protected Color getSelectColor() {
        // The themed color is used when it is defined, and Metal's select color otherwise.
        return ThemeUtils.getThemeColor("worklist.filters.button.selected.background", super.getSelectColor());
    }

}
