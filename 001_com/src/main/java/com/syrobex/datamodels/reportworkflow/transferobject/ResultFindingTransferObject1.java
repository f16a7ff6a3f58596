/*
 * Converts a ResultFinding to its id, labels and default level and back again. The labels go as a
 * copy of the finding's list, and the level object is carried as it is.
 */
package com.syrobex.datamodels.reportworkflow.transferobject;

import com.syrobex.datamodels.reportworkflow.ResultFinding;
import com.syrobex.datamodels.reportworkflow.ResultPriorityLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a ResultFinding as its id, labels and default level.
 */
public class ResultFindingTransferObject1 {
    private String mId;
    private List mLabels;
    private ResultPriorityLevel mDefaultLevel;

    public ResultFindingTransferObject1() {
    }

    public ResultFindingTransferObject1(ResultFinding finding) {
        mId = finding.getId();
        // A null label list makes the ArrayList copy throw NullPointerException.
        mLabels = new ArrayList(finding.getLabels());
        mDefaultLevel = finding.getDefaultLevel();
    }

    public ResultFinding readResolve() {
        // The received label list goes to the constructor without being copied here.
        return new ResultFinding(mId, mLabels, mDefaultLevel);
    }
}
