package com.syrobex.lib.guiutilities.dnd;

/**
 * Callback that turns on drag support for a target object of unspecified type.
 */
public interface DragEnabler {
    void enableDragSupport(Object target);
}
