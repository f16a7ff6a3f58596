package com.syrobex.lib.guiutilities.color;

import java.awt.Color;

/**
 * An interface that allows colors to be updated in evented fashion.
 */

public interface Colored {

    /**
     * Set the colour propagator. This would be called by the start of the parent color
     * propagator chain. It would set a color in this component and all of its children.
     * @param color The Color to set (in this component and its children).
     */
    void setColor(Color color);

    /**
     * Get the color of this Colored model object.
     *
     * @return Color The color.
     */
    Color getColor();
}
