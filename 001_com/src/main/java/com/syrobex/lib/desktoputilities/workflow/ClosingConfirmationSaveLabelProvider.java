package com.syrobex.lib.desktoputilities.workflow;

import java.util.List;

/**
 * Names the closing dialog's save button for the unsaved items.
 */
public interface ClosingConfirmationSaveLabelProvider {

    String getSaveButtonLabel(List<ClosingMetadata> metadata, boolean displaySaveAllLabel);
}
