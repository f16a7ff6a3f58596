package com.syrobex.datamodels.reportworkflow;

import java.util.List;

/**
 * A kind of critical finding, with the priority level it gets unless the user picks another.
 */
public class ResultFinding extends LabelledResultField {
    private final ResultPriorityLevel mDefaultLevel;

    public ResultFinding(String id, List labels, ResultPriorityLevel defaultLevel) {
        super(id, labels);
        mDefaultLevel = defaultLevel;
    }

    public ResultPriorityLevel getDefaultLevel() {
        return mDefaultLevel;
    }
}
