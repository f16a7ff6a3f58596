package com.syrobex.viewer.layout.protocol;

/**
 * The different display options that can be applied to an image.
 */
public enum ImageDisplayOptions
{
    ZOOM,
    PAN,
    FLIP,
    ROTATION,
    ANCHOR_POINT,
    WINDOW_LEVEL,
    COLOR_MAP,
    INITIAL_CURSOR_LOCATION,
    IMAGE_STACK_SORTING
}
