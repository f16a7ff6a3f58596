/*
 * Match editor field for the study description, backed by a DefaultAwareTextField created with a
 * default value. Its component, change flag, reset and value calls delegate to that text field,
 * and each state change the text field reports is forwarded through fireStateChanged so listeners
 * of the editor field hear of edits. getModifiableField pairs a table row with an editor result:
 * the row supplies the current description, the result supplies the new one, and applyChange
 * writes the new one back to the row.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.guiutilities.DefaultAwareTextField;
import com.syrobex.lib.guiutilities.DefaultAwareTextFieldListener;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingMatchEditor.MatchEditorField;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingMatchEditor.ModifiableField;
import com.syrobex.rwl.multimethodreporting.template.ui.ManageTemplateMatchingMatchEditor.ModifiableStringField;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import javax.swing.JComponent;

public class StudyDescriptionDefaultTextField extends MatchEditorField
{
    private final DefaultAwareTextField mDefaultAwareTextField;

    public StudyDescriptionDefaultTextField(String defaultValue)
    {
        mDefaultAwareTextField = new DefaultAwareTextField(defaultValue);
        // Registered once here; without it edits in the text field would never reach the editor
        // field's listeners.
        mDefaultAwareTextField.addListener(createChangeListener());
    }

    public JComponent getComponent()
    {
        return mDefaultAwareTextField.getComponent();
    }

    public boolean isChanged()
    {
        return mDefaultAwareTextField.isChanged();
    }

    public void reset()
    {
        mDefaultAwareTextField.reset();
    }

    public String getValue()
    {
        return mDefaultAwareTextField.getText();
    }

    ModifiableField getModifiableField(ManageTemplateRow row, MatchEditorResult result)
    {
        return new StudyDescriptionModifiableField(row, result);
    }

    private DefaultAwareTextFieldListener createChangeListener()
    {
        return new DefaultAwareTextFieldListener()
        {
            public void onStateChange()
            {
                fireStateChanged();
            }
        };
    }

    static class StudyDescriptionModifiableField extends ModifiableStringField
    {
        public StudyDescriptionModifiableField(ManageTemplateRow row, MatchEditorResult result)
        {
            super(row, result);
        }

        @Override
        public String getCurrentValue()
        {
            return getRow().getStudyDescription();
        }

        @Override
        public String getNewValue()
        {
            return getEditorResult().getStudyDescription();
        }

        @Override
        public void applyChange()
        {
            // Uses getNewValue, so the row receives the editor result's description, not the text
            // field's current text.
            getRow().setStudyDescription(getNewValue());
        }
    }
}
