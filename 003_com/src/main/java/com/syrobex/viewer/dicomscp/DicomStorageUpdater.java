/*
 * Queues each received SOP instance per series directory, then moves the queued files into that
 * directory and records them in the storage database, in batches of at most 50, from one shared
 * timer thread. installNewSop builds an InternalStoreItem, hands it to the SeriesUpdateHandler for
 * its directory and records the SOP in the incoming series tracker. Each handler's timer task
 * drains its queue every 500 ms and passes the items through saveInBatches to updateLocalStorage.
 * updateLocalStorage locks the directory, renames incoming files, stores the moved ones, installs
 * their previews or moves the files back to fallback names, and sends an AddSopInstanceEvent for
 * every item. A handler with no new item for more than 9.5 s cancels its task and is pruned.
 */
package com.syrobex.viewer.dicomscp;

import FileUtilities.DirectoryLock;
import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.dicomstorage.DicomFileOperations;
import com.syrobex.viewer.dicomstorage.DicomStorageUtilities;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;
import com.syrobex.viewer.dicomstorage.database.DicomStorageRepository;
import com.syrobex.viewer.dicomstorage.database.DicomStorageSaveItem;
import com.syrobex.viewer.dicomstorage.event.AddSopInstanceEvent;
import com.syrobex.viewer.dicomstorage.event.DicomStorageSeriesError;
import com.syrobex.viewer.dicomstorage.preview.PreviewFileOperations;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

public class DicomStorageUpdater {

	private static final DicomStorageUpdater mLocalStorageUpdater = new DicomStorageUpdater();
	/**
	 * saveInBatches takes this interface so the batching can run against any sink; this one routes
	 * each batch to updateLocalStorage.
	 */
	private static final DicomStorageUpdateInterface DICOM_STORAGE = new DicomStorageUpdateInterface() {

		@Override
		public void save(List pItemList) {
			updateLocalStorage(pItemList);
		}
	};

	/**
	 * A java.util.Timer runs all its tasks on one thread, so the saves of different series run one
	 * after another, never in parallel.
	 */
	private static final Timer mDatabaseUpdateTimer = new Timer("DicomStorageUpdaterTimer");

	private final SeriesHandlerSet mSeriesHandlerSet = new SeriesHandlerSet();
	/**
	 * Not final so setIncomingSeriesTracker can replace it; the static save path reaches it
	 * through getInstance().
	 */
	private IncomingSeriesTracker mIncomingSeriesTracker = new IncomingSeriesTracker();

	private DicomStorageUpdater() {
	}

	public static DicomStorageUpdater getInstance() {
		return mLocalStorageUpdater;
	}

	/**
	 * Items are keyed by SOP UID in the handler, so a second arrival with the same UID before the
	 * next tick replaces the first. Pruning runs after the add, which has just refreshed this
	 * handler's last-add time, so the handler just used is not removed here.
	 */
	public void installNewSop(DicomObject dicomHeader, File incomingDicomFile, File pSeriesDirectory, File pPreviewParent)
			throws DicomException, DicomStorageMapperException {
		InternalStoreItem internalStoreItem = getInternalStoreItem(dicomHeader, incomingDicomFile, pSeriesDirectory, pPreviewParent);

		mSeriesHandlerSet.getSeriesHandler(pSeriesDirectory).handleNewSopInstance(internalStoreItem);

		mIncomingSeriesTracker.addNewSop(internalStoreItem.getAddSopInstanceEvent().getStudyInstanceUid(), internalStoreItem
				.getAddSopInstanceEvent().getSeriesInstanceUid(), internalStoreItem.getAddSopInstanceEvent().getSopInstanceUid());
		mSeriesHandlerSet.cleanupSeriesHandlers();
	}

	private InternalStoreItem getInternalStoreItem(DicomObject dicomHeader, File incomingDicomFile, File pSeriesDirectory, File pPreviewParent)
			throws DicomException {
		DicomStorageSaveItem dicomStorageSaveItem = DicomStorageRepository.getDicomStorageSaveItem(dicomHeader, pSeriesDirectory);

		AddSopInstanceEvent addSopInstanceEvent = DicomStorageUtilities.constructAddSopInstanceEvent(dicomHeader, "DicomScp");

		File previewFile = PreviewFileOperations.getNewPreviewFile(dicomHeader, pPreviewParent);

		return new InternalStoreItem(addSopInstanceEvent, dicomStorageSaveItem, incomingDicomFile, previewFile, pSeriesDirectory);
	}

