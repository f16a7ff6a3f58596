/*
 * Stand-in for the speech recognition vendor's client library (not served): the report templates
 * (document models) of one owner on the speech server, and the worktypes they are kept under.
 */
package com.mmodal.cds.service.context;

import com.mmodal.cds.service.vocab.CodedValue;

public interface DocumentModelRepository {
    /**
     * The worktypes the owner's templates use.
     */
    CodedValue[] listWorktypes();

    /**
     * Every worktype the department offers.
     */
    CodedValue[] listAvailableWorktypes();
}
