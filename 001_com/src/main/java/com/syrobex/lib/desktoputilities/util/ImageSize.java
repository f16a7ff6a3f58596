/*
 * Exposes an image's width and height as integers.
 */
package com.syrobex.lib.desktoputilities.util;

public interface ImageSize {

    public int getImageWidth();
    public int getImageHeight();
}
