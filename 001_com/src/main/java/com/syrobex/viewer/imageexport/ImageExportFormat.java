package com.syrobex.viewer.imageexport;

/**
 * The still-image formats an export can write, each with its file extension.
 */
public enum ImageExportFormat {
    JPEG("jpg"),
    TIFF("tif");

    private final String extension;

    ImageExportFormat(String extension) {
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }
}
