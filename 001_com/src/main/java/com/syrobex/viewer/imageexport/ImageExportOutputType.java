package com.syrobex.viewer.imageexport;

/**
 * Where exported images are meant to go: shown on a screen, or printed at a fixed resolution.
 * Each has its own saved export settings.
 */
public enum ImageExportOutputType {
    DISPLAY("Display"),
    PRINT("Print");

    private final String label;

    ImageExportOutputType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