	/**
	 * Every batch comes from one handler, and handlers are keyed by series directory, so the first
	 * item's directory stands for the whole batch.
	 */
	static void updateLocalStorage(List pItemList) {
		if (pItemList == null || pItemList.isEmpty()) {
			return;
		}

		InternalStoreItem internalStoreItem = (InternalStoreItem) pItemList.get(0);
		File seriesDirectory = internalStoreItem.getSeriesDirectory();
		if (!seriesDirectory.exists()) {
			DebugManager.getDefault().printWarning("Unable to update DicomStorage for unexisting series directory: " + seriesDirectory);
			return;
		}

		DirectoryLock seriesDirectoryLock = null;

		try {
			// The null check in prepareForStorage means that, without a lock, every file goes to
			// its fallback name and none is stored now.
			seriesDirectoryLock = DirectoryLock.tryLock(seriesDirectory, "DicomScp.installNewSeriesFiles");
		} catch (IOException e) {
			DebugManager.getDefault().printException("Problems trying to aquire series directory lock " + seriesDirectory, e);
			return;
		}

		List saveItemList;

		try {
			saveItemList = prepareForStorage(pItemList, seriesDirectory, seriesDirectoryLock);

			saveIntoDatabase(seriesDirectory, saveItemList);
		} catch (Throwable error) {
			sentErrorToClient(pItemList, error.getMessage());
		} finally {
			if (seriesDirectoryLock != null) {
				seriesDirectoryLock.release();
			}
			// Runs after the lock is released and on every path past the lock, so each item gets
			// its event whether it was stored or not.
			sendAddSopInstanceEvents(pItemList);
		}

	}

	/**
	 * The first item supplies the series details of the error, and every item's SOP UID goes into
	 * its affected list; an empty batch sends nothing.
	 */
	private static void sentErrorToClient(List pItemList, String pErrorMessage) {
		DicomStorageSeriesError error = null;
		List affectedSopList = new ArrayList();
		for (Iterator iter = pItemList.iterator(); iter.hasNext();) {
			InternalStoreItem item = (InternalStoreItem) iter.next();

			String affectedSop = item.getAddSopInstanceEvent().getSopInstanceUid();
			if (error == null) {
				error = DicomScpUtilities.getDicomStorageSeriesError(item, "Error while saving SOPs. Details: " + pErrorMessage);
			}
			affectedSopList.add(affectedSop);
		}
		if(error != null){
			error.setAffectedSopList(affectedSopList);
			SignalThread.sendError(error);
		}
	}

	private static void saveIntoDatabase(File seriesDirectory, List pItemList) {
		
		// CollectionUtils.transform replaces elements in place, so it works on a copy; the
		// original InternalStoreItems are still needed in the finally block for renames and
		// previews.
		List saveItemList = new ArrayList(pItemList);
		CollectionUtils.transform(saveItemList, new Transformer() {
			public Object transform(Object input) {
				return ((InternalStoreItem) input).getSaveItem();
			}
		});

		// Stays true unless storeItemList returns true, so a false return and a thrown exception
		// both take the fallback rename; the exception then still reaches updateLocalStorage.
		boolean renameFailed = true;
		try {
			if (DicomStorageRepository.getInstance().storeItemList(saveItemList, seriesDirectory)) {
				renameFailed = false;
			}
		} finally {
			if (renameFailed) {
				renameDcmToDcmDotNew(seriesDirectory, pItemList);
			} else {
				removeSopsFromIncomingSeriesTracker(pItemList);
				PreviewFileOperations.installPreviewFiles(seriesDirectory, createPreviewInstallItemList(pItemList));
			}
		}
	}

