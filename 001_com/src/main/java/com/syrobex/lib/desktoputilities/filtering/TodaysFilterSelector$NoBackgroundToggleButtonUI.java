package com.syrobex.lib.desktoputilities.filtering;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.plaf.metal.MetalToggleButtonUI;

/**
 * ToggleButtonUI with no Background color
 *
 */
class TodaysFilterSelector$NoBackgroundToggleButtonUI extends MetalToggleButtonUI {
    /**
     * A select color with alpha 1 means a selected link toggle paints almost no background, so
     * only its selected icon shows.
     */
    private static final Color TRANSPARENT_COLOR = new Color(0, 0, 0, 1);

    @Override
    public void installDefaults(AbstractButton b) {
        super.installDefaults(b);
        // This is set after super, because super.installDefaults sets selectColor from the look
        // and feel.
        selectColor = TRANSPARENT_COLOR;
    }

}
