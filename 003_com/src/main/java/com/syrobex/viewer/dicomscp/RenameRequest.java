/*
 * Background task that installs the received files of one series once it can lock the series
 * directory. It then clears the installed SOPs from the IncomingSeriesTracker and reports success
 * only if no further SOPs arrived for that series in the meantime.
 */
package com.syrobex.viewer.dicomscp;

import FileUtilities.DirectoryLock;

import com.syrobex.tools.lib.backgroundthread.AbstractBackgroundTask;
import com.syrobex.viewer.dicomstorage.DicomFileOperations;

import java.io.File;
import java.io.IOException;
import java.util.Set;

class RenameRequest extends AbstractBackgroundTask {

	/**
	 * Milliseconds between attempts, here 30 seconds.
	 */
	private static final int RETRY_PERIOD = 30000;
	private static final long RETRY_TIMEOUT = 86400000l * 3; //3 days
	private final String mStudyInstanceUid;
	private final String mSeriesInstanceUid;

	public RenameRequest(String studyInstanceUid, String seriesInstanceUid) {
		this(studyInstanceUid, seriesInstanceUid, RETRY_PERIOD, RETRY_TIMEOUT);
	}

	RenameRequest(String studyInstanceUid, String seriesInstanceUid, long retryPeriod, long retryTimeout) {
		super(retryPeriod, retryTimeout);
		mStudyInstanceUid = studyInstanceUid;
		mSeriesInstanceUid = seriesInstanceUid;
	}

	@Override
	public Object getId() {
		// The id is the series UID alone, so two requests for the same series share an id.
		return mSeriesInstanceUid;
	}

	@Override
	public String toString() {
		return this.getClass().getName() + ": series " + mSeriesInstanceUid;
	}

	@Override
	public boolean execute() throws IOException {
		return installNewSeriesFiles();
	}

	@Override
	public void cleanUp() {
	}

	private boolean installNewSeriesFiles() throws IOException {
		DicomFileOperations dicomFileOperations = new DicomFileOperations();
		File seriesDirectory = dicomFileOperations.getSeriesDirectory(mStudyInstanceUid, mSeriesInstanceUid);
		DirectoryLock directoryLock = DirectoryLock.tryLock(seriesDirectory, "DicomFileOperations.installNewSeriesFiles");

		// Another holder has the lock, so the request reports failure without touching the series.
		if (directoryLock == null) {
			return false;
		}

		IncomingSeriesTracker incomingSeriesTracker = DicomStorageUpdater.getInstance().getIncomingSeriesTracker();
		// The snapshot is taken before installing, so only SOPs known at this point are removed
		// afterwards; any that arrive during the install keep the series tracked.
		Set<String> sopInstanceSnapshotForSeries = incomingSeriesTracker.getSopInstanceSnapshotForSeries(mSeriesInstanceUid);
		try {
			boolean isSuccessful = DicomFileOperations.installNewSeriesFiles(directoryLock, true,
					DicomFileOperations.NULL_PROCESSOR);
			if (isSuccessful) {
				incomingSeriesTracker.removeSopsForSeries(mSeriesInstanceUid, sopInstanceSnapshotForSeries);

				// Example: snapshot {a,b} is installed while c arrives; c is still tracked, so the
				// request reports failure.
				if (incomingSeriesTracker.hasIncomingSopsForSeries(mSeriesInstanceUid)) {
					isSuccessful = false;
				}
			}
			return isSuccessful;
		} finally {
			// Released in finally so an IOException thrown by the install does not leave the
			// directory locked.
			directoryLock.release();
		}
	}

}