	/**
	 * Items without a preview file are skipped, so the result can be shorter than the batch or
	 * empty.
	 */
	private static List<PreviewFileOperations.PreviewInstallItem> createPreviewInstallItemList(List<InternalStoreItem> pItemList) {

		List<PreviewFileOperations.PreviewInstallItem> ret = new ArrayList();

		for (InternalStoreItem item : pItemList) {
			File previewFile = item.getPreviewFile();
			if (previewFile == null) {
				continue;
			}
			String sopInstanceUid = item.getAddSopInstanceEvent().getSopInstanceUid();
			ret.add(new PreviewFileOperations.PreviewInstallItem(sopInstanceUid, previewFile));
		}

		return ret;
	}

	private static void removeSopsFromIncomingSeriesTracker(List pItemList) {
		if (pItemList.isEmpty()) {
			return;
		}
		Set sopInstanceUidSet = new HashSet();
		// Ends up as the series UID of the last item and is used for the whole set of SOP UIDs.
		String seriesInstanceUid = null;
		for (Iterator iter = pItemList.iterator(); iter.hasNext();) {
			InternalStoreItem internalStoreItem = (InternalStoreItem) iter.next();

			seriesInstanceUid = internalStoreItem.getAddSopInstanceEvent().getSeriesInstanceUid();
			String sopInstanceUid = internalStoreItem.getAddSopInstanceEvent().getSopInstanceUid();
			sopInstanceUidSet.add(sopInstanceUid);
		}
		getInstance().getIncomingSeriesTracker().removeSopsForSeries(seriesInstanceUid, sopInstanceUidSet);
	}

	IncomingSeriesTracker getIncomingSeriesTracker() {
		return mIncomingSeriesTracker;
	}

	void setIncomingSeriesTracker(IncomingSeriesTracker pSeriesTracker) {
		mIncomingSeriesTracker = pSeriesTracker;
	}

	/**
	 * Moves each final SOP file back to its fallback name after the database did not accept the
	 * batch; a missing file or a failed rename is only logged and the loop continues.
	 */
	private static void renameDcmToDcmDotNew(File seriesDirectory, List pItemList) {
		for (Iterator iter = pItemList.iterator(); iter.hasNext();) {
			InternalStoreItem internalStoreItem = (InternalStoreItem) iter.next();
			String sopInstanceUid = internalStoreItem.getAddSopInstanceEvent().getSopInstanceUid();
			File sopInstanceFile = DicomFileOperations.getSopInstanceFile(seriesDirectory, sopInstanceUid);
			File newSopInstanceFile = DicomFileOperations.getNewSopInstanceFile(seriesDirectory, sopInstanceUid);
			if (!sopInstanceFile.exists() || !FileOperations.forceRename(sopInstanceFile, newSopInstanceFile)) {
				DebugManager.getDefault().printError("Cannot rename " + sopInstanceFile + " to " + newSopInstanceFile);
			}
		}
	}

	/**
	 * Moves each incoming file to its final SOP file and returns only the items moved that way.
	 * Any other item goes to its fallback file with a RenameRequest scheduled, and is left out.
	 * Items whose fallback rename also fails are gathered into one series error sent at the end.
	 */
	private static List prepareForStorage(List pItemList, File pSeriesDirectory, DirectoryLock seriesDirectoryLock) {
		List saveItemList = new ArrayList();
		DicomStorageSeriesError error = null;
		List affectedSopList = new ArrayList();
		for (Iterator iter = pItemList.iterator(); iter.hasNext();) {
			InternalStoreItem internalStoreItem = (InternalStoreItem) iter.next();
			File incomingDicomFile = internalStoreItem.getDicomFile();

			String studyInstanceUid = internalStoreItem.getAddSopInstanceEvent().getStudyInstanceUid();
			String seriesInstanceUid = internalStoreItem.getAddSopInstanceEvent().getSeriesInstanceUid();
			String sopInstanceUid = internalStoreItem.getAddSopInstanceEvent().getSopInstanceUid();
			File sopInstanceFile = DicomFileOperations.getSopInstanceFile(pSeriesDirectory, sopInstanceUid);
			if (seriesDirectoryLock == null || !FileOperations.forceRename(incomingDicomFile, sopInstanceFile)) {

				File newSopInstanceFile = DicomFileOperations.getNewSopInstanceFile(pSeriesDirectory, sopInstanceUid);
				// When the incoming file already is the fallback file no rename is needed, and the
				// item still gets a retry request below.
				if (!incomingDicomFile.equals(newSopInstanceFile) && !FileOperations.forceRename(incomingDicomFile, newSopInstanceFile)) {
					DebugManager.getDefault().printError("Cannot rename file " + incomingDicomFile + " to " + newSopInstanceFile);
					if (error == null) {
						error = DicomScpUtilities.getDicomStorageSeriesError(internalStoreItem, "Cannot rename file " + incomingDicomFile + " to " + newSopInstanceFile);
					}
					affectedSopList.add(sopInstanceUid);
					continue;
				}
				RenameRequest renameRequest = new RenameRequest(studyInstanceUid, seriesInstanceUid);
				// The item is not stored in this pass; the background scheduler runs the
				// RenameRequest for its study and series after its retry period.
				DicomScp.getBackgroundTaskScheduler().schedule(renameRequest, renameRequest.getRetryPeriod());
			}
			else{
				saveItemList.add(internalStoreItem);	
			}
		}
		if(error != null){
			error.setAffectedSopList(affectedSopList);
			SignalThread.sendError(error);
		}
		return saveItemList;
	}

