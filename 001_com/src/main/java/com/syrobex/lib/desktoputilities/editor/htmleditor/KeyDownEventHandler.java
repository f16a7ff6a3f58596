/*
 * Callback receiving an EditorKeyEvent on key down, returning a boolean.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

public interface KeyDownEventHandler {
    boolean handleKeyDown(EditorKeyEvent event);
}
