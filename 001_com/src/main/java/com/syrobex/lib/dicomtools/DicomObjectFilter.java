/*
 * Wraps another DicomObjectProvider and applies every updater, in list order, to the object it
 * returns, changing it in place. A null from the input passes straight through. If any updater
 * throws, the failure is logged and null is returned.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;

import java.util.List;

public class DicomObjectFilter implements DicomObjectProvider
{	
	private final DicomObjectProvider mInputProvider;
	private final DicomObjectUpdater[] mDicomObjectUpdaters;

	public DicomObjectFilter(DicomObjectProvider inputProvider, List dicomObjectUpdaters)
	{
		mInputProvider = inputProvider;
		// The list is copied at construction, so later changes to it have no effect.
		mDicomObjectUpdaters = (DicomObjectUpdater[])dicomObjectUpdaters.toArray(new DicomObjectUpdater[dicomObjectUpdaters.size()]);
	}

	public DicomObject getDicomObjectByUid(String sopInstanceUid)
	{
		DicomObject dicomObject = mInputProvider.getDicomObjectByUid(sopInstanceUid);
		if (dicomObject == null) {
			return (null);
		}

		for (int i = 0; i < mDicomObjectUpdaters.length; i++) {
			try {
				mDicomObjectUpdaters[i].update(dicomObject);
			} catch (DicomException exception) {
				DebugManager.getDefault().printException("Failed to update DicomObject using " + mDicomObjectUpdaters[i], exception);
				return (null);
			}
		}
		return (dicomObject);
	}
}
