/*
 * Holds a presentation-state series together with a future of its DICOM header, which is either
 * downloaded in the background or supplied up front. Each accessor blocks on that future through
 * getDicomObject and copes with a null header. The export path and the export write both name the
 * file by element 426 of the header, inside the directory set by setExportDirectory and checked by
 * ExportFilenameProvider. SeriesUtils builds one of these per series of a study when grouping
 * datasets.
 */
package com.syrobex.viewer.convergent;

import DateUtilities.DateUtilities;

import Viewer.Session.ViewerSession;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.DicomWriter;
import com.google.common.base.Preconditions;
import com.google.common.io.Closeables;
import com.google.common.util.concurrent.Futures;
import com.syrobex.lib.dicomtools.FilenameProvider;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * A presentation State for a series.
 */
public class PresentationStateFile implements ExportableDicomItem {
	final AbstractSeries series;
	private final Future headerFuture;
	/**
	 * Stays null until setExportDirectory is called. ExportFilenameProvider reads it on every
	 * lookup, so a later change applies to later exports.
	 */
	String exportDirectory = null;
	
	/**
	 * Create a PR whose header must be downloaded.
	 */
	PresentationStateFile(AbstractSeries series, ViewerSession session) {
		this.series = series;
		// The task starts at once, so the header download overlaps with other work, and later
		// accessors block only until it finishes.
		FutureTask task = createHeaderTask(session);
		headerFuture = task;
		CallableUtilities.getUnderlyingThreadCache().execute(task);
	}

	/**
	 * Create a PR whose header is already available.
	 */
	PresentationStateFile(AbstractSeries series, DicomObject dicomObject) {
		this.series = series;
		headerFuture = Futures.immediateFuture(dicomObject);
	}

	@Override
	public String getSeriesUid() {
		return series.getSeriesInstanceUid();
	}
	
	@Override
	public void setExportDirectory(File outputFile) {
		Preconditions.checkNotNull(outputFile);
		// Stored as an absolute path, so a relative directory is resolved against the current
		// directory at this call, not at export time.
		this.exportDirectory = outputFile.getAbsolutePath();
	}

	@Override
	public String getExportPath() {
		try {
			DicomObject dicomObject = getDicomObject();
			if (dicomObject == null) {
				FusionLogger.logError("Cannot get Export Path for PR " + getSeriesUid());
				return null;
			}
			File exportFile = getExportFile(dicomObject);
			return exportFile.getAbsolutePath();
		} catch (Exception e) {
			FusionLogger.logException(MessageFormat.format("Failed to get filename of PR DicomObject with SeriesUid: {0} DataSource: {1}",
					getSeriesUid(), series.getDataSource().getName()), e);
			return null;
		}
	}

	@Override
	public void export(String patientName, ViewerSession session) throws DicomException, IOException {
		DicomObject dicomObject = getDicomObject();
		if (dicomObject == null) {
			FusionLogger.logError("Cannot export PR " + getSeriesUid());
			return;
		}
		
		File exportFile = getExportFile(dicomObject);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(exportFile);
			DicomWriter writer = new DicomWriter();
			writer.write(dicomObject, fos, true);
		} finally {
			// The stream is closed even when writing throws, and any close failure is swallowed.
			Closeables.closeQuietly(fos);
		}
	}

	@Override
	public Date getDate() {
		try {
			DicomObject dicomObject = getDicomObject();
			if (dicomObject == null) {
				return null;
			}
			// Elements 65 and 71 must both be present. The DDate is rendered as its DICOM string
			// and combined with the time text by DateUtilities.
			DDate acqDate = (DDate) dicomObject.get(65);
			String acqTime = (String) dicomObject.get(71);
			if (acqDate != null && acqTime != null) {
				return DateUtilities.getDate(acqDate.toDICOMString(), acqTime);
			}
		} catch (Exception e) {
			FusionLogger.logException("Cannot compute date of DicomObject.", e);
		}
		return null;
	}
	
	@Override
	public boolean canExport() {
		return true;
	}
	
	private DicomObject getDicomObject() throws DicomException, IOException {
		DicomObject dicomObject;
		try {
			dicomObject = (DicomObject) headerFuture.get();
		} catch (Exception ex) {
			// Future failures arrive wrapped, so the cause is unwrapped. IO and DICOM errors
			// propagate to the caller; other causes are logged unless they are interruptions, and
			// null is returned.
			Throwable cause = ex.getCause();
			if (cause instanceof IOException)
				throw (IOException) cause;
			if (cause instanceof DicomException)
				throw (DicomException) cause;
			if (!(cause instanceof InterruptedException))
				FusionLogger.logException("Recieved unexpected exception.", ex);
			return null;
		}
		return dicomObject;
	}

	private File getExportFile(DicomObject dicomObject) throws IOException, DicomException {
		// 426: Series Instance UID
		String s = dicomObject.getS(426);
		return filenameProvider.getFilename(s);
	}
	
	/**
	 * Initialized before any constructor body runs; it reads exportDirectory through this object
	 * on each lookup.
	 */
	private final FilenameProvider filenameProvider = new ExportFilenameProvider(this);

	public boolean containsInstance(String instanceUid) throws DicomException, IOException {
		DicomObject dicomObject = getDicomObject();
		if (dicomObject == null) {
			return false;
		}
		// Returns true on the first item of the element 109 sequence whose element 426 equals
		// instanceUid, so instanceUid must be non-null.
		List<DicomObject> sequenceItems = JdtUtil.sequenceItems(dicomObject, 109);
		for (DicomObject item : sequenceItems) {
			if (instanceUid.equals(item.getS(426))) {
				return true;
			}
		}
		return false;
	}

	private FutureTask createHeaderTask(ViewerSession session) {
		FutureTask task = new FutureTask(new PresentationStateDownloader(this, session));
		return task;
	}
}
