/*
 * Sends stored DICOM series to remote destinations by running an external storescu program on
 * their files, driven by tasks on one shared static background scheduler. Each task builds a fresh
 * controller, which repeatedly reserves the next outgoing series and resolves its SOP instance
 * files. It sends the unsent files in batches and saves progress after each batch. A series ends
 * as SENT, as FAILED after repeated zero-progress attempts, or as PENDING with a retry task queued
 * 60 s later. If the scheduler thread dies, a new scheduler takes over the queued tasks.
 */
package com.syrobex.viewer.storescu;

import ZentaLia.Services.StoreScuLauncher;

import com.syrobex.datamodels.dicom.DicomConnectionParameters;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.backgroundthread.AbstractBackgroundTask;
import com.syrobex.tools.lib.backgroundthread.BackgroundTask;
import com.syrobex.tools.lib.backgroundthread.BackgroundTaskScheduler;
import com.syrobex.tools.lib.backgroundthread.BackgroundThreadExceptionHandler;
import com.syrobex.viewer.dicomscp.DicomScp;
import com.syrobex.viewer.dicomstorage.WorkstationConfig;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapper;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesMapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class StoreScuController {

	/**
	 * Used both as the scheduler delay for retries and as the offset added to the current time for
	 * a series' sendAfter.
	 */
	private final int RETRY_DELAY = 60 * 1000; // 1 min
	private final int MAX_FAILURE_ATTEMPTS = 3;

	/**
	 * Static and reassigned by recreateTaskScheduler, so every task goes through whichever
	 * scheduler is current.
	 */
	private static BackgroundTaskScheduler mTaskScheduler = createTaskScheduler();

	private final OutgoingSeriesMapper mSeriesMapper = new OutgoingSeriesMapper();
	private final DicomStorageMapper mStorageMapper = new DicomStorageMapper();
	private final Debug mDebug = DebugManager.getDefault();

	public static void process() {
		mTaskScheduler.schedule(new StoreScuTask());
	}

	/**
	 * Queues the task that reverts series to PENDING ahead of the processing task.
	 */
	public static void checkBackLog() {
		mTaskScheduler.schedule(new BacklogTask());
		process();
	}

    private static class BacklogTask extends AbstractBackgroundTask {

        public BacklogTask() {
            super(0, 0);
        }

        @Override
        public boolean isExpired() {
            return false;
        }

        @Override
        public boolean execute() throws Exception {
            StoreScuController controller = new StoreScuController();
            controller.resetSendingSeries();
            return true;
        }

        @Override
        public void cleanUp() {
        }
    }

	private void resetSendingSeries() {
		try {
			int count = mSeriesMapper.resetSendingSeries();
			printTrace("Reverted " + count + " series to " + OutgoingSeries.PENDING.name());

		} catch( DicomStorageMapperException exception ) {
			printException("Error reverting series to " + OutgoingSeries.PENDING.name(), exception);

		}
	} 

	private void processOutstandingSeries() {
		// Loops until reserveNextSeries returns null. A mapper error is logged and processing is
		// tried again after RETRY_DELAY.
		while( true ) {
			try {
				OutgoingSeries series = mSeriesMapper.reserveNextSeries();
				if( series != null ) {
					processSeries(series);

				} else {
					printTrace("Nothing to do.");
					break;
				}
			} catch( DicomStorageMapperException exception ) {
				printException("Error processing series", exception);
				scheduleDelayedProcessing();
				break;
			}
		}
	}

	private void processSeries( OutgoingSeries series ) throws DicomStorageMapperException {
		printTrace("Processing series: [\n" + series + "\n]");
		// fillSopInstances is only tried when the series has no SOP instances yet; if it finds
		// some, the unsent list is non-empty and the series goes to store.
		if( !series.hasSopInstances() && !fillSopInstances(series) ) {
			printError("No SOP instances found for series " + series.getInstanceUid());
			series.setLastError("No SOP instances found");
			series.setState(OutgoingSeries.FAILED);
			mSeriesMapper.save(series);

		} else if( series.getUnsentSopInstances().isEmpty() ) {
			printTrace("No unsent instances for series " + series.getInstanceUid());
			// all instances were already sent once. consider this series done
			series.setState(OutgoingSeries.SENT);
			mSeriesMapper.save(series);

		} else {
			store(series);
		}
	}

	/**
	 * Runs one send attempt. A missing path or a first batch that sends nothing adds a failed
	 * attempt and pushes sendAfter 60 s ahead; partial progress never counts as a failure. Mapper
	 * errors while saving are only logged.
	 */
	private void store( OutgoingSeries series ) {
		assert !series.getUnsentSopInstances().isEmpty();
		printTrace("Storing  " + series.getSeriesUiString());

		try {
			int unsentInstances = 0;
			File seriesPath = getSeriesPath(series);
			if( seriesPath == null ) {
				series.setLastError("Cannot determine path for series");

			} else {
				// The value is how many instances this attempt sent, not how many are left.
				unsentInstances = storeSopInstances(series, seriesPath);
			}

			OutgoingSeries.StoreState newState = OutgoingSeries.PENDING;
			if( series.getUnsentSopInstances().isEmpty() ) {
				newState = OutgoingSeries.SENT;
			}

			if( unsentInstances == 0 ) {
				series.incFailedAttempts();
				series.setSendAfter(new Date(System.currentTimeMillis() + RETRY_DELAY));

				// Example: a series with two earlier failures fails again, the count goes to 3, 3
				// >= 3, so it is saved as FAILED and no retry is scheduled.
				if( series.getFailedAttempts() >= MAX_FAILURE_ATTEMPTS ) {
					newState = OutgoingSeries.FAILED;

					printTrace(series.getFailedAttempts()
							+ " failed store attempts, giving up on series "
							+ series.getDestinationUiString());
				}
			}

			// A series still PENDING, after partial progress or a failure below the limit, gets a
			// processing task 60 s later.
			if( newState == OutgoingSeries.PENDING ) {
				scheduleDelayedProcessing();
			}

			printTrace("Saving series with new state " + newState + " series "
					+ series.getDestinationUiString());
			series.setState(newState);
			mSeriesMapper.save(series);

		} catch( DicomStorageMapperException exception ) {
			printException("Cannot save outgoing series " + series, exception);
		}
	}

	/**
	 * Sends the unsent files batch by batch, each call starting at the first file not yet
	 * confirmed, and returns how many were sent in total.
	 */
	private int storeSopInstances( OutgoingSeries series, File seriesPath ) throws DicomStorageMapperException {
		List unsetSopInstances = series.getUnsentSopInstances();
		List files = getFilenames(seriesPath, unsetSopInstances);

		assert !unsetSopInstances.isEmpty();
		assert unsetSopInstances.size() == files.size() 
		: "unsetSopInstances and files list elements must match";

		int startingIndex;
		for( startingIndex = 0; startingIndex < files.size(); ) {
			int sentInstances = storeFiles(series, files.subList(startingIndex, files.size()));
			if( sentInstances == 0 ) {
				break;
			}

			// startingIndex is read as the lower bound before the compound assignment moves it.
			// With 10 files, a first batch of 4 marks UIDs 0..3 and moves the index to 4. A second
			// batch of 6 marks 4..9 and ends the loop at 10; a batch of 0 stops it early.
			series.sopInstancesSent(unsetSopInstances.subList(startingIndex, startingIndex += sentInstances));

			mDebug.printTrace("Saving series with " + sentInstances + " more SOP instances sent.");
			// Saving after each batch keeps confirmed instances recorded even if a later batch
			// fails.
			mSeriesMapper.save(series);
		}
		return startingIndex;
	}

	private int storeFiles( OutgoingSeries series, List files ) {
		assert !files.isEmpty();

		// The called AE title is the destination's and the calling one is the local workstation's.
		DicomConnectionParameters connectionParameters = new DicomConnectionParameters(
				series.getDestinationHost(), series.getDestinationPort(), 
				series.getDestinationAeTitle(), WorkstationConfig.getInstance().getAeTitle());

		int sentInstances = 0;
		try {
			sentInstances = StoreScuLauncher.sendFiles(DicomScp.getStoreScuPath(), connectionParameters, files);

		} catch( StoreScuLauncher.StoreScuException exception ) {
			mDebug.printException("Error invoking storescu", exception);
			series.setLastError("Could not send series to " + series.getSeriesUiString());
		}
		return sentInstances;
	}

	private boolean fillSopInstances( OutgoingSeries series ) throws DicomStorageMapperException {
		printTrace("Initializing SOP instances for series " + series.getInstanceUid());
		List sopInstances = mStorageMapper.findInstanceUids(series.getInstanceUid());
		// The list is set even when empty but saved only when non-empty; processSeries marks the
		// empty case FAILED and saves it.
		series.setUnsentSopInstances(sopInstances);
		if( sopInstances.isEmpty() ) {
			return false;
		}

		mSeriesMapper.save(series);
		return true;
	}

	private File getSeriesPath( OutgoingSeries series ) {
		File seriesPath = null;
		try {
			seriesPath = mStorageMapper.getSeriesPath(series.getInstanceUid());

		} catch( DicomStorageMapperException exception ) {
			printException("Cannot determine path for series " + series.getInstanceUid(),
					exception);
		}
		return seriesPath;
	}

	private List getFilenames( File seriesPath, List sopInstanceUids ) {
		List files = new ArrayList();
		for( String sopInstanceUid : (List<String>) sopInstanceUids ) {
			// One file per UID in the same order, named "<uid>.dcm" under the series directory, so
			// index i of both lists refers to the same instance.
			files.add(new File(seriesPath, sopInstanceUid + ".dcm"));
		}
		return files;
	}

	private void scheduleDelayedProcessing() {
		mTaskScheduler.schedule(new StoreScuTask(), RETRY_DELAY);
	}

	private static class StoreScuTask extends AbstractBackgroundTask {

		private StoreScuTask() {
			super(0, 0);
		}

		@Override
		public boolean isExpired() {
			return false;
		}

		public boolean execute() throws Exception {
			StoreScuController controller = new StoreScuController();
			controller.processOutstandingSeries();
			return true;
		}

		public void cleanUp() {
		}
	}

	private void printTrace( String message ) {
		mDebug.printTrace("StoreScuController: " + message);
	}

	private void printError( String message ) {
		mDebug.printError("StoreScuController: " + message);
	}

	private void printException( String message, Throwable t ) {
		mDebug.printException("StoreScuController: " + message, t);
	}

	private static BackgroundTaskScheduler createTaskScheduler() {
		return new BackgroundTaskScheduler("Store SCU", new StoreScuThreadExceptionHandler());
	}

	/**
	 * Runs after the scheduler thread dies. The field is swapped first, then each item still held
	 * by the old scheduler is rescheduled on the new one, so pending work carries over.
	 */
	private static void recreateTaskScheduler() {
		BackgroundTaskScheduler oldScheduler = mTaskScheduler;
		mTaskScheduler = createTaskScheduler();
		Iterator iterator = oldScheduler.getAllItems().iterator();
		while( iterator.hasNext() ) {
			mTaskScheduler.schedule((BackgroundTask) iterator.next());
		}
	}

	public static class StoreScuThreadExceptionHandler implements BackgroundThreadExceptionHandler {

		@Override
		public void reportThreadExit( Throwable t ) {
			DebugManager.getDefault().printException("The Store SCU thread has died!  Creating a new instance", t);

			recreateTaskScheduler();
		}

		@Override
		public void reportTaskException( BackgroundTask task, Throwable t ) {
			// Task errors are only logged; unlike a thread exit, they leave the scheduler in
			// place.
			DebugManager.getDefault().printException("StoreScuController: Error on task " + task, t);
		}
	}

}
