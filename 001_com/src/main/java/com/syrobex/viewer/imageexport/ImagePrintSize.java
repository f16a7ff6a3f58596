package com.syrobex.viewer.imageexport;

/**
 * The print resolution written into an exported image: horizontal and vertical dots per unit.
 */
public class ImagePrintSize {

    public enum ResolutionUnit {
        INCH, CENTIMETER
    }

    private final ResolutionUnit resolutionUnit;
    private final int width;
    private final int height;

    public ImagePrintSize(ResolutionUnit resolutionUnit, int width, int height) {
        this.resolutionUnit = resolutionUnit;
        this.width = width;
        this.height = height;
    }

    public ResolutionUnit getResolutionUnit() {
        return resolutionUnit;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
