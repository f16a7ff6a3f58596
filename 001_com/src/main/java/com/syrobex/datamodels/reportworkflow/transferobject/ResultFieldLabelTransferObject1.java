/*
 * Converts a ResultFieldLabel to its language's enum name and its text and back again. A null
 * language stays null both ways.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultFieldLabel;

/**
 * Carries a ResultFieldLabel as its language name and text.
 */
public class ResultFieldLabelTransferObject1 {
    private String mLanguage;
    private String mText;

    public ResultFieldLabelTransferObject1() {
    }

    public ResultFieldLabelTransferObject1(ResultFieldLabel label) {
        mLanguage = label.getLanguage() == null ? null : label.getLanguage().name();
        mText = label.getText();
    }

    public ResultFieldLabel readResolve() {
        // Language.valueOf throws IllegalArgumentException for a name that matches no constant.
        return new ResultFieldLabel(mLanguage == null ? null : ResultFieldLabel.Language.valueOf(mLanguage), mText);
    }
}
