package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.desktoputilities.editor.ToolBar;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextControl;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext.QuickTextFieldEditorPanel;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodField;

/** Miscellaneous convenience methods on editor widgets for use by the UI components of the Report Editor. */
public class ReportEditorUtils {

    private ReportEditorUtils() {
        // utility class, do not instantiate
    }

    /**
     * See {@link EditorToolbarUtils#createConfiguredToolBar}. The given quick text control is also added on the
     * toolbar, and the given field control.
     */
    public static ToolBar createConfiguredToolBar(final EditorWrapper editorWrapper,
            final QuickTextControl quickTextControl, final EditorFieldControl fieldControl, final boolean showSpellCheck) {
        // Preferences are not persisted for this toolbar, so a null preference node is passed; the
        // two trailing flags are passed as false.
        final ToolBar toolBar = EditorToolbarUtils.createConfiguredToolBar(editorWrapper,
                new NullPreferenceNodeInterface(), showSpellCheck, false, false);
        // Controls are appended in call order, so the quick text control comes first, then the
        // field control after a separator, then undo and redo last.
        EditorToolbarUtils.addQuickTextControl(toolBar, quickTextControl);
        addFieldControl(fieldControl, toolBar);
        EditorToolbarUtils.addUndoRedo(toolBar, editorWrapper);
        return toolBar;
    }

    /**
     * Adds a separator before the field control's component so it is visually grouped apart from
     * the preceding controls.
     */
    private static void addFieldControl(final EditorFieldControl fieldControl,
            final ToolBar toolBar) {
        toolBar.addSeparator();
        toolBar.addComponent(fieldControl.getComponent());
    }

    /** Selects the given field, and calls field selected on the given editor panel. */
    public static void selectField(final MultiMethodField multiMethodField, final TextRange textRange, final EditorWrapper editorWrapper,
            final QuickTextFieldEditorPanel quickTextFieldEditorPanel) throws EditorException {
        // The range is selected in the editor before the panel is notified, so the panel sees the
        // editor already showing the field selection. If selectRange throws, the panel is never
        // notified.
        editorWrapper.getEditor().selectRange(textRange);
        quickTextFieldEditorPanel.fieldSelected(textRange, multiMethodField);
    }
}
