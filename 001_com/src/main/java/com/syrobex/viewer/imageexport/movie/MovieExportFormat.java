package com.syrobex.viewer.imageexport.movie;

/**
 * Defines available movie formats.
 */
public enum MovieExportFormat {
    /**
     * Movie container formats offered through FormatSelector.
     */
    AVI, MP4
}
