package com.syrobex.mpiservice.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * The CandidatePatientInfo list the master patient index found for a patient.
 */
public class CandidatePatientResults {

    private List mCandidatePatientInfos;

    public CandidatePatientResults() {
    }

    public CandidatePatientResults(List candidatePatientInfos) {
        mCandidatePatientInfos = new ArrayList(candidatePatientInfos);
    }

    public List getCandidatePatientInfos() {
        return mCandidatePatientInfos;
    }
}
