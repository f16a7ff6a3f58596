package com.syrobex.lib.desktoputilities.workflow;

/**
 * A close command that also renames the closing dialog's buttons.
 */
public abstract class RenamedButtonCloseCommand extends DefaultButtonCloseCommand implements CloseCommand {

    public RenamedButtonCloseCommand(String saveLabel, String discardLabel, String cancelLabel) {
        super(saveLabel, discardLabel, cancelLabel);
    }
}
