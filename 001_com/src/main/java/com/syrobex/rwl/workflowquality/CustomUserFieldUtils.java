/*
 * Builds CustomUserField objects in memory from plain values, each with one English label, for
 * callers such as the peer review defaults that need fields without loading them from a service.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.CustomUserField;
import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;
import com.syrobex.datamodels.workflowquality.CustomUserFieldType;

public class CustomUserFieldUtils {

    public static CustomUserField createCustomUserField(String name, String label, boolean requiresNote, int displayOrder,
            CustomUserFieldType type) {
        CustomUserField customUserField = new CustomUserField();
        customUserField.setName(name);
        customUserField.setNoteRequired(requiresNote);
        customUserField.addLabel(createCustomUserFieldLabel(name, label));
        customUserField.setLayoutSequence(displayOrder);
        customUserField.setType(type);
        // Fields start active because OptionModelUtil.createOptionModels makes no model for
        // inactive fields, so these would not show as options.
        customUserField.setActive(true);
        return customUserField;
    }

    private static CustomUserFieldLabel createCustomUserFieldLabel(String name, String label) {
        CustomUserFieldLabel fieldLabel = new CustomUserFieldLabel();
        fieldLabel.setUserFieldName(name);
        // The language must stay "en", since that is the key createOptionModel uses to look the
        // label up.
        fieldLabel.setLanguage("en");
        fieldLabel.setLabel(label);
        return fieldLabel;
    }

}