	private static void sendAddSopInstanceEvents(List pItemList) {
		for (Iterator iter = pItemList.iterator(); iter.hasNext();) {
			InternalStoreItem internalStoreItem = (InternalStoreItem) iter.next();
			AddSopInstanceEvent event = internalStoreItem.getAddSopInstanceEvent();
			SignalThread.sendEvent(event);
		}
	}

	private static class SeriesHandlerSet {

		/**
		 * Keyed by series directory File; every access goes through the synchronized methods
		 * below.
		 */
		private final Map mSeriesUpdateHandlerMap = new HashMap();

		private synchronized SeriesUpdateHandler getSeriesHandler(File pSeriesDirectory) {
			if (!mSeriesUpdateHandlerMap.containsKey(pSeriesDirectory)) {
				mSeriesUpdateHandlerMap.put(pSeriesDirectory, new SeriesUpdateHandler());
			}
			return (SeriesUpdateHandler) mSeriesUpdateHandlerMap.get(pSeriesDirectory);
		}

		/**
		 * Removes handlers idle longer than EXPIRY_DELTA. Removing one does not cancel its timer
		 * task, which keeps ticking until checkForFinish cancels it.
		 */
		private synchronized void cleanupSeriesHandlers() {
			Set set = mSeriesUpdateHandlerMap.entrySet();
			for (Iterator iter = set.iterator(); iter.hasNext();) {
				Map.Entry entry = (Map.Entry) iter.next();

				if (((SeriesUpdateHandler) entry.getValue()).isExpired()) {
					iter.remove();
				}
			}

		}

	}

	private static class SeriesUpdateHandler {

		private static final int UPDATE_INTERVAL = 500;
		private static final int INITIAL_DELAY = 50;
		/**
		 * 500 × 19 = 9500 ms without a new item.
		 */
		private static final long EXPIRY_DELTA = UPDATE_INTERVAL * 19L;
		/**
		 * Batch cap used by saveInBatches: 120 queued items are saved as 50, 50 and 20.
		 */
		private static final int MAX_UPDATE_ITEMS = 50;

		private final Map mWorkItems = new HashMap();
		/**
		 * Volatile because the receiving thread writes these and the timer thread reads them.
		 */
		private volatile TimerTask mCurrentTimerTask;

		private volatile boolean mIsTimerTaskScheduled = false;
		private volatile long mLastAddTime;

		public boolean isExpired() {
			return (System.currentTimeMillis() - mLastAddTime) > EXPIRY_DELTA;
		}

		/**
		 * The item is added before scheduling so the first tick, 50 ms later, already finds it.
		 */
		public void handleNewSopInstance(InternalStoreItem pInternalStoreItem) {
			addNewSopItem(pInternalStoreItem);
			scheduleTimeTaskIfNeeded();
		}

