/*
 * Looks up a DicomObject by SOP instance UID.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

public interface DicomObjectProvider
{
	DicomObject getDicomObjectByUid(String sopInstanceUid);
}
