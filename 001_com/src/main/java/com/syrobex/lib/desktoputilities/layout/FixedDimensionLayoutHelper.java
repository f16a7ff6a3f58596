package com.syrobex.lib.desktoputilities.layout;

import java.awt.Container;

/**
 * A layout helper capable of calculating the dimension of the container.
 */
public interface FixedDimensionLayoutHelper {

    public static enum Axis { HORIZONTAL_AXIS, VERTICAL_AXIS }

    /**
     * Returns the total extent along the scrolling axis for the given cross-axis width; axis names
     * the scrolling direction.
     */
    public int calculatePreferredTotalLength( Container container, int width, Axis axis );
}
