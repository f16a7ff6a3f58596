/*
 * Background task that installs a list of already processed DICOM files into storage. It reads
 * each file and checks it for study, series and SOP instance UIDs, and it skips unreadable or
 * incomplete files after logging them. A file whose header fails isProcessed is not installed: it
 * is renamed inside its directory to its SOP instance file name and handed to a new DataProcessor
 * task. Every other file is installed through DicomStorageUpdater into the series directory that
 * the DicomFileOperations instance maps its UIDs to.
 */
package com.syrobex.viewer.dicomscp;

import FileUtilities.FileOperations;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.backgroundthread.AbstractBackgroundTask;
import com.syrobex.tools.lib.backgroundthread.BackgroundTask;
import com.syrobex.viewer.dicomstorage.DicomFileOperations;
import com.syrobex.viewer.dicomstorage.database.DicomStorageMapperException;
import com.syrobex.viewer.dicomstorage.database.DicomStorageRepository;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class SaveProcessedFilesRequest extends AbstractBackgroundTask {

	/**
	 * 86400000 ms divided by 288 gives 300000 ms.
	 */
	public static final long RETRY_PERIOD = 86400000l / 288; // 5 min
	public static final long RETRY_TIMEOUT = 86400000l; // 1 day
	/**
	 * A raw list whose elements are cast to File one by one; any other element type fails with
	 * ClassCastException.
	 */
	private final List mProcessedFileList;
	private final DicomFileOperations mFileOperations;

	public SaveProcessedFilesRequest(List processedFileList, DicomFileOperations fileOperations) {
		super(RETRY_PERIOD, RETRY_TIMEOUT);
		mProcessedFileList = processedFileList;
		mFileOperations = fileOperations;
	}


	@Override
	public void cleanUp() {
	}

	@Override
	public boolean execute() throws Exception {
		DebugManager.getDefault().printTrace("About to execute SaveProcessedFilesRequest with file list size: " + mProcessedFileList.size());
		installNewFiles();
		// Returns true whenever installNewFiles completes. Per-file failures are logged and
		// skipped, so checked exceptions can come only from installNewSop.
		return true;
	}

	private void installNewFiles() throws DicomException, DicomStorageMapperException {
		for (Object aMProcessedFileList : mProcessedFileList) {
			File sopFile = (File)aMProcessedFileList;
			DicomObject dicomObject = getDicomObjectAndValidate(sopFile);
			if (dicomObject == null) {
				continue;
			}
			if (!isProcessed(dicomObject)) {
				DebugManager.getDefault().printWarning("Detected invalid file: " + sopFile + " in the list of processed files. Adding a new processing request.");
				postProcessingRequest(dicomObject, sopFile);
				continue;
			}
			File seriesDirectory = getSeriesDirectory(dicomObject, sopFile);
			// A null directory means the UID read or the directory lookup failed and was already
			// logged, so the file is left where it is.
			if (seriesDirectory != null) {
				DicomStorageUpdater.getInstance().installNewSop(dicomObject, sopFile, seriesDirectory,
						mFileOperations.getBaseSpoolDirectory());
			}
		}
	}

	private void postProcessingRequest(DicomObject dicomObject, File sopFile) {
		String sopInstanceUid = null;
		try {
			// isValid has already rejected files without this UID, but the read itself can still
			// throw.
			sopInstanceUid = dicomObject.getS(63);
		} catch (DicomException e) {
			DebugManager.getDefault().printException("Unable to read sop instance uid for file: " + sopFile, e);
			return;
		}

		File tmpFile = DicomFileOperations.getSopInstanceFile(sopFile.getParentFile(), sopInstanceUid);
		// The target is in the same parent directory; if the rename fails, nothing is scheduled
		// and the file keeps its old name.
		if (FileOperations.forceRename(sopFile, tmpFile)) {
			// The new task gets the renamed file and this request's file operations.
			BackgroundTask dataProcessor = DataProcessor.createDataProcessingTask(tmpFile, mFileOperations,
					true);
			(DicomScp.getBackgroundTaskScheduler()).schedule(dataProcessor);
		}
	}

	private File getSeriesDirectory(DicomObject dicomObject, File sopFile) {
		try {
			String studyInstanceUid = dicomObject.getS(425);
			String seriesInstanceUid = dicomObject.getS(426);
			return mFileOperations.getSeriesDirectory(studyInstanceUid, seriesInstanceUid);
		} catch (IOException e) {
			DebugManager.getDefault().printException("Unable to get series directory for file: " + sopFile, e);
		} catch (DicomException e) {
			DebugManager.getDefault().printException("Unable to get study or series Uid for file: " + sopFile, e);
		}
		return null;
	}

	private DicomObject getDicomObjectAndValidate(File file) {
		DicomObject dicomObject = null;
		try {
			dicomObject = JdtUtil.readDicomObject(file, false);
			// isValid can throw DicomException while reading a UID; that is caught below like a
			// read failure, so the caller gets null either way.
			if (isValid(dicomObject)) {
				return dicomObject;
			}
		} catch (IOException e) {
			DebugManager.getDefault().printException("Unable to read dicom object from file: " + file, e);
		} catch (DicomException e) {
			DebugManager.getDefault().printException("Unable to read dicom attribtes from file: " + file, e);
		}
		return null;
	}

	private boolean isValid(DicomObject dicomObject) throws DicomException {
		if (dicomObject == null) {
			return false;
		}
		String studyInstanceUid = dicomObject.getS(425);
		String seriesInstanceUid = dicomObject.getS(426);
		String sopInstanceUid = dicomObject.getS(63);

		if (studyInstanceUid == null || seriesInstanceUid == null || sopInstanceUid == null) {
			String msg = "Cannot store DICOM object that is missing any of study, series or SOP instance UID";
			DebugManager.getDefault().printWarning(msg);
			return false;
		}
		return true;
	}

	private boolean isProcessed(DicomObject dicomObject) {
		try {
			// A file without percentiles counts as unprocessed, whatever the tag checked next
			// holds.
			if (DicomStorageRepository.getPercentiles(dicomObject).isEmpty()) {
				return false;
			}
			int processed = dicomObject.getI(463);
			// Only 0 and Integer.MAX_VALUE count as processed; for example, a value of 1 sends the
			// file back for processing.
			return processed == 0 || processed == Integer.MAX_VALUE;
		} catch (DicomException e) {
			DebugManager.getDefault().printException("Unable to verify ", e);
		}
		// If the tag cannot be read, the file also counts as unprocessed, which leads to
		// reprocessing rather than installation.
		return false;
	}
}
