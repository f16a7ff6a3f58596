/*
 * Gathers the DICOM series headers needed to write a DICOM directory, together with the series
 * that presentation-state (PR) series point to. The constructor runs the whole pipeline. It
 * indexes the given series by UID and downloads each header into its own temporary directory. It
 * then scans the PR headers for the series they reference, searches each data source for the
 * referenced series that were not loaded, and downloads their headers as well. The steps share
 * seriesHeaders, missingSeries, pendingReferences and referencingSeries, so the order in loadAll
 * matters. Parse failures and references that could not be found are recorded, not thrown, and are
 * exposed through the getters.
 */
package com.syrobex.viewer.export.dicomdir;

import DataStructures.CollectionUtilities;

import MelvaVo.ExportException;

import Viewer.Load.SeriesHeaderLoader;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.tools.Sequences;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducer;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousUtilities;
import com.syrobex.tools.lib.concurrent.CancellationException;
import com.syrobex.tools.lib.concurrent.ExecutionException;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.patientsearch.client.search.StudySeriesKey;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DicomDirBuilder {

	private static final String NOT_FOUND_MESSAGE = "Error, could not find a referenced series for a PR on the PACS.";

	/**
	 * Set once by loadAll to the series fetched for PR references, or to an empty list when no
	 * reference was pending.
	 */
	private Collection exportSeries;
	/**
	 * Input series keyed by series instance UID, used only to find the data source of a PR series;
	 * indexSeries replaces this initial empty map.
	 */
	private Map seriesByUid = new HashMap();
	/**
	 * Downloaded headers keyed by series instance UID. The map also serves as the "already loaded"
	 * test that skips repeat downloads and decides which PR references are missing.
	 */
	private Map seriesHeaders;
	private ViewerSession session;

	/**
	 * Series referenced by PR series but not loaded, keyed on the referenced
	 * series instance UID. The values are the sets of referenced SOP instance
	 * UIDs.
	 */
	private Map missingSeries;

	/**
	 * This list collects {@link ExportSearchEntry} objects for series that are
	 * referenced by loaded PR series but were not loaded themselves. The
	 * referenced series are downloaded later.
	 */
	private List pendingReferences = new LinkedList();

	/*
	 * PR series headers whose DICOM objects could not be parsed.
	 */
	private List failedHeaders = Lists.newArrayList();

	/*
	 * PR series headers mapped to the search requests of referenced series
	 * that could not be found.
	 */
	private Multimap unresolvedReferences = HashMultimap.create();
	/*
	 * Referenced series UID mapped to the UIDs of the PR series referencing it.
	 */
	private Multimap referencingSeries = HashMultimap.create();



	/**
	 * Does all loading synchronously and may block. It throws ExportException as soon as any
	 * header download fails with an I/O or DICOM error. The fields are assigned before loadAll
	 * because loadAll reads seriesHeaders, missingSeries and session.
	 */
	public DicomDirBuilder(final ViewerSession session, final List mediaSeries, final ProgressMeter progressMeter,
			final File tempDir) throws ExportException {
		indexSeries(mediaSeries);
		seriesHeaders = new HashMap();
		missingSeries = new HashMap();
		this.session = session;
		loadAll(mediaSeries, progressMeter, tempDir);
	}

	private void indexSeries(final List mediaSeries) {
		seriesByUid = CollectionUtilities.createMap(mediaSeries, new SeriesKeyFunction(this));
	}

	/**
	 * Returns the live map held by the builder, not a copy.
	 */
	public Map getSeriesHeaders() {
		return seriesHeaders;
	}

	public Map getMissingSeries() {
		return missingSeries;
	}

	public Collection getExportSeries() {
		return exportSeries;
	}

	/**
	 * The order is required: findPrReferences reads the headers from the first pass,
	 * collectReferencedSeries consumes the pendingReferences that step fills, and the second pass
	 * downloads the referenced series' headers without reporting progress.
	 */
	private void loadAll(final List mediaSeries, final ProgressMeter progressMeter, final File tempDir)
			throws ExportException {
		downloadSeries(mediaSeries, progressMeter, tempDir);
		findPrReferences();
		exportSeries = collectReferencedSeries();
		downloadSeries(exportSeries, ProgressMeter.NULL_PROGRESS_METER, tempDir);
	}

	/**
	 * Loads one header per series into seriesHeaders and skips UIDs already present. Progress is
	 * downloaded/total and a skipped series does not advance it, so 4 series of which one repeats
	 * end at 3/4 = 0.75.
	 */
	private void downloadSeries(final Collection mediaSeries, final ProgressMeter progressMeter, final File tempDir)
			throws ExportException {

		int downloaded = 0;
		int total = mediaSeries.size();

		for (final Iterator mediaIter = mediaSeries.iterator(); mediaIter.hasNext();) {

			final AbstractSeries series = (AbstractSeries) mediaIter.next();

			// Some PR references may repeat. Let's not retrieve series
			// twice.
			final String uid = series.getSeriesInstanceUid();
			if (seriesHeaders.containsKey(uid)) {
				continue;
			}

			Exception error = null;
			try {
				// Each series gets its own subdirectory of tempDir, named by its UID.
				File seriesTempDir = new File(tempDir, uid);
				DebugUtilities.printDebug("Created temporary file: " + seriesTempDir.getAbsolutePath());
				// The producer writes the series' DICOM files into that directory, with file names
				// mapped by createFileNameFunction.
				DicomObjectSupplierListProducer producer = DicomObjectSupplierListProducerFactory.create(seriesTempDir,
						createFileNameFunction());
				seriesHeaders.put(uid, SeriesHeaderLoader.loadSeriesHeader(session, series, producer));
			} catch (final IOException e) {
				error = e;
			} catch (final DicomException e) {
				error = e;
			}

			// The first failure aborts the whole build: the cause is rewrapped as ExportException
			// with its toString text as the message and with the original stack trace.
			if (error != null) {
				final ExportException wrapper = new ExportException(error.toString());
				wrapper.setStackTrace(error.getStackTrace());
				throw wrapper;
			}

			downloaded++;
			// Cast to double so that 1 of 3 reports 0.333 instead of the integer 0.
			progressMeter.advanceMeter((double) downloaded / (double) total);

		}
	}

	/*
	 * Intercept the file names when the dicoms are being written to disk
	 */

	@VisibleForTesting
	static Function createFileNameFunction() {
		// Returns a new instance on every call.
		return new AccessionNumberPostfixStripper();
	}

	/**
	 * Turns pendingReferences into fetched series by running one blocking search per data source
	 * and joining the results in group order.
	 */
	private Collection collectReferencedSeries() throws ExportException {

		// Skips all searching when no PR object referenced a series that was not loaded.
		if (pendingReferences.isEmpty()) {
			return Collections.emptyList();
		}

		/*
		 * Let's reverse the dependency in order to group the requests coming
		 * from each source.
		 */
		final ImmutableListMultimap datasourceGroups = groupByDatasource(pendingReferences);

		/*
		 * Process each source individually.
		 */
		final List result = new LinkedList();
		// A data source whose search is interrupted or fails with an execution error contributes
		// nothing, and the remaining groups still run.
		for (final Iterator iterator = datasourceGroups.asMap().entrySet().iterator(); iterator.hasNext();) {
			final Entry group = (Entry) iterator.next();
			result.addAll(downloadGroup((DataSource) group.getKey(), new ArrayList((Collection) group.getValue())));
		}
		return result;
	}

	/**
	 * Keys each pending entry by its data source and maps it to its search request, so all
	 * requests for one source share one list.
	 */
	private static ImmutableListMultimap groupByDatasource(final List pendingReferences) {
		return CollectionUtilities.createListMultiMap(pendingReferences, new DataSourceExtractor(),
				new SearchRequestMapper());
	}

	/**
	 * Runs the search for one data source and blocks until the per-request outcomes arrive. If any
	 * request failed, every reference in the group, not only the failed ones, is recorded in
	 * unresolvedReferences against each PR header that referenced it. The successful results are
	 * still returned.
	 */
	private List downloadGroup(final DataSource dataSource, final List references) throws ExportException {

		final EdtExportCallable callable = new EdtExportCallable(this, dataSource, references);

		try {

			// The result map is then split into the failures and the successful results.
			final Map results = (Map) AsynchronousUtilities.blockForResult(callable);
			final List missing = AccumulatingCallListener.extractExceptions(results);

			if (missing.size() > 0) {
				if (missing.size() > 1) {
					Viewer.Util.Log.trace("Got " + missing.size()
							+ " exceptions while looking for SeriesLocations while exporting to a DicomDir..");
				}
				for (final Iterator iter = references.iterator(); iter.hasNext();) {
					final StudySeriesKey search = (StudySeriesKey) iter.next();
					final Collection prSeriesUids = referencingSeries.get(search.getSeriesUid());
					if (prSeriesUids != null) {
						for (final Iterator iterator = prSeriesUids.iterator(); iterator.hasNext();) {
							final String prSeriesUid = (String) iterator.next();
							final Object prSeries = seriesHeaders.get(prSeriesUid);
							// HashMultimap.put returns false for a pair that is already present,
							// so each PR/reference pair is logged only once.
							if (unresolvedReferences.put(prSeries, search)) {
								Viewer.Util.Log.warning((MessageFormat.format(
										"PR series {0} refrences unknown series {1}", new Object[] { prSeriesUid,
												search.getSeriesUid() })));
							}
						}
					} else {
						Viewer.Util.Log.error("Cannot find PR series from refrenced series: " + search);
					}
				}
			}

			return AccumulatingCallListener.extractResults(results);

		} catch (final CancellationException e) {
			Viewer.Util.Log
					.warning("Someone tried to cancel this sub-task operation by calling interrupt. Who said I could be interrupted?");
		} catch (final ExecutionException e) {
			Viewer.Util.Log
					.exception("Unexpected exception during download! No idea what to do with this. This should not happen owing to the fact that we're using a AccumulatingCallListener and that does not throw.",
							e);
		}
		// Reached only after an interruption or an execution failure; the group then adds no
		// series.
		return Collections.emptyList();
	}

	/**
	 * This method is called after we have downloaded all the series that are
	 * stored locally. We need to parse the DICOM data of the PR series and
	 * collect a list of the series they reference.
	 */
	private void findPrReferences() {
		for (final Iterator iter = seriesHeaders.values().iterator(); iter.hasNext();) {

			final DicomSeriesHeader header = (DicomSeriesHeader) iter.next();
			// Only headers whose modality maps to PR are scanned.
			if (Modality.PR != Modality.getInstance(header.getSeriesModality())) {
				continue;
			}

			final String seriesUid = header.getSeriesInstanceUid();

			for (final Iterator dobjIterator = header.getDicomObjects().iterator(); dobjIterator.hasNext();) {
				final DicomObject prDicomObject = (DicomObject) dobjIterator.next();
				// A parse failure skips only that object. The header is added to failedHeaders
				// once for each object that fails, so the same header can appear more than once.
				try {
					parsePrObject(header.getStudyInstanceUid(), seriesUid, prDicomObject);
				} catch (final DicomException e) {
					DebugUtilities.printException("Warning, failed to parse PR DICOM object " + seriesUid
							+ ", will not be exported. ", e);
					failedHeaders.add(header);
				}
			}
		}

	}

	/**
	 * Walks one PR object's sequence of referenced series. Each referenced series UID is linked to
	 * the PR series in referencingSeries. If that series has no loaded header, its referenced SOP
	 * instance UIDs are merged into missingSeries and a search entry is queued.
	 */
	private void parsePrObject(final String studyUid, final String prSeriesUid, final DicomObject prObject)
			throws DicomException {

		final Sequences seq = new Sequences(prObject);
		final int numReferencedSeries = prObject.getSize(109);
		for (int easIndex = 0; easIndex < numReferencedSeries; easIndex++) {
			final String referencedSeriesUid = seq.getS(109, easIndex, 426);
			// Recorded for loaded series too, so any referenced UID can be mapped back to the PR
			// series that reference it.
			referencingSeries.put(referencedSeriesUid, prSeriesUid);
			if (seriesHeaders.containsKey(referencedSeriesUid) == false) {
				// Referenced series is not loaded yet: record its referenced
				// SOP instances and queue it for download.
				Set prSeriesReferences = (Set) missingSeries.get(referencedSeriesUid);
				if (prSeriesReferences == null) {
					// Keeps SOP UIDs in first-seen order and drops duplicates across several PR
					// objects.
					prSeriesReferences = new LinkedHashSet();
					missingSeries.put(referencedSeriesUid, prSeriesReferences);
				}
				final int seriesReferenceCount = seq.getSize(109, easIndex, 113);
				for (int refsopIndex = 0; refsopIndex < seriesReferenceCount; refsopIndex++) {
					final String id = seq.getS(109, easIndex, 113, refsopIndex, 116);
					prSeriesReferences.add(id);
				}
				// One entry is queued for each referencing PR object, so a series referenced twice
				// is searched twice; downloadSeries later skips the repeat by UID.
				pendingReferences.add(new ExportSearchEntry(studyUid, datasourceFor(prSeriesUid),
						referencedSeriesUid));
			}
		}
	}

	/**
	 * Precondition: prSeriesUid must be a key of seriesByUid, otherwise the lookup returns null
	 * and the call throws NullPointerException.
	 */
	private DataSource datasourceFor(final String prSeriesUid) {
		return ((AbstractSeries) seriesByUid.get(prSeriesUid)).getDataSource();
	}

	/**
	 * Returns a snapshot copy, unlike the map getters.
	 */
	public ImmutableList getFailedHeaders() {
		return ImmutableList.copyOf(failedHeaders);
	}

	/**
	 * Snapshot of each PR header mapped to the search requests recorded for it.
	 */
	public ImmutableMultimap getUnresolvedReferences() {
		return ImmutableMultimap.copyOf(unresolvedReferences);
	}
}
