/*
 * Frame rate choices for the combo; toString supplies the text that the combo displays.
 */
package com.syrobex.viewer.imageexport.movie;

enum FrameRate {
    FROM_DICOM("From DICOM"),
    CUSTOM("Custom");

    private final String label;

    private FrameRate(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }
}
