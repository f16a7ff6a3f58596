/*
 * Export handler that writes no files and instead queues series to be sent to one DICOM
 * destination. Each series, presentation-state and structured-report callback records a series
 * instance UID in seriesUids and moves the meter straight to 1. Filtered SOP exports only move the
 * meter. getResult hands the collected UIDs to an ExportCallable, run through CallableUtilities
 * with the event-thread invoker, which saves one pending OutgoingSeries per UID and starts the
 * store. An ExportCallAdapter shows the task manager afterwards.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.DataSet;
import MelvaVo.CentralErrorReporter;
import MelvaVo.ExportException;
import MelvaVo.SeriesExportHandler;

import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.viewer.dicomscp.DicomServiceClient;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.dicomstorage.database.DatabaseException;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeries.StoreState;
import com.syrobex.viewer.dicomstorage.database.OutgoingSeriesDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class SeriesExportTask implements SeriesExportHandler {

	private final AeInfo destination;
	/**
	 * Kept in callback order; duplicates are not removed, so a series exported twice is saved
	 * twice.
	 */
	private List seriesUids = new ArrayList();
	private ViewerSession session;

	public SeriesExportTask(AeInfo destination, ViewerSession session) {
		this.session = session;
		this.destination = destination;
	}

	@Override
	public Void getResult() throws ExportException {
		// Returns null; the outcome of sending is handled by ExportCallAdapter, not returned here.
		sendAll(seriesUids);
		return null;
	}

	@Override
	public Callable createExportTask() {
		return null;
	}

	@Override
	public void exportFilteredSops(Set sopInstanceUids, DicomSeriesHeader seriesHeader, DataSet dataSet,
			ProgressMeter progressMeter) throws ExportException {
		// The selected SOP instances are not recorded; only the meter moves.
		progressMeter.advanceMeter(1);
	}

	@Override
	public void exportPresentationState(DicomSeriesHeader seriesHeader, ProgressMeter progressMeter)
			throws ExportException {
		seriesUids.add(seriesHeader.getSeriesInstanceUid());
		progressMeter.advanceMeter(1);

	}

	@Override
	public void exportSeries(DataSet dataSet, DicomSeriesHeader dicomSeriesHeader, ProgressMeter progressMeter)
			throws ExportException {
		seriesUids.add(dataSet.getSeriesInstanceUid());
		progressMeter.advanceMeter(1);
	}

	@Override
	public void setTotalBytes(long bytes) {

	}

	@Override
	public boolean shouldAppendInstances() {
		return false;
	}

	private void sendAll(final List uids) {
		final ExportCallable callable = new ExportCallable(this, uids);
		final ExportCallAdapter adapter = new ExportCallAdapter(this);
		CallableUtilities.execute(callable, adapter, Invoker.EVENT_THREAD_INVOKER);
	}

	/**
	 * Saves one OutgoingSeries per UID with the given state, the session user, one creation time
	 * shared by the batch, and the destination's description, AE title, host and port. A failed
	 * save is logged and counted, and the loop goes on with the next UID. Any failures produce a
	 * single message to the central error reporter; 2 failures give "Error sending 2 series to
	 * ...". Only the PENDING state starts the store SCU, and it does so even when some saves
	 * failed.
	 */
	public void createOutgoingSeries(final StoreState state, final List uids) {
		final Date createdOn = new Date();
		int errors = 0;
		final OutgoingSeriesDao dao = new OutgoingSeriesDao();
		for (final Iterator iter = uids.iterator(); iter.hasNext();) {
			final String uid = (String) iter.next();
			final OutgoingSeries outgoingSeries = new OutgoingSeries();
			outgoingSeries.setProperty(OutgoingSeries.State, state);
			outgoingSeries.setProperty(OutgoingSeries.CreatedBy, session.getUsername());
			outgoingSeries.setProperty(OutgoingSeries.CreatedOn, createdOn);
			outgoingSeries.setProperty(DicomAttribute.SeriesInstanceUID, uid);
			outgoingSeries.setProperty(OutgoingSeries.DestinationDescription, destination.getDescription());
			outgoingSeries.setProperty(OutgoingSeries.DestinationAeTitle, destination.getAeTitle());
			outgoingSeries.setProperty(OutgoingSeries.DestinationHost, destination.getHostname());
			outgoingSeries.setProperty(OutgoingSeries.DestinationPort, new Integer(destination.getPort()));
			try {
				dao.saveSeries(outgoingSeries);
			} catch (final DatabaseException e) {
				errors++;
				final String msg = "Error creating OutgoingSeries for series " + uid + " with destination "
						+ destination.getDescription() + " (AE Title " + destination.getAeTitle() + ")";
				DebugManager.getDefault().printException(msg, e);
			}
		}

		if (errors > 0) {
			final String errormsg = "Error sending " + errors + " series to " + destination.getDisplayName()
					+ "\n Please contact your PACS administrator.";
			CentralErrorReporter.getInstance().logMessage(session, errormsg);
		}
		if (state == OutgoingSeries.PENDING) {
			DicomServiceClient.storeScu();
		}
	}

	@Override
	public void exportStructuredReport(DicomSeriesHeader header, ProgressMeter monitor) throws ExportException {
		seriesUids.add(header.getSeriesInstanceUid());
		monitor.advanceMeter(1);
	}

}
