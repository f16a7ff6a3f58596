package com.syrobex.twl.integration;

import java.awt.Component;
import java.util.List;

/**
 * What the viewer calls on the transcriptionist worklist once it is created.
 */
public interface TranscriptionistWorklistFeatureAdapter {

    void handleSessionClosed();

    /**
     * The metadata of the transcriptions that are still open and must be confirmed before closing.
     */
    List confirmClosing();

    void showTemplateManager(Component parent);
}
