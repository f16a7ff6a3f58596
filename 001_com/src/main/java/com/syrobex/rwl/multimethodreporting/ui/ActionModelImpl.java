/*
 * Adapts a Swing Action to ActionModel by forwarding each call to the wrapped action, which must
 * be non-null.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Preconditions;

import javax.swing.Action;

public class ActionModelImpl implements ActionModel {
    private final Action mAction;

    public ActionModelImpl(Action action) {
        mAction = Preconditions.checkNotNull(action);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mAction.setEnabled(enabled);
    }

    @Override
    public void setName(String name) {
        // Storing the name under Action.NAME lets buttons built from this action pick up the new
        // text.
        mAction.putValue(Action.NAME, name);
    }

}
