/*
 * Callable that fetches the header of a presentation-state series. PresentationStateFile wraps it
 * in a FutureTask, runs it on a shared thread cache and reads the result through that future.
 */
package com.syrobex.viewer.convergent;

import Viewer.Load.DicomObjectLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;

import java.util.List;
import java.util.concurrent.Callable;

class PresentationStateDownloader implements Callable {
	final ViewerSession session;
	final PresentationStateFile presentationState;

	PresentationStateDownloader(PresentationStateFile presentationState, ViewerSession session) {
		this.presentationState = presentationState;
		this.session = session;
	}
	
	/**
	 * Times the supplier lookup with the series UID as the timer key, then loads only the first
	 * supplier's object. An empty supplier list is logged and yields null, which
	 * PresentationStateFile's accessors treat as a missing header.
	 */
	public DicomObject downloadHeader() throws Exception {
		String seriesUid = presentationState.getSeriesUid();
		FusionLogger.startTimer(seriesUid, "About to download PR header for " + seriesUid);
		List<DicomObjectSupplier> suppliersFor = 
			DicomObjectLoader.getSuppliersFor(session, presentationState.series, null, DicomObjectSupplierListProducerFactory.create());
		FusionLogger.logElapsedTime(seriesUid, "Finished download of PR header for " + seriesUid);

		if (suppliersFor.isEmpty()) {
			FusionLogger.logError("Requested PR " + seriesUid + " but did not recieve a DicomObject.");
			return null;
		}
		DicomObjectSupplier supplier = suppliersFor.get(0);
		DicomObject dicomObject = supplier.get();
		return dicomObject;
	}

	@Override
	public Object call() throws Exception {
		return downloadHeader();
	}
}
