/*
 * Extends the base interface with a lookup that returns a list of patients for a user id and
 * password.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import DataModels.PatientModels.Patient;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface BreakGlassAccessService2 extends BreakGlassAccessService1 {
    List<Patient> findPatientsUnrestricted(final String userId, final String password) throws ServiceException;
}
