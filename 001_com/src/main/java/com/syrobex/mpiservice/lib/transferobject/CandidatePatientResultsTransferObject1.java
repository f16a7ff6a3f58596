/*
 * Holds the candidate list of a result and turns it back into a CandidatePatientResults through
 * readResolve.
 */
package com.syrobex.mpiservice.lib.transferobject;

import com.syrobex.mpiservice.lib.CandidatePatientResults;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a CandidatePatientResults across the wire.
 */
public class CandidatePatientResultsTransferObject1 {

    private List mCandidatePatientInfos;

    public CandidatePatientResultsTransferObject1() {
    }

    public CandidatePatientResultsTransferObject1(CandidatePatientResults candidatePatientResults) {
        // The list is copied, so later changes to the result's list do not reach this object.
        // CandidatePatientResults copies it again in readResolve.
        mCandidatePatientInfos = new ArrayList(candidatePatientResults.getCandidatePatientInfos());
    }

    public CandidatePatientResults readResolve() {
        return new CandidatePatientResults(mCandidatePatientInfos);
    }
}
