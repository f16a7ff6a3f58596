/*
 * Downloads the images of one image dataset and blocks the caller until they are all ready. The
 * constructor registers a progress listener and schedules the dataset's images. waitForDownload
 * then polls once per second and fails fast on a dispatcher error or after cancel. Once every
 * image is ready, it runs an ImageCacheUpdater on the series directory, but only if that directory
 * could be created. The error field, set by cancel, is checked on every polling pass.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportException;

import Viewer.Imaging.Dataset.ActiveImageManager.ActiveImagePriority;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageDatasetListener;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Imaging.Dataset.SeriesUtils;
import Viewer.Load.ImageCacheUpdater;

import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.ThreadBlocker;
import com.syrobex.viewer.dicomstorage.DicomStorage;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SeriesDownloader {

	ImageDataset dataset;
	private ThreadBlocker blocker;
	private ImageDatasetListener downloadListener;
	/**
	 * Set by cancel; a non-null value makes the next polling pass in waitForDownload throw.
	 */
	Throwable error;

	public SeriesDownloader(final ImageDataset newDataset, final ProgressMeter progress, final double calibrationFactor) {
		dataset = newDataset;
		blocker = new ThreadBlocker();
		error = null;
		downloadListener = createDownloadListener(progress);

		SeriesReader group = dataset.getDatasetGroup();
		dataset.getEventDispatcher().addListener(downloadListener);
		// The factor is applied only within 0 to 1, so a negative value such as
		// SeriesLoader.NO_LIMIT leaves the group's setting unchanged.
		if (calibrationFactor >= 0 && calibrationFactor <= 1.0) {
			group.setCalibrationFactor(calibrationFactor);
		}
		Set schedulingTargets = Collections.singleton(dataset.getImageId3());
		group.scheduleImages(downloadListener, schedulingTargets, ActiveImagePriority.NORMAL, false);
	}

	/**
	 * Throws once the dataset is disposed, returns false while it is disabled, and otherwise
	 * returns true only when every image is ready. Each buffer is touched before it is checked,
	 * and the scan stops at the first image that is not ready.
	 */
	boolean isComplete() throws ExportException {
		if (dataset.isDisposed()) {
			throw new ExportException("Dataset is closed!");
		}

		if (dataset.isEnabled() == false) {
			return false;
		}

		for (final Iterator iter = dataset.getImageIds().iterator(); iter.hasNext();) {
			ImageId id = (ImageId) iter.next();
			dataset.getImageBuffer(id).touch();
			if (SeriesUtils.isReady(dataset, id) == false) {
				return false;
			}
		}
		return true;
	}

	public void waitForDownload() throws ExportException {
		long start = System.currentTimeMillis();
		final String errorDesc = "Error occurred during image download for series "
				+ dataset.getSeriesHeader().getSeriesInstanceUid();

		// The series directory is created before polling starts, so a failure to create it is
		// logged at the start of the wait.
		ImageCacheUpdater loadTask = createLoadTask();
		while (!isComplete()) {
			// Dispatcher errors are checked before a cancel, so the first dispatcher error wins
			// when both are present.
			final List errors = dataset.getEventDispatcher().getErrors();
			if (errors.isEmpty() == false) {
				throw new ExportException(errorDesc, (Throwable) errors.get(0));
			}

			if (error != null) {
				throw new ExportException(errorDesc, error);
			}

			// loop until complete
			try {
				DebugManager.getDefault()
						.printDebug(
								"Have been waiting for " + (System.currentTimeMillis() - start) / 1000
										+ " seconds to complete data transfer -> " + dataset.getDatasetGroup());
				// Fixed one-second poll; the debug line reports whole seconds waited, so 2500 ms
				// prints 2.
				Thread.sleep(1000);
			} catch (final InterruptedException e) {
				// Interruption is ignored; keep polling.
			}
		}
		// Runs only after all images are ready. If the series directory could not be created,
		// loadTask is null and the images are exported without the local cache update.
		if (loadTask != null) {
			loadTask.loadAllImages();
		}
	}

	/**
	 * Builds the cache updater for this dataset's study and series directory; whether it is
	 * enabled comes from ImageCacheUpdater.isEnabled.
	 */
	private ImageCacheUpdater createLoadTask() {
		String studyInstanceUid = dataset.getSeriesHeader().getStudyInstanceUid();
		String seriesInstanceUid = dataset.getSeriesHeader().getSeriesInstanceUid();
		File seriesDirectory = null;

		try {
			DicomStorage st = new DicomStorage();
			seriesDirectory = st.createSeriesDirectory(studyInstanceUid, seriesInstanceUid);
		} catch (IOException e) {
			DebugManager.getDefault().printException(
					("Unable to find series directory for \nstudyInstanceUid: " + studyInstanceUid
							+ ", seriesInstanceUid: " + seriesInstanceUid), e);
			// waitForDownload skips the cache update on a null result.
			return null;
		}

		return new ImageCacheUpdater(seriesDirectory, dataset, Viewer.Load.ImageCacheUpdater.isEnabled(), false);
	}

	/**
	 * Stores the message as the error, so the waiting loop throws it on its next pass, and cancels
	 * the blocker.
	 */
	public void cancel(final String message) {
		error = new Throwable(message);
		blocker.cancel(message);
	}

	private ImageDatasetListener createDownloadListener(final ProgressMeter progress) {
		return new ImageUpdateProgressListener(this, progress);
	}
}
