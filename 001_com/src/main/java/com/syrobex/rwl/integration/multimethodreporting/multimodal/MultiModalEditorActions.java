/*
 * Builds the editor's Swing actions, keyed by name, for text formatting, tables, field and section
 * navigation, text size, undo and redo. Each action carries only an icon and a tooltip, plus a
 * Ctrl accelerator where one is given. When triggered, it runs an EditorRunnable against
 * getEditor() and logs an EditorException rather than rethrowing it. The table action instead
 * shows a TableConfigurationDialog and inserts the chosen table. The four navigation actions
 * ignore events that SpeechMikeButtonEvent.isPressed accepts.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.editor.AbstractEditorActions;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.TableConfiguration;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.SpeechMikeButtonEvent;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.MultiModalEditorUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.KeyStroke;


public class MultiModalEditorActions extends AbstractEditorActions
{

    public MultiModalEditorActions(Editor editor)
    {
        super(editor);
    }

    /**
     * The map is raw-typed, with String keys and Action values. Ctrl+B, Ctrl+U, Ctrl+I, Ctrl+Z and
     * Ctrl+Y are bound, while the section, subsection, list and navigation actions get no
     * accelerator.
     */
    @Override
    protected Map buildActionMap()
    {
        final Map actionMap = Maps.newHashMap();

        actionMap.put("Bold", buildTextFormatAction(createToggleBoldRunnable(), DesktopUtilitiesGuiCache.loadImage("bold.png"), "Bold", KeyStroke.getKeyStroke(
                KeyEvent.VK_B,
                KeyEvent.CTRL_DOWN_MASK)));
        actionMap.put("Underline", buildTextFormatAction(createToggleUnderlineRunnable(),
                DesktopUtilitiesGuiCache.loadImage("underline.png"),
                "Underline",
                KeyStroke.getKeyStroke(KeyEvent.VK_U,
                        KeyEvent.CTRL_DOWN_MASK)));
        actionMap.put("Italic", buildTextFormatAction(createToggleItalicRunnable(), DesktopUtilitiesGuiCache.loadImage("italic.png"), "Italic", KeyStroke.getKeyStroke(
                KeyEvent.VK_I,
                KeyEvent.CTRL_DOWN_MASK)));
        actionMap.put("Table", createTableAction());
        actionMap.put("Subsection", buildTextFormatAction(createToggleSubSectionRunnable(),
                MultiModalEditorUtils.loadImage("SubSection.png"),
                "Subsection", null));
        actionMap.put("Section", buildTextFormatAction(createToggleSectionRunnable(), MultiModalEditorUtils.loadImage("Section.png"), "Section", null));
        actionMap.put("List", buildTextFormatAction(createToggleListRunnable(), DesktopUtilitiesGuiCache.loadImage("list.png"), "List", null));
        // Navigation actions pass true as the last argument, so a matching button-press event is
        // skipped instead of moving the caret.
        actionMap.put("Previous Field", createSimpleAction("x.png",
                "Previous Field",
                "Navigating to previous field",
                createNavigateToPreviousFieldRunnable(),
                null,
                true));
        actionMap.put("Next Field",
                createSimpleAction("x.png", "Next Field", "Navigating to next field", createNavigateToNextFieldRunnable(), null, true));
        actionMap.put("Previous Section", createSimpleAction("x.png",
                "Previous Section",
                "Navigating to previous section",
                createNavigateToPreviousSectionRunnable(),
                null,
                true));
        actionMap.put("Next Section",
                createSimpleAction("x.png", "Next Section", "Navigating to next section", createNavigateToNextSectionRunnable(), null, true));
        actionMap.put("Text size", createAlwaysEnabledTextSizeAction());

        actionMap.put("Undo",
                createSimpleAction("Undo.png", "Undo", "Undoing the last edition done in the editor", createUndoRunnable(), KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                        KeyEvent.CTRL_DOWN_MASK)));
        actionMap.put("Redo", createSimpleAction("Redo.png", "Redo", "Redoing the last undone in the editor", createRedoRunnable(), KeyStroke.getKeyStroke(
                KeyEvent.VK_Y,
                KeyEvent.CTRL_DOWN_MASK)));

        return actionMap;
    }

    /**
     * The action's name is null, so only the icon and tooltip identify it, and a null key leaves
     * it without an accelerator. Only EditorException is caught, so a runtime exception from the
     * runnable propagates to the caller of actionPerformed.
     */
    private Action buildTextFormatAction(final EditorRunnable runnable, final ImageIcon image, final String description, final KeyStroke key)
    {
        return new AbstractAction(null, image)
        {
            {
                // Instance initializer of the anonymous subclass: the tooltip and accelerator are
                // set once, when the action is constructed.
                putValue(AbstractAction.SHORT_DESCRIPTION, description);
                putValue(AbstractAction.ACCELERATOR_KEY, key);
            }

            @Override
            public void actionPerformed(ActionEvent e)
            {
                try {
                    runnable.execute(getEditor());
                }
                catch (EditorException e1) {
                    DebugUtilities.printException("Error while toggling " + description, e1);
                }
            }
        };
    }

    private Action createTableAction()
    {
        return new AbstractAction(null, MultiModalEditorUtils.loadImage("Table.png"))
        {
            {
                putValue(SHORT_DESCRIPTION, "Table");
            }

            @Override
            public void actionPerformed(ActionEvent e)
            {
                try {
                    DebugUtilities.printTrace("Showing table configuration dialog");
                    // getAncestorOfClass returns only a JFrame ancestor or null, so the cast
                    // holds, and parentFrame is null when the editor component is not inside a
                    // JFrame.
                    final JFrame parentFrame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, getEditor().getComponent());
                    final TableConfiguration configuration = new TableConfigurationDialog(parentFrame).showDialog();
                    // When showDialog returns null, nothing is inserted into the editor.
                    if (configuration != null) {
                        getEditor().insertTable(configuration);
                    }
                }
                catch (EditorException ex) {
                    DebugUtilities.printException("Error while adding table.", ex);
                }
            }
        };
    }

    /**
     * Five-argument form used by Undo and Redo; it passes false, so button-press events are not
     * filtered.
     */
    private Action createSimpleAction(final String icon, final String description, final String traceLog, final EditorRunnable runnable, final KeyStroke key)
    {
        return createSimpleAction(icon, description, traceLog, runnable, key, false);
    }

    private Action createSimpleAction(final String icon, final String description, final String traceLog, final EditorRunnable runnable, final KeyStroke key,
            final boolean checkForSpeechMikePress)
    {
        return new AbstractAction(null, MultiModalEditorUtils.loadImage(icon))
        {
            {
                putValue(SHORT_DESCRIPTION, description);
                putValue(AbstractAction.ACCELERATOR_KEY, key);
            }

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Returns before logging or running the runnable, so a matched event has no effect
                // on the editor.
                if (checkForSpeechMikePress && SpeechMikeButtonEvent.isPressed(e)) {
                    return;
                }

                try {
                    DebugUtilities.printTrace(traceLog);
                    runnable.execute(getEditor());
                }
                catch (EditorException ex) {
                    DebugUtilities.printException("Error while : " + traceLog, ex);
                }
            }
        };
    }

}