		private synchronized void addNewSopItem(InternalStoreItem pInternalStoreItem) {
			mLastAddTime = System.currentTimeMillis();
			mWorkItems.put(pInternalStoreItem.getAddSopInstanceEvent().getSopInstanceUid(), pInternalStoreItem);
		}

		private void saveCurrentList() {
			List workItemList = getWorkItemList();

			if (workItemList.isEmpty()) {
				// An empty tick stops the task only once the handler has also been idle past
				// EXPIRY_DELTA; until then it keeps ticking.
				checkForFinish(isExpired());
			} else {
				saveInBatches(workItemList, DICOM_STORAGE);
			}
		}

		private synchronized void checkForFinish(boolean expired) {
			// Rechecks the queue under the lock, as an item may have arrived since the drain.
			// Clearing the flag under the same lock as scheduleTimeTaskIfNeeded lets the next add
			// start a fresh task.
			if (!expired || !mWorkItems.isEmpty()) {
				return;
			}

			mCurrentTimerTask.cancel();
			mIsTimerTaskScheduled = false;
		}

		/**
		 * Drains the queue atomically; HashMap value order is unspecified, so a batch is not in
		 * arrival order.
		 */
		private synchronized List getWorkItemList() {
			List list = new ArrayList(mWorkItems.values());
			mWorkItems.clear();
			return list;
		}

		/**
		 * Keeps at most one task per handler; Timer.schedule with a period runs it first after 50
		 * ms, then with a 500 ms fixed delay between runs.
		 */
		private synchronized void scheduleTimeTaskIfNeeded() {
			if (mIsTimerTaskScheduled) {
				return;
			}

			mIsTimerTaskScheduled = true;

			mCurrentTimerTask = new TimerTask() {

				@Override
				public void run() {
					try {
						saveCurrentList();
					} catch (Throwable error) {
						DebugManager.getDefault().printException("Unable to update local storage", error);
					}
				}
			};
			mDatabaseUpdateTimer.schedule(mCurrentTimerTask, INITIAL_DELAY, UPDATE_INTERVAL);

		}

	}

	/**
	 * Carries one SOP's event, database save item, incoming file, optional preview file and series
	 * directory from the queue to the save.
	 */
	static class InternalStoreItem {

		private final AddSopInstanceEvent mAddSopInstanceEvent;
		private final File mDicomFile;
		private final File mPreviewFile;
		private final File mSeriesDirectory;
		
		private final DicomStorageSaveItem mSaveItem;

		InternalStoreItem(AddSopInstanceEvent pAddSopInstanceEvent, DicomStorageSaveItem saveItem, File incomingDicomFile, File pPreviewFile, File pSeriesDirectory) {
			mAddSopInstanceEvent = pAddSopInstanceEvent;
			mSaveItem = saveItem;
			mDicomFile = incomingDicomFile;
			mPreviewFile = pPreviewFile;
			mSeriesDirectory = pSeriesDirectory;
		}

		AddSopInstanceEvent getAddSopInstanceEvent() {
			return mAddSopInstanceEvent;
		}

		private File getDicomFile() {
			return mDicomFile;
		}

		private File getPreviewFile() {
			return mPreviewFile;
		}

		private File getSeriesDirectory() {
			return mSeriesDirectory;
		}

		DicomStorageSaveItem getSaveItem() {
			return mSaveItem;
		}
	}

	/**
	 * Saves consecutive subList views of at most 50 items each; for 120 items the ranges are 0–50,
	 * 50–100 and 100–120. An empty list makes no call.
	 */
	static void saveInBatches(List pWorkItemList, DicomStorageUpdateInterface pDicomStorage) {
		int batchSize;
		int size = pWorkItemList.size();

		for (int i = 0; i < size; i += batchSize) {
			int numRemaining = size - i;
			batchSize = Math.min(SeriesUpdateHandler.MAX_UPDATE_ITEMS, numRemaining);

			int nextIndex = i + batchSize;
			List subList = pWorkItemList.subList(i, nextIndex);
			pDicomStorage.save(subList);
		}

	}

	static interface DicomStorageUpdateInterface {
		void save(List pItemList);
	}

}
