package com.syrobex.twl.integration;

/**
 * Opaque holder of the transcriptionist data service, handed from the factory to the viewer and
 * back so the viewer needs no worklist classes.
 */
public interface TranscriptionistDataServiceContainer {
}
