/*
 * Callbacks for editor key down, press and up; the first two return a boolean.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

public interface EditorKeyListener {
    boolean keyDown(EditorKeyEvent event);
    boolean keyPress(EditorKeyEvent event);
    void keyUp(EditorKeyEvent event);
}
