package com.syrobex.datamodels.dicom;

/**
 * A map of series details holds a key that names no DICOM element, or a missing value.
 */
public class CorruptedSeriesDetailMap extends Exception {
    public CorruptedSeriesDetailMap(String message) {
        super(message);
    }
}
