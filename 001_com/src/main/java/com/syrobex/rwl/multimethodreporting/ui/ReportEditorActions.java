/*
 * Builds the report editor's named Swing actions and returns them to the inherited
 * AbstractEditorActions machinery as a map keyed by display name. Bold, underline, italic and list
 * are built here: each shows an icon, uses its name as the tooltip, carries a Ctrl shortcut and
 * runs an inherited EditorRunnable against the current editor. The spell checking and text size
 * actions come from inherited builders.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.editor.AbstractEditorActions;
import com.syrobex.lib.desktoputilities.editor.AbstractEditorActions.EditorRunnable;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ReportEditorActions extends AbstractEditorActions {

    public ReportEditorActions(Editor editor) {
        super(editor);
    }

    @Override
    protected Map buildActionMap() {
        // The map is raw and keyed by name, so reusing a key would silently replace the earlier
        // action.
        Map result = Maps.newHashMap();
        result.put("Bold", buildTextFormatAction(
                        createToggleBoldRunnable(),
                        DesktopUtilitiesGuiCache.loadImage("bold.png"),
                        "Bold",
                        KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK)));
        result.put("Underline", buildTextFormatAction(
                        createToggleUnderlineRunnable(),
                        DesktopUtilitiesGuiCache.loadImage("underline.png"),
                        "Underline",
                        KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK)));
        result.put("Italic", buildTextFormatAction(
                        createToggleItalicRunnable(),
                        DesktopUtilitiesGuiCache.loadImage("italic.png"),
                        "Italic",
                        KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK)));
        // List uses Ctrl+Shift+8, the shifted 8 key, rather than a plain letter like the other
        // formats.
        result.put("List", buildTextFormatAction(
                        createToggleListRunnable(),
                        DesktopUtilitiesGuiCache.loadImage("list.png"),
                        "List",
                        KeyStroke.getKeyStroke(KeyEvent.VK_8, InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)));
        result.put("Spell Checking", buildEditorAction(
                        createEnableSpellCheckRunnable(),
                        getEditor(),
                        null,
                        "Spell Checking",
                        "Enable automatic spell checking",
                        null));
        result.put("Text size", createAlwaysEnabledTextSizeAction());
        return result;
    }

    private Action buildTextFormatAction(final EditorRunnable runnable, final ImageIcon icon, final String commandName, final KeyStroke accelerator) {
        // The action gets a null name and only the icon, so it carries no text label, and the
        // command name appears only as its tooltip.
        return new AbstractAction(null, icon) {
            {
                putValue(Action.SHORT_DESCRIPTION, commandName);
                putValue(Action.ACCELERATOR_KEY, accelerator);
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The editor is fetched through the outer instance at click time rather than
                    // captured when the action is built.
                    runnable.execute(ReportEditorActions.this.getEditor());
                } catch (EditorException eEditor) {
                    // An EditorException is logged with the command name and then swallowed, so a
                    // failed toggle leaves the editor and UI running without any message to the
                    // user.
                    DebugUtilities.printException("Error while toggling " + commandName, eEditor);
                }
            }

        };
    }


}
