/*
 * Lets the user change the title and cue of one multi-method field and write it back into the
 * editor. A caller reports each selection through fieldSelected with the field and its text range.
 * Both are kept until Apply, whose action runs applyChanges. That method builds an updated field,
 * turns it into CDA content, replaces the stored range with it and then clears the panel. The
 * panel therefore edits only the most recently selected field, and Apply stays disabled until a
 * non-preset field has been selected.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui.quicktext;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.TextRange;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodField;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.cda.MultiMethodFieldUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the title and cue of the field selected in a quick text; applying writes the field back
 * in place in the editor. Preset fields take both from their preset and cannot be edited here.
 */
public class QuickTextFieldEditorPanel {

    private final EditorWrapper mEditorWrapper;
    private final JPanel mPanel = new JPanel(new GridBagLayout());
    private final JTextField mTitleField = new JTextField(20);
    private final JTextField mCueField = new JTextField(20);
    private final Action mApplyAction;
    /**
     * The field shown in the panel. It is null when nothing is selected, which also disables
     * editing.
     */
    private MultiMethodField mField;
    /**
     * Where the shown field sits in the editor. applyChanges replaces exactly this range, so it
     * must come from the same fieldSelected call as mField.
     */
    private TextRange mFieldRange;

    public QuickTextFieldEditorPanel(EditorWrapper editorWrapper) {
        mEditorWrapper = editorWrapper;
        mApplyAction = new AbstractAction("Apply") {
            @Override
            public void actionPerformed(ActionEvent e) {
                applyChanges();
            }
        };
        // The builder keeps its settings from one call to the next, so later cells reset what they
        // should not inherit. Labels get fill NONE with zero weight, and text fields stretch
        // horizontally with weight 1.
        GridBagBuilder gbb = new GridBagBuilder().setInsets(3, 3, 3, 3).setAnchor(GridBagConstraints.WEST);
        mPanel.add(new JLabel("Title :"), gbb.setLocation(0, 0).getConstraints());
        mPanel.add(mTitleField, gbb.setLocation(1, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        mPanel.add(new JLabel("Cue :"), gbb.setLocation(0, 1).setFill(GridBagConstraints.NONE, 0, 0).getConstraints());
        mPanel.add(mCueField, gbb.setLocation(1, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0).getConstraints());
        // The Apply button sits under the text fields and its EAST anchor pushes it to the right.
        // Enabling or disabling the action also enables or disables the button.
        mPanel.add(new JButton(mApplyAction), gbb.setLocation(1, 2).setFill(GridBagConstraints.NONE, 0, 0)
                .setAnchor(GridBagConstraints.EAST).getConstraints());
        // Starts with no field, so both text fields are empty and the fields and Apply are
        // disabled.
        fieldSelected(null, null);
    }

    public JComponent getComponent() {
        return mPanel;
    }

    /**
     * Shows the field found at the given range of the editor; a null field clears the panel.
     */
    public void fieldSelected(TextRange range, MultiMethodField field) {
        mFieldRange = range;
        mField = field;
        mTitleField.setText(field == null ? "" : field.getTitle());
        mCueField.setText(field == null ? "" : field.getCue());
        // Only a present, non-preset field can be edited. A preset field's values are shown, but
        // the controls stay disabled.
        boolean editable = field != null && !field.isPresetField();
        mTitleField.setEnabled(editable);
        mCueField.setEnabled(editable);
        mApplyAction.setEnabled(editable);
    }

    private void applyChanges() {
        // Checked again here so that an empty or preset selection is never written back, even if
        // the action is triggered.
        if (mField == null || mField.isPresetField()) {
            return;
        }
        try {
            // The new field is derived from the old one with the title and cue exactly as typed,
            // with no trimming.
            MultiMethodField updated = mField.updateAttributes(mTitleField.getText(), mCueField.getText());
            mEditorWrapper.getEditor().replaceContent(mFieldRange,
                    EditorContent.newCdaContent(MultiMethodFieldUtils.convertToXml(updated, true, true)));
            // Clears the selection after a successful write, so another Apply needs a fresh
            // fieldSelected call.
            fieldSelected(null, null);
        } catch (MultiMethodFieldUtils.MultiMethodFieldFormatException e) {
            // On either failure the error is only logged and the panel keeps its values and range,
            // so the user can correct them and apply again.
            DebugUtilities.printException("Failed to generate the field " + mTitleField.getText(), e);
        } catch (EditorException e) {
            DebugUtilities.printException("Failed to update the field " + mTitleField.getText(), e);
        }
    }
}
