package com.syrobex.lib.guiutilities.dnd;

/**
 * Callback that turns on drop support for a target object of unspecified type.
 */
public interface DropEnabler {
    void enableDropSupport(Object target);
}
