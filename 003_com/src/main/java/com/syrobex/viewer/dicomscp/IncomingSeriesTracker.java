/*
 * Tracks, per series, the SOP instances received but not yet installed, and mirrors each open
 * series as a database row through IncomingSeriesMapper. addNewSop records a SOP and inserts the
 * row when a series gets its first SOP. RenameRequest later takes a snapshot with
 * getSopInstanceSnapshotForSeries, installs the files and calls removeSopsForSeries, which drops
 * the series from both the map and the database once its set is empty. The no-argument constructor
 * also schedules a cleaner that hands rows older than DELTA_FOR_OLD_INCOMING to new
 * RenameRequests. All shared state is reached through methods synchronized on the tracker.
 */
package com.syrobex.viewer.dicomscp;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.syrobex.tools.lib.backgroundthread.BackgroundTask;
import com.syrobex.viewer.dicomscp.database.IncomingSeriesMapper;
import com.syrobex.viewer.dicomstorage.DataDir;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IncomingSeriesTracker {

	/**
	 * Age in milliseconds (900000) past which a database row counts as stale in
	 * resolveOldIncomingSeries; it is also passed as the cleaner's scheduling interval.
	 */
	private static long DELTA_FOR_OLD_INCOMING = 900000; // 15 minutes
	/**
	 * Maps a series instance UID to the SOP instance UIDs received but not yet removed;
	 * checkForEmpty drops a key once its set empties.
	 */
	private final Map<String, Set<String>> mReceivingSeriesMap;
	private final IncomingSeriesMapper mIncomingSeriesMapper;

	private static class IncomingSeriesCleaner implements BackgroundTask {

		private static long RETRY_PERIOD = 900000; // 15 minutes

		@Override
		public void cleanUp() {
		}

		@Override
		public boolean execute() throws Exception {
			// Reaches the tracker through the DicomStorageUpdater singleton, because a static
			// nested class has no enclosing instance.
			DicomStorageUpdater.getInstance().getIncomingSeriesTracker().resolveOldIncomingSeries();
			// Always false, and isExpired is always false too, so this task never reports
			// completion or expiry.
			return false;
		}

		@Override
		public Object getId() {
			return "IncomingSeriesCleaner";
		}

		@Override
		public long getRetryPeriod() {
			return RETRY_PERIOD;
		}

		@Override
		public boolean isExpired() {
			return false;
		}
	}

	public IncomingSeriesTracker() {
		mReceivingSeriesMap = new HashMap<String, Set<String>>();
		mIncomingSeriesMapper = new IncomingSeriesMapper();
		IncomingSeriesCleaner cleaner = new IncomingSeriesCleaner();
		DicomScp.getBackgroundTaskScheduler().schedule(cleaner, DELTA_FOR_OLD_INCOMING);
	}

	/**
	 * Builds a tracker on the given SQL map client without scheduling the cleaner.
	 */
	public IncomingSeriesTracker(SqlMapClient sqlMapClient) {
		mReceivingSeriesMap = new HashMap<String, Set<String>>();
		mIncomingSeriesMapper = new IncomingSeriesMapper(sqlMapClient);
	}

	synchronized void addNewSop(String studyInstanceUid, String seriesInstanceUid, String sopInstanceUid)
			throws DicomStorageMapperException {

		String rootDirectory = DataDir.getInstance().getViewerDicomDir().getAbsolutePath();

		// Only the first SOP of a series inserts a database row, stamped with the current time
		// that resolveOldIncomingSeries later compares against.
		if (!mReceivingSeriesMap.containsKey(seriesInstanceUid)) {
			mReceivingSeriesMap.put(seriesInstanceUid, new HashSet<String>());

			mIncomingSeriesMapper.insertIncomingSeries(studyInstanceUid, seriesInstanceUid,
					rootDirectory, new Date());
		}
		mReceivingSeriesMap.get(seriesInstanceUid).add(sopInstanceUid);
	}

	synchronized void removeSopsForSeries(String seriesInstanceUid, Collection<String> sopInstanceUids) {
		Set<String> incomingSopsForSeries = mReceivingSeriesMap.get(seriesInstanceUid);
		if (incomingSopsForSeries != null) {
			// Removes only the given UIDs, so SOPs that arrived after a caller's snapshot stay
			// tracked. Example: {a,b,c} minus the snapshot {a,b} leaves {c}, and the series
			// remains.
			incomingSopsForSeries.removeAll(sopInstanceUids);
		}

		// Runs even when the series is unknown: a null set counts as empty, so the database row is
		// deleted anyway.
		checkForEmpty(incomingSopsForSeries, seriesInstanceUid);
	}

	synchronized Set<String> getSopInstanceSnapshotForSeries(String seriesInstanceUid) {
		Set<String> seriesList = mReceivingSeriesMap.get(seriesInstanceUid);
		if (seriesList != null) {
			// Returns a copy so callers can iterate after the lock is released while addNewSop
			// keeps changing the live set.
			return new HashSet<String>(seriesList);
		}
		return Collections.emptySet();
	}

	public synchronized List getAllIncomingSeries() {
		return mIncomingSeriesMapper.getAllIncomingSeries();
	}

	private void checkForEmpty(Set<String> incomingSopsForSeries, String seriesInstanceUid) {
		if (incomingSopsForSeries == null || incomingSopsForSeries.isEmpty()) {
			mReceivingSeriesMap.remove(seriesInstanceUid);
			mIncomingSeriesMapper.deleteIncomingSeries(seriesInstanceUid);
		}
	}

	public synchronized boolean hasIncomingSopsForSeries(String seriesInstanceUid) {
		return mReceivingSeriesMap.containsKey(seriesInstanceUid);
	}

	private synchronized void resolveOldIncomingSeries() {
		List entries = getAllIncomingSeries();
		for (Object entry1 : entries) {
			IncomingSeriesMapper.IncomingSeriesEntry entry = (IncomingSeriesMapper.IncomingSeriesEntry)entry1;
			Date receiveDate = entry.getReceiveDate();
			// Example: a row received 16 minutes ago gives 960000 > 900000 and is scheduled; a row
			// 10 minutes old waits for a later run.
			if (System.currentTimeMillis() - receiveDate.getTime() > DELTA_FOR_OLD_INCOMING) {
				RenameRequest renameRequest = new RenameRequest(entry.getStudyInstanceUid(), entry.getSeriesInstanceUid());
				// The request's own retry period is passed as the scheduling interval.
				DicomScp.getBackgroundTaskScheduler().schedule(renameRequest, renameRequest.getRetryPeriod());
			}
		}
	}
}
