package com.syrobex.datamodels.reportworkflow;

import java.util.ArrayList;
import java.util.List;

/**
 * A configured critical result field, named by id and labelled in one or more languages; equal
 * fields have equal ids.
 */
abstract class LabelledResultField {
    private final String mId;
    private final List<ResultFieldLabel> mLabels;

    LabelledResultField(String id, List labels) {
        mId = id;
        mLabels = new ArrayList<ResultFieldLabel>(labels);
    }

    public String getId() {
        return mId;
    }

    public List<ResultFieldLabel> getLabels() {
        return mLabels;
    }

    /**
     * @return the label in that language, else the first label, else null
     */
    public ResultFieldLabel getLabel(ResultFieldLabel.Language language) {
        for (ResultFieldLabel label : mLabels) {
            if (label.getLanguage() == language) {
                return label;
            }
        }
        return mLabels.isEmpty() ? null : mLabels.get(0);
    }

    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass()
                && (mId == null ? ((LabelledResultField) obj).mId == null : mId.equals(((LabelledResultField) obj).mId));
    }

    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }

    public String toString() {
        ResultFieldLabel label = getLabel(ResultFieldLabel.Language.ENGLISH);
        return label == null ? mId : label.getText();
    }
}
