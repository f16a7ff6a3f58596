/*
 * Declares a patient lookup by id and a self grant of access to a patient, both of which throw
 * ServiceException.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import DataModels.PatientModels.Patient;

import com.syrobex.lib.serialization.exception.ServiceException;

public interface BreakGlassAccessService1 {
    Patient findPatientUnrestricted(final String patientId) throws ServiceException;
    void selfGrantAccessToPatient(final String patientId) throws ServiceException, BreakGlassAccessException;
}
