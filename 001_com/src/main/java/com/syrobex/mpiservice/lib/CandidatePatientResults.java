package com.syrobex.mpiservice.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * The CandidatePatientInfo list the master patient index found for a patient.
 */
public class CandidatePatientResults {

    private final List mCandidatePatientInfos;

    public CandidatePatientResults(List candidatePatientInfos) {
        mCandidatePatientInfos = new ArrayList(candidatePatientInfos);
    }

    public List getCandidatePatientInfos() {
        return mCandidatePatientInfos;
    }
}
