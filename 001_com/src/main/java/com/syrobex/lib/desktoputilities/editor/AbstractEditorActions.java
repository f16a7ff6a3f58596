/*
 * Builds and holds the named Swing actions that an editor's toolbar and keyboard shortcuts share.
 * A subclass supplies the name-to-Action map through buildActionMap. It usually builds each entry
 * with buildEditorAction and one of the static runnable factories, each of which wraps a single
 * Editor call. The constructor freezes that map and then derives a KeyStroke-to-Action map from
 * the accelerators of the bold, underline and italic actions. setEnabledOnActionMap switches all
 * actions on or off at once, except those flagged with the always-enabled property, such as the
 * text size action.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * AbstractEditorActions creates the common actions that every Editor should support (undo, bold ...) so that the buttons
 * in the EditorToolbar can use them and the shortcuts can be accessible through the interface instead of building them
 * in the Editors.
 *
 */
public abstract class AbstractEditorActions {

    /**
     * Names under which subclasses register actions in buildActionMap and callers fetch them with
     * getAction. The bold, underline and italic names must be present, because buildShortcutKeyMap
     * looks them up.
     */
    public final static String LIST_ACTION = "List";
    public final static String SECTION_ACTION = "Section";
    public final static String SUB_SECTION_ACTION = "Subsection";
    public final static String ITALIC_ACTION = "Italic";
    public final static String UNDERLINE_ACTION = "Underline";
    public final static String BOLD_ACTION = "Bold";
    public final static String NEXT_SECTION_ACTION = "Next Section";
    public final static String PREVIOUS_SECTION_ACTION = "Previous Section";
    public static final String NEXT_FIELD_ACTION = "Next Field";
    public static final String PREVIOUS_FIELD_ACTION = "Previous Field";
    public final static String TABLE_ACTION = "Table";
    public final static String TEXT_SIZE_ACTION = "Text size";
    public final static String UNDO_ACTION = "Undo";
    public final static String REDO_ACTION = "Redo";
    public final static String ENABLE_SPELL_CHECK_ACTION = "Spell Checking";
    public static final String INSERT_CUSTOM_FIELD_ACTION = "Insert Custom Field";
    protected static final String SPELL_CHECK_OPTION_DESCRIPTION = "Enable automatic spell checking";
    /**
     * Action property key marking an action that stays enabled no matter what is passed to setEnabledOnActionMap.
     */
    public static final String IMS_ALWAYS_ENABLED_PROPERTY = "IMS_ALWAYS_ENABLED";
    /**
     * Name-to-Action map copied once in the constructor from what buildActionMap returned; later
     * changes to the subclass's map do not reach it.
     */
    private final ImmutableMap mActionMap;
    /**
     * KeyStroke-to-Action map derived from the bold, underline and italic accelerators.
     */
    private final ImmutableMap mShortcutKeyMap;
    private final Editor mEditor;

    public AbstractEditorActions(final Editor editor) {
        // Assigned first so buildActionMap can already use getEditor(). Because buildActionMap
        // runs inside this constructor, subclass instance fields are still uninitialized when it
        // is called.
        mEditor = editor;
        mActionMap = ImmutableMap.builder().putAll(buildActionMap()).build();
        // Must come after mActionMap, because the default buildShortcutKeyMap calls getAction,
        // which reads mActionMap. The Guava builder rejects null keys and values, so one of the
        // three actions having no accelerator makes construction fail here.
        mShortcutKeyMap = ImmutableMap.builder().putAll(buildShortcutKeyMap()).build();
    }

    public Action getAction(final String actionName) {
        // Returns null for a name that no subclass registered.
        return (Action) mActionMap.get(actionName);
    }

    public Editor getEditor() {
        return mEditor;
    }

    public ImmutableMap getShortcutMap() {
        return mShortcutKeyMap;
    }

    public boolean isActionAlwaysEnabled(final Action action) {
        // Only a Boolean.TRUE value counts; an action without the property, or with any other
        // value, is not always enabled.
        return Boolean.TRUE.equals(action.getValue(IMS_ALWAYS_ENABLED_PROPERTY));
    }

    public void setAlwaysEnabled(final Action action) {
        action.putValue(IMS_ALWAYS_ENABLED_PROPERTY, Boolean.TRUE);
    }

    public void setEnabledOnActionMap(final boolean enabled) {
        for (Iterator iterator = mActionMap.values().iterator(); iterator.hasNext(); ) {
            Action action = (Action) iterator.next();
            // Always-enabled actions end up enabled even when the request is to disable; every
            // other action takes the requested state.
            boolean enable = enabled;
            if (isActionAlwaysEnabled(action)) {
                enable = true;
            }
            action.setEnabled(enable);
        }
    }

    /**
     * Called once from the constructor. Every value must be an Action, since getAction and
     * setEnabledOnActionMap cast each value to Action.
     */
    protected abstract Map buildActionMap();

