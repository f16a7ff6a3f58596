/*
 * Holds the id and confidence of one candidate and rebuilds the CandidatePatientInfo through
 * readResolve.
 */
package com.syrobex.mpiservice.lib.transferobject;

import com.syrobex.mpiservice.lib.CandidatePatientInfo;

/**
 * Carries a CandidatePatientInfo across the wire.
 */
public class CandidatePatientInfoTransferObject1 {

    private String mPatientId;
    private double mConfidence;

    /**
     * The no-argument constructor leaves the fields at null and 0.0 until they are filled.
     */
    public CandidatePatientInfoTransferObject1() {
    }

    public CandidatePatientInfoTransferObject1(CandidatePatientInfo candidatePatientInfo) {
        mPatientId = candidatePatientInfo.getPatientId();
        mConfidence = candidatePatientInfo.getConfidence();
    }

    public CandidatePatientInfo readResolve() {
        return new CandidatePatientInfo(mPatientId, mConfidence);
    }
}
