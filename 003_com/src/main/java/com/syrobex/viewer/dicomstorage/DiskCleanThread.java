package com.syrobex.viewer.dicomstorage;

import FileUtilities.ListFiles;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.viewer.dicomstorage.database.DicomStorageRepository;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class will run in a thread driven by a DiskCleanController and delete series directories from the DataStorage
 * folder when triggered by the controller.  Deletion will also cause the series Directory mapping to be removed from the
 * DicomStorageRepository when the database is running. The cleaner deletes the oldest series first, pausing briefly
 * after each one, until the controller says it can stop.
 *
 */
public class DiskCleanThread extends Thread {

	/**
	 * Interface used to determine when to do cleaning sweeps and when to stop cleaning
	 *
	 */
	public interface DiskCleanController {
		/**
		 * Called in the clean thread to determine if the directory should be cleaned.
		 * Will be called once at the start of each cleaning pass.
		 * @param storageDir tells directory the watermarks are being measured from
		 * @return
		 */
		boolean needToStartCleaning(File storageDir);
		/**
		 * Called in clean thread to determine if cleaning can stop.  Will return false
		 * while the disk cache needs more room or has not sunk below the low watermark.
		 * @param storageDir tells directory the watermarks are being measured from
		 * @return
		 */
		boolean needToStopCleaning(File storageDir);
		/**
		 * Returns a FilenameFilter that is used to to match the series directory/accession
		 * directory names to see if they can be deleted or not.
		 * @return
		 */
		FilenameFilter getSeriesDirectoryFilter();
	}

	/**
	 * The wait can be cut short by wakeupCleaner, so this is the longest gap between passes, ten
	 * minutes.
	 */
	private static final long CLEANER_INTERVAL_MSEC = 10 * 60 * 1000;	// sleep between cleaner runs can be interrupted
	/**
	 * At 1.0 the throttle sleeps as long as the work since the last call took, so deletion uses at
	 * most about half the wall time.
	 */
	private static final double DELETION_SLEEP_FRACTION = 1.0;		// sleep after deleting as fraction of time spent.

	private DiskCleanController mDiskCleanController;
	private volatile boolean mUpdateDicomStorage;

	private static Pattern ALL_DIGIT_PATTERN = Pattern.compile("\\d+");

    // Used to filter only accession numbers from the data dir
	static class UidDirectoryFilter implements FilenameFilter {
		private FilenameFilter mUserFilter;

		public UidDirectoryFilter() {
			this(null);
		}

		public UidDirectoryFilter(FilenameFilter userFilter) {
			mUserFilter = userFilter;
		}

		public boolean accept(File dir, String name) {
			return isValidUid(name) && (new File(dir, name)).isDirectory() &&
					(mUserFilter == null || mUserFilter.accept(dir, name));
		}
	}

	// used to throttle deletions by sleeping in proportion to the time since the last operation.
	static class FileDeletionThrottle implements FileFilter {
		long mLastOperationTime;
		private FileFilter mFilter;
		public FileDeletionThrottle(FileFilter filter) {
			mLastOperationTime = System.currentTimeMillis();
			mFilter = filter;
		}
		public boolean accept(File pathname) {
			// Example: 200 ms since the previous call gives a 200 ms sleep; the first call
			// measures from construction.
			long timeSinceLastOperation =
					(long)(DELETION_SLEEP_FRACTION * (System.currentTimeMillis() - mLastOperationTime));
			try {
				// An interrupt only ends the sleep early; the filter still answers.
				Thread.sleep(timeSinceLastOperation);
			} catch (InterruptedException e) {
			}
			mLastOperationTime = System.currentTimeMillis();

			return mFilter == null || mFilter.accept(pathname);
		}
	}

	// Used to hold the directories that will be deleted and maintain them in sorted order for purging
	static class FileEntry implements Comparable {
		File mFile;
		long mLastModified;
		public FileEntry(File file) {
			mFile = file;
			mLastModified = file.lastModified();
		}

		/**
		 * Older modification time sorts first, so Arrays.sort yields oldest-first order and the
		 * cleanup loop deletes the oldest series first.
		 */
		public int compareTo(Object obj) {
			final FileEntry entry = (FileEntry)obj;
			if (mLastModified < entry.mLastModified)
				return -1;
			if (mLastModified > entry.mLastModified)
				return 1;
			return 0;
		}
	};

	public DiskCleanThread(DiskCleanController controller) {
		super("DiskCleanThread");
		mDiskCleanController = controller;
		mUpdateDicomStorage = false;
		// A daemon thread, so the endless run loop never keeps the JVM alive.
		setDaemon(true);
		setPriority(MIN_PRIORITY);
	}

