package com.syrobex.mpiservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Remote API of the master patient index: the patients that may be the same person as a patient.
 */
public interface MpiServices1 {
    /**
     * The candidates for the patient id whose match score is at least minScore.
     */
    public CandidatePatientResults getCandidatePatients(String patientId, double minScore) throws ServiceException;
}
