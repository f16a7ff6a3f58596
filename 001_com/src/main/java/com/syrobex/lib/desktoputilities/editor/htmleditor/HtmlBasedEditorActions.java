/*
 * Supplies the toolbar and keyboard actions for an HtmlBasedEditor. buildActionMap overrides the
 * AbstractEditorActions hook and maps each label to an action built by pairing an editor runnable
 * with the editor, an icon loaded from DesktopUtilitiesGuiCache, the label, and either a key
 * stroke or a description string. The custom-field runnable is defined here; the other runnables
 * and the text-size action come from inherited methods.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.editor.AbstractEditorActions;
import com.syrobex.lib.desktoputilities.editor.AbstractEditorActions;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.field.FieldType;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Map;

import javax.swing.KeyStroke;

public class HtmlBasedEditorActions extends AbstractEditorActions {
    private final List mEnabledCommands;

    public HtmlBasedEditorActions(final HtmlBasedEditor editor, final List enabledCommands) {
        super(editor);
        mEnabledCommands = enabledCommands;
    }

    @Override
    protected Map buildActionMap() {
        // Each key is the same string passed as that action's label, so a lookup by display name
        // finds the action. Bold, Underline and Italic bind Ctrl plus B, U or I, and List binds
        // Ctrl+Shift+8.
        Map actionMap = Maps.newHashMap();
        actionMap.put("Bold", buildEditorAction(createToggleBoldRunnable(), getEditor(),
                DesktopUtilitiesGuiCache.loadImage("bold.png"), "Bold",
                KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK)));
        actionMap.put("Underline", buildEditorAction(createToggleUnderlineRunnable(), getEditor(),
                DesktopUtilitiesGuiCache.loadImage("underline.png"), "Underline",
                KeyStroke.getKeyStroke(KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK)));
        actionMap.put("Italic", buildEditorAction(createToggleItalicRunnable(), getEditor(),
                DesktopUtilitiesGuiCache.loadImage("italic.png"), "Italic",
                KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK)));
        actionMap.put("List", buildEditorAction(createToggleListRunnable(), getEditor(),
                DesktopUtilitiesGuiCache.loadImage("list.png"), "List",
                KeyStroke.getKeyStroke(
                        KeyEvent.VK_8,
                        InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)));
        // Spell Checking and Insert Custom Field pass a description string where the others pass a
        // key stroke, and pass null as the last argument; Spell Checking also has no icon.
        actionMap.put("Spell Checking", buildEditorAction(createEnableSpellCheckRunnable(), getEditor(),
                null, "Spell Checking", "Enable automatic spell checking", null));
        actionMap.put("Insert Custom Field", buildEditorAction(createInsertCustomFieldAction(), getEditor(),
                DesktopUtilitiesGuiCache.loadImage("custom-field-icon.png"),
                "Insert Custom Field", "Insert Custom Field", null));
        // Text size skips buildEditorAction and comes ready-made from its own inherited method.
        actionMap.put("Text size", createAlwaysEnabledTextSizeAction());
        return actionMap;
    }

    @Override
    protected Map buildShortcutKeyMap() {
        // Copies the inherited shortcut map into a new HashMap, so later changes to the returned
        // map leave the base map untouched; no shortcuts of its own are added.
        return Maps.newHashMap(super.buildShortcutKeyMap());
    }

    /**
     * The runnable inserts a CUSTOM field with null name and value, and any EditorException from
     * insertField propagates out of execute to its caller.
     */
    private static AbstractEditorActions.EditorRunnable createInsertCustomFieldAction() {
        return new AbstractEditorActions.EditorRunnable<HtmlBasedEditor>() {
            @Override
            public void execute(final HtmlBasedEditor editor) throws EditorException {
                editor.insertField(FieldType.CUSTOM, null, null);
            }
        };
    }
}
