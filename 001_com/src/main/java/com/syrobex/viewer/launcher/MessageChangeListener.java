/*
 * Called by MessagePane each time its shown text is set or cleared.
 */
package com.syrobex.viewer.launcher;

public interface MessageChangeListener {

    void  onMessageChanged();
}
