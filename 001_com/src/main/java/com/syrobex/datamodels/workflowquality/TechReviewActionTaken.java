package com.syrobex.datamodels.workflowquality;

import java.io.Serializable;

/**
 * In a technical review of an order's images, an action taken; its kind is given by a custom user field.
 */
public class TechReviewActionTaken implements Serializable {
    private static final long serialVersionUID = 1L;

    private CustomUserField mCustomUserField;
    private String mNote;

    public CustomUserField getCustomUserField() {
        return mCustomUserField;
    }

    public void setCustomUserField(CustomUserField customUserField) {
        mCustomUserField = customUserField;
    }

    /**
     * Names the custom user field, creating the field if needed.
     */
    public void setUserFieldName(String userFieldName) {
        if (mCustomUserField == null) {
            mCustomUserField = new CustomUserField();
        }
        mCustomUserField.setName(userFieldName);
    }

    public String getNote() {
        return mNote;
    }

    public void setNote(String note) {
        mNote = note;
    }

    public int hashCode() {
        return 31 * (mCustomUserField == null ? 0 : mCustomUserField.hashCode()) + (mNote == null ? 0 : mNote.hashCode());
    }

    public boolean equals(Object obj) {
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        TechReviewActionTaken other = (TechReviewActionTaken) obj;
        return (mCustomUserField == null ? other.mCustomUserField == null : mCustomUserField.equals(other.mCustomUserField))
                && (mNote == null ? other.mNote == null : mNote.equals(other.mNote));
    }
}
