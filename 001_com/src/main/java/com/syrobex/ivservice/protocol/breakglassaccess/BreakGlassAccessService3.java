/*
 * Adds to version 2 a boolean check of DICOM access for one patient id.
 */
package com.syrobex.ivservice.protocol.breakglassaccess;

import com.syrobex.lib.serialization.exception.ServiceException;

public interface BreakGlassAccessService3 extends BreakGlassAccessService2 {
    boolean isDicomAccessGranted(final String patientId) throws ServiceException;
}
