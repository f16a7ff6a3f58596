package com.syrobex.twl.integration;

/**
 * Holder of the transcriptionist data service, handed from the factory to the viewer and back so
 * the viewer needs no worklist classes; the viewer only asks it which template service versions
 * the server offers.
 */
public interface TranscriptionistDataServiceContainer {
    boolean supportsTemplateServiceVersion(int templateServiceVersion);
}