    /**
     * Each factory below wraps one Editor call in a stateless EditorRunnable, so the same runnable
     * can be passed to buildEditorAction for any editor.
     */
    protected static EditorRunnable createRedoRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.redo();
            }
        };
    }

    protected static EditorRunnable createUndoRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.undo();
            }
        };
    }

    protected static EditorRunnable createNavigateToNextSectionRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.navigateToNextSection();
            }
        };
    }

    protected static EditorRunnable createNavigateToPreviousSectionRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.navigateToPreviousSection();
            }
        };
    }

    protected static EditorRunnable createNavigateToNextFieldRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.navigateToNextField();
            }
        };
    }

    protected static EditorRunnable createNavigateToPreviousFieldRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.navigateToPreviousField();
            }
        };
    }

    protected static EditorRunnable createToggleItalicRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.toggleItalic();
            }
        };
    }

    protected static EditorRunnable createToggleListRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.toggleUnorderedList();
            }
        };
    }

    protected static EditorRunnable createToggleSectionRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.toggleSection();
            }
        };
    }

    protected static EditorRunnable createToggleSubSectionRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.toggleSubSection();
            }
        };
    }

    protected static EditorRunnable createToggleUnderlineRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.toggleUnderline();
            }
        };
    }

    protected static EditorRunnable createToggleBoldRunnable() {
        return new EditorRunnable() {

            public void execute(final Editor editor) throws EditorException {
                editor.toggleBold();
            }
        };
    }

    protected Action createAlwaysEnabledTextSizeAction() {
        // Flagged always enabled, so setEnabledOnActionMap(false) leaves text resizing usable.
        return new AbstractAction("Zoom") {

            {
                putValue(SHORT_DESCRIPTION, "Preview Font Size");
                setAlwaysEnabled(this);
            }

            public void actionPerformed(final ActionEvent event) {
                try {
                    // Only a DefaultEditorWrapper.TextSizeEvent with TEXT_SIZE_EVENT_ID carries a
                    // size. Any other ActionEvent, for example a plain button click, is logged as
                    // a warning and ignored.
                    if (event.getID() == DefaultEditorWrapper.TextSizeEvent.TEXT_SIZE_EVENT_ID && event instanceof DefaultEditorWrapper.TextSizeEvent) {
                        getEditor().setTextSize(((DefaultEditorWrapper.TextSizeEvent) event).getTextSize());
                    } else {
                        DebugUtilities.printWarning("Text size action could not handle event: " + event);
                    }
                } catch (EditorException e) {
                    // A failure to apply the size is logged, not rethrown, so the event source
                    // never sees it.
                    DebugUtilities.printException("Text size action could not set text size in editor", e);
                }
            }
        };
    }

    protected Map buildShortcutKeyMap() {
        // If two of the actions share a KeyStroke, the later one replaces the earlier. Each of the
        // three actions must exist in mActionMap, or action.getValue throws NullPointerException.
        final Map map = Maps.newHashMap();
        for (Action action : Arrays.asList(
                getAction(AbstractEditorActions.BOLD_ACTION),
                getAction(AbstractEditorActions.UNDERLINE_ACTION),
                getAction(AbstractEditorActions.ITALIC_ACTION))) {
            map.put((KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action);
        }
        return map;
    }

    protected static Action buildEditorAction(final EditorRunnable editorRunnable,
                                              final Editor editor,
                                              final ImageIcon icon,
                                              final String description,
                                              final KeyStroke key) {
        // The null name means a button built from this action shows only the icon. The description
        // becomes the tooltip and the KeyStroke becomes the accelerator.
        return new AbstractAction(null, icon) {

            {
                putValue(SHORT_DESCRIPTION, description);
                putValue(ACCELERATOR_KEY, key);
            }

            public void actionPerformed(final ActionEvent arg0) {
                try {
                    // EditorException is logged with the description and swallowed; runtime
                    // exceptions still reach the caller.
                    editorRunnable.execute(editor);
                } catch (EditorException e) {
                    DebugUtilities.printException("Error while toggling " + description, e);
                }
            }
        };
    }

    protected static Action buildEditorAction(final EditorRunnable editorRunnable,
                                              final Editor editor,
                                              final ImageIcon icon,
                                              final String shortDescription,
                                              final String longDescription,
                                              final KeyStroke key) {
        // Same as the five-argument form, plus a LONG_DESCRIPTION value.
        final Action action = buildEditorAction(editorRunnable, editor, icon, shortDescription, key);
        action.putValue(Action.LONG_DESCRIPTION, longDescription);
        return action;
    }

    protected static EditorRunnable createEnableSpellCheckRunnable() {
        return new EditorRunnable() {

            // Requires the editor to be an HtmlBasedEditor. Any other Editor makes the cast throw
            // ClassCastException, which buildEditorAction's EditorException handler does not
            // catch.
            public void execute(final Editor editor) throws EditorException {
                ((HtmlBasedEditor) editor).toggleAutomaticSpellCheck();
            }
        };
    }

    /**
     * An EditorRunnable executes a method in an Editor that may or may not be a direct representation of a control on
     * the toolbar.
     */
    public interface EditorRunnable<E extends Editor> {
        /**
         * The runnables above implement this raw, so they accept any Editor.
         */
        public abstract void execute(E editor) throws EditorException;
    }
}
