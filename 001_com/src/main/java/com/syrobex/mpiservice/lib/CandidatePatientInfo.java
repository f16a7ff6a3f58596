package com.syrobex.mpiservice.lib;

/**
 * A patient that may be the same person as the one searched for, with the index's confidence in
 * the match.
 */
public class CandidatePatientInfo {

    private final String mPatientId;
    private final double mConfidence;

    public CandidatePatientInfo(String patientId, double confidence) {
        mPatientId = patientId;
        mConfidence = confidence;
    }

    public String getPatientId() {
        return mPatientId;
    }

    public double getConfidence() {
        return mConfidence;
    }

    @Override
    public String toString() {
        return mPatientId + " (" + mConfidence + ")";
    }
}
