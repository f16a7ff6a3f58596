/*
 * Contract for an object that reports its AC_TYPE and applies itself to a DicomObject.
 */
package com.syrobex.viewer.convergent;

import com.archimed.dicom.DicomObject;

public interface AttenuationCorrection {

	public enum AC_TYPE {UNKNOWN, AC, NAC}

	public AC_TYPE getAcType();

	public void applyCorrection(DicomObject dicom);
	
}
