package com.syrobex.lib.desktoputilities.workflow;

/**
 * Work that must be dealt with before closing: the user closes it anyway, goes back to it (an
 * action), or stops closing. getDialogOptionLabels gives the three button labels in that order.
 */
public interface ReadyToCloseCommand {

    void close();

    void cancelWithAction();

    void cancel();

    String[] getDialogOptionLabels();
}
