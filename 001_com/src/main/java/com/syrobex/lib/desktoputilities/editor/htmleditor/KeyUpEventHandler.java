/*
 * Callback receiving an EditorKeyEvent on key up, returning nothing.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

public interface KeyUpEventHandler {
    void handleKeyUp(EditorKeyEvent event);
}
