package com.syrobex.lib.desktoputilities.workflow;

/**
 * What closing does with unsaved work, as chosen in the closing dialog.
 */
public interface CloseCommand {

    void save();

    void discard();

    void cancel();
}
