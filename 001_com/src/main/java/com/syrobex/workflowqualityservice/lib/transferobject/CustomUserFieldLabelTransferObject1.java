/*
 * Carries a CustomUserFieldLabel across the wire as three strings. The copying constructor fills
 * them from the model, and readResolve builds a fresh model back from them.
 */
package com.syrobex.workflowqualityservice.lib.transferobject;

import com.syrobex.datamodels.workflowquality.CustomUserFieldLabel;

/**
 * Carries a CustomUserFieldLabel across the wire.
 */
public class CustomUserFieldLabelTransferObject1 {

    private String mUserFieldName;
    private String mLanguage;
    private String mLabel;

    /**
     * Empty constructor for building the object before its fields are filled from the wire.
     */
    public CustomUserFieldLabelTransferObject1() {
    }

    /**
     * A null label argument throws NullPointerException.
     */
    public CustomUserFieldLabelTransferObject1(CustomUserFieldLabel customUserFieldLabel) {
        mUserFieldName = customUserFieldLabel.getUserFieldName();
        mLanguage = customUserFieldLabel.getLanguage();
        mLabel = customUserFieldLabel.getLabel();
    }

    /**
     * Returns a new CustomUserFieldLabel each call, so changes to the result never reach this
     * transfer object.
     */
    public CustomUserFieldLabel readResolve() {
        CustomUserFieldLabel customUserFieldLabel = new CustomUserFieldLabel();
        customUserFieldLabel.setUserFieldName(mUserFieldName);
        customUserFieldLabel.setLanguage(mLanguage);
        customUserFieldLabel.setLabel(mLabel);
        return customUserFieldLabel;
    }
}
