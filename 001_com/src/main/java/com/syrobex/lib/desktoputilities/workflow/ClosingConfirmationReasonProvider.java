package com.syrobex.lib.desktoputilities.workflow;

import java.util.List;

/**
 * Writes the text of the closing dialog that says what is unsaved.
 */
public interface ClosingConfirmationReasonProvider {

    String buildReasonMessageBlock(List<ClosingMetadata> metadata);
}
