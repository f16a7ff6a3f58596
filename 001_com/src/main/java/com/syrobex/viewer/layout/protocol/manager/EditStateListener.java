package com.syrobex.viewer.layout.protocol.manager;

/**
 * Used to communicate the dirty state of a library editor.
 *
 */
public interface EditStateListener {

    /**
     * Called when the object's dirty state changes.
     */
    void editStateChanged(boolean dirty);
}