	public void run() {
		while(true) {
			try {
				synchronized(this) {
					// Waiting on this monitor is what lets wakeupCleaner start a pass before the
					// interval ends.
					wait(CLEANER_INTERVAL_MSEC);
				}
				// Rechecked each pass so repository updates follow the database being started or
				// stopped.
				verifyDicomStorageRepository();
				doCleanup();
			} catch (Throwable e) {
				DebugManager.getDefault().printException("Disk cleaner caught exception: " + e, e);
			}
		}
	}

	/**
	 * Called to pop the Disk cleaner thread out of the delay
	 */
	public void wakeupCleaner() {
		synchronized(this) {
			notifyAll();
		}
	}

	/**
	 * The main routine to clean the disk.  The oldest series will be deleted by this method until
	 * the controller says cleaning can stop.
	 *
	 */
	public void doCleanup() {
		File dataDir = DataDir.getInstance().getViewerDicomDir();
		if (dataDir == null || !dataDir.isDirectory())
			return;

		if (!mDiskCleanController.needToStartCleaning(dataDir))
			return;

		Debug debug = DebugManager.getDefault();

		debug.printTrace("DiskCleanThread is starting a cleaning pass. Disk usage is " +
				SystemUtilities.getDiskUsageFraction(dataDir.getAbsolutePath()) * 100 + " %");

		FileEntry[] directories = getDeletableDirectories(dataDir);

		for (int i = 0; i < directories.length; i++) {
			// Checked before each deletion, so a pass that already reached the low watermark
			// deletes nothing.
			if (mDiskCleanController.needToStopCleaning(dataDir))
				break;
			removeSeriesDirectory(directories[i].mFile);

			// Give a tiny break before checking disk space again.

			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}

		// Erase any empty study/accession directories
		removeEmptyStudyDirectories(dataDir);

		debug.printTrace("DiskCleanThread finished the cleaning pass. Disk usage is " +
				(SystemUtilities.getDiskUsageFraction(dataDir.getAbsolutePath())) * 100 + " %");
	}

	/**
	 * Deletes the series directory, logging any failure.
	 * @param seriesDir directory corresponding to the series
	 */
	private void removeSeriesDirectory(File seriesDir) {
		try {
			DicomStorageUtilities.removeSeriesDirectory(seriesDir, mUpdateDicomStorage);
		} catch (IOException e) {
			DebugManager.getDefault().printException("DiskCleanThread failed to delete series directory " + seriesDir, e);
		}
	}

	/**
	 * Deletes the study/accession dir if it is empty because all the series within
	 * it were deleted
	 * @param root - the main dicom dir
	 */
	private void removeEmptyStudyDirectories(File root) {
		// File.delete removes only empty directories, so study directories that still hold series
		// stay; this relies on that rather than checking emptiness.
		File[] studyDirs = root.listFiles(new UidDirectoryFilter());
		for (int i = 0; i < studyDirs.length; i++) {
			try {
				studyDirs[i].delete();
			} catch (SecurityException e) {
				DebugManager.getDefault().printException("DiskCleanThread failed to delete " + studyDirs[i], e);
			}
		}
	}

	/**
	 * Gets a list of all deletable directories sorted in order of age descending
	 * @param root the location of the dicom root directory
	 * @return
	 */
	private FileEntry[] getDeletableDirectories(File root) {
		if (root == null) {
			return new FileEntry[0];
		}
		UidDirectoryFilter uidFilter = new UidDirectoryFilter(mDiskCleanController.getSeriesDirectoryFilter());

		// Lists UID-named study directories under root, then their UID-named series directories
		// that also pass the controller's filter.
		File[] accessions = ListFiles.listFiles(root.listFiles(new UidDirectoryFilter()), uidFilter);

		FileEntry[] files = new FileEntry[accessions.length];
		for (int i = 0; i < accessions.length; i++) {
            files[i] = new FileEntry(accessions[i]);
		}

		// sort by age descending
		Arrays.sort(files);
		return files;
	}

	/**
	 * checks whether the data dir config exists and the database is running, so deletions also update the repository
	 */
	private void verifyDicomStorageRepository() {
		if (!DataDirConfig.hasConfigFile() ||
				!DicomStorageRepository.getInstance().isDatabaseRunning()) {
			mUpdateDicomStorage = false;
		} else {
			mUpdateDicomStorage = true;
		}
	}

	/**
	 * Valid UID is one in the form 1.2.3.45.6.7.89.001.234.5 and it is used to name both the dicom files and the
	 * default directories.  The check is rudimentary.
	 */
	public static boolean isValidUid(String s) {
		if (s == null)
			return false;

		Matcher mat;
		// "1..2" and "1." give an empty token that fails the digit match, and so does "" itself.
		String[] tokens = s.split("\\.", -1); // -1 keeps trailing empty tokens
		// split always returns at least one token, so this never triggers; the digit loop does the
		// rejecting.
		if (tokens.length <= 0)
			return false;

		for (int i = 0; i < tokens.length; i++) {
			mat = ALL_DIGIT_PATTERN.matcher(tokens[i]);
			if (!mat.matches())
				return false;
		}

		return true;
	}
}
