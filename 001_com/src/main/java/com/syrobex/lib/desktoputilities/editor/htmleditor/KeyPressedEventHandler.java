/*
 * Callback receiving an EditorKeyEvent on key press, returning a boolean.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

public interface KeyPressedEventHandler {
    boolean handleKeyPressed(EditorKeyEvent event);
}
