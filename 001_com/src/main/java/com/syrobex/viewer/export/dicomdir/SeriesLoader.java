/*
 * Loads one series through a DatasetLoaderManager and, for modalities with images, waits until the
 * images of every frame are downloaded. loadSeries turns the listener-based load into a blocking
 * call: it registers a SeriesLoadListener, requests the series, and waits on a work queue for
 * either the dataset or a failure message. loadOrReuse first tries a dataset already held in a
 * DatasetStore. The weight serves both as the weight of the load request and as each downloader's
 * calibration factor.
 */
package com.syrobex.viewer.export.dicomdir;

import DataStructures.WorkQueue;

import MelvaVo.DataSet;
import MelvaVo.DatasetStore;
import MelvaVo.ExportException;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.LoadEventListener;

import com.syrobex.lib.guiutilities.progress.MultiStepProgressMeter;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.viewer.datasource.AbstractSeries;

public class SeriesLoader {

	/**
	 * A negative weight; SeriesDownloader applies calibration factors only within 0 to 1, so this
	 * value leaves the factor unchanged.
	 */
	public static final double NO_LIMIT = -1.0;

	private DatasetLoaderManager loader;
	private AbstractSeries source;
	private double weight;

	public SeriesLoader(final DatasetLoaderManager loader, final AbstractSeries source) {
		this(loader, source, 1.0);
	}

	public SeriesLoader(final DatasetLoaderManager loader, final AbstractSeries source, final double weight) {
		this.loader = loader;
		this.source = source;
		this.weight = weight;
	}

	/**
	 * Throws when the loader returns nothing, or a series without a dataset.
	 */
	public DataSet load(final ProgressMeter progressMeter) throws ExportException {
		final DataSet newSeries = loadSeries(source);
		if (newSeries == null || newSeries.hasDataset() == false) {
			throw new ExportException("Failed to load series " + source);
		}
		if (newSeries.getModality().isModalityWithImages()) {
			downloadImages(newSeries, progressMeter);
		}
		return newSeries;
	}

	public DataSet loadOrReuse(ProgressMeter progress, DatasetStore store) throws ExportException {
		DataSet dataSet = store.getSeries(source.getSeriesInstanceUid());
		if (dataSet != null) {
			// A stored series drops a view reference whether or not it is then reused.
			dataSet.removeViewReference();
		}
		if (dataSet != null && dataSet.hasDataset()) {
			if (dataSet.getModality().isModalityWithImages()) {
				downloadImages(dataSet, progress);
			}
		} else {
			dataSet = load(progress);
		}
		return dataSet;
	}

	private DataSet loadSeries(final AbstractSeries newSource) throws ExportException {
		final WorkQueue completionQueue = new WorkQueue();
		final LoadEventListener li = createListener(newSource.getSeriesInstanceUid(), completionQueue);
		loader.addListener(li);

		loader.requestSeries(newSource, weight, false);
		// Blocks until the listener queues a result; the listener is removed only after that.
		final Object result = completionQueue.getWork();

		loader.removeListener(li);
		if (result instanceof DataSet) {
			return (DataSet) result;
		}

		// Any result other than a DataSet is a failure message, turned into text for the
		// exception.
		throw new ExportException(String.valueOf(result));
	}

	private LoadEventListener createListener(final String seriesInstanceUid, final WorkQueue completionQueue) {
		return new SeriesLoadListener(this, seriesInstanceUid, completionQueue);
	}

	private void downloadImages(final DataSet series, final ProgressMeter progressMeter) throws ExportException {
		// The meter is divided over the series' image count, and each frame gets one step sized by
		// its own image count.
		MultiStepProgressMeter meterForSeries = new MultiStepProgressMeter(progressMeter, series.getNumberOfImages());
		for (int idx = 0; idx < series.getNumberOfFrames(); idx++) {
			ImageDataset dataset = series.getFrame(idx);
			meterForSeries.advanceToNextStep(dataset.getImageCount());
			new SeriesDownloader(dataset, meterForSeries.getStepMeter(), weight).waitForDownload();
		}
		meterForSeries.finished();
	}
}
