/*
 * Static helpers for the fusion launch. They detect attenuation correction from header fields,
 * group the datasets laid out in the viewer into one FusionSeriesGroup per study along with that
 * study's presentation states, check the groups before launch with user confirmation, and test
 * whether a dataset is axial. Slice normals the image grid cannot supply are computed from the
 * header fetched through SeriesObjectCache, using the per-modality computations registered in the
 * static block. Unknown attenuation results can be reported through AttenuationWarningTask.
 */
package com.syrobex.viewer.convergent;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.LaunchHandler;
import MelvaVo.LaunchTask;
import MelvaVo.Study2;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Session.ViewerSession;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.convergent.AttenuationCorrection.AC_TYPE;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

class SeriesUtils {
	private static final String noAttenuationMessage = "Series {0},{1}: attenuation correction could not be detected from the "
			+ "CorrectedImage or Units since they do not exist.";

	/**
	 * Only NM has an entry, holding an ImageOrientationProvider, so isAxialSeries returns false
	 * for other modalities whose grid orientation is unknown.
	 */
	private static Map<Modality, List<SliceNormalComputation>> sliceNormalComputations;

	static {
		sliceNormalComputations = Maps.newHashMap();

		List<SliceNormalComputation> spectComputations = Lists.<SliceNormalComputation> newArrayList(new ImageOrientationProvider());
		sliceNormalComputations.put(Modality.NM, spectComputations);
	}

	static void warnUnknownAttenuation(final ViewerSession session, DicomObject dicomObject, AC_TYPE attenuation) {
		// Only UNKNOWN triggers the warning, and the task is handed to
		// EventQueueUtilities.invokeNowOrLater.
		if (attenuation == AC_TYPE.UNKNOWN) {
			EventQueueUtilities.invokeNowOrLater(new AttenuationWarningTask(session, dicomObject));
		}
	}

	static AC_TYPE getAttenuationCorrectionType(DicomObject dicomObject) {
		// The detectors write into this shared reference and return the raw value that decided it,
		// which then goes into the log line.
		AtomicReference<AC_TYPE> attenuation = new AtomicReference<AC_TYPE>(AC_TYPE.UNKNOWN);

		DicomObjectValueAccessor dova = new DicomObjectValueAccessor(dicomObject);
		// 426: Series Instance UID
		String seriesUid = dova.getElementValueString(426, "Unknown Series UID!");

		String detectedWith = "Units";
		String value = detectFromBqmlUnits(dova, attenuation);

		// The steps run in the order Units, CorrectedImage, SeriesDescription. A present Units
		// value always decides AC or NAC; otherwise a present Corrected Image decides. Only when
		// both are absent is the description consulted, and it may still leave UNKNOWN.
		if (value == null) {
			detectedWith = "CorrectedImage";
			value = detectFromCorrectedImage(dova, attenuation);
		}
		if (attenuation.get() == AC_TYPE.UNKNOWN) {
			detectedWith = "SeriesDescription";
			value = detectFromSeriesDescription(dova, attenuation);
		}
		if (attenuation.get() != AC_TYPE.UNKNOWN) {
			FusionLogger.logInfo(MessageFormat.format("Series: {0} is attenuated corrected={1} detected with {2}={3}.", 
					seriesUid, attenuation, detectedWith, value));
		} else {
			FusionLogger.logWarning(buildUndetectedMessage(dicomObject));
		}

		return attenuation.get();
	}

	/**
	 * Search for PET, SPECT and CT datasets most likely to be suitable to fuse.
	 */
	static ImmutableList<FusionSeriesGroup> findSuitableDatasets(ViewingFrame viewer, SeriesObjectCache seriesObjectCache) {
		FusionLogger.logInfo("Looking for suitable PT/SPECT and CT datasets among datasets currently laid out.");
		Set<ImageDataset> datasets = LaunchHandler.collectDatasets(viewer);

		ImmutableList<FusionSeriesGroup> results = null;
		try {
			// Any exception while grouping is logged and becomes an empty list, so callers never
			// get null.
			results = groupDatasets(datasets, viewer, seriesObjectCache);
		} catch (Exception ex) {
			FusionLogger.logException("Unable to determine suitable datasets.", ex);
			return ImmutableList.of();
		}

		return results;
	}

	/**
	 * Returns false when the list is empty or no group has series. Otherwise the user is asked to
	 * confirm once if any group is not allReady, and once more if any group reports
	 * frame-of-reference mismatches; a refusal returns false.
	 */
	static boolean validateRegistration(List<FusionSeriesGroup> groupList, LaunchTask task) {
		if (groupList.isEmpty())
			return false;

		boolean qualityOK = true;
		boolean hasSuitableGroup = false;
		List<String> differentUids = Lists.newArrayList();

		for (FusionSeriesGroup group : groupList) {
			if (!group.allReady())
				qualityOK = false;

			if (group.hasSeries() && !hasSuitableGroup)
				hasSuitableGroup = true;

			differentUids.addAll(group.getSeriesMismatches());
		}
		if (!hasSuitableGroup)
			return false;
		if (!qualityOK) {
			if (!task.confirmLaunch("Images not at requested quality")) {
				return false;
			}
		}
		if (differentUids.isEmpty())
			return true;

		String error = "The following visible series have different frames of reference.\n";
		for (String uid : differentUids) {
			error += uid;
		}
		error += "You can use the Registration tool to adjust them manually.";

		return task.confirmLaunch(error);
	}

	/**
	 * Compares two dates, most recent first.
	 * 
	 * @param date1
	 *            the first date
	 * @param date2
	 *            the second date
	 * @return -1 if the first date is null, 1 if only the second date is
	 *         null, otherwise the second date compared to the first.
	 */
	static int compareDates(Date date1, Date date2) {
		if (date1 == null) {
			return -1;
		} else if (date2 == null) {
			return 1;
		}

		// Example: when date1 is earlier than date2 the result is positive, so date1 sorts after
		// date2 and newer dates come first; two nulls give -1.
		return date2.compareTo(date1);
	}

	private static ImmutableList<FusionSeriesGroup> groupDatasets(Set<ImageDataset> datasets, ViewingFrame viewer,
			SeriesObjectCache seriesObjectCache) throws IOException, DicomException {

		ViewerSession session = viewer.getSession();
		// Datasets are grouped using their Study2 as a hash key. A group's presentation-state list
		// is built only when its study is first seen, and the result order follows the hash map.
		Map<Study2, FusionSeriesGroup> groups = Maps.newHashMap();
		for (ImageDataset dataset : datasets) {
			Study2 study = dataset.getSeries().getStudy();
			FusionSeriesGroup group = groups.get(study);
			if (group == null) {
				List<PresentationStateFile> dicomObjectSupplierList = getSeriesDatasources(study.getStudyUid(), viewer);
				group = new FusionSeriesGroup(study, dicomObjectSupplierList, seriesObjectCache);
				groups.put(study, group);
			}
			group.addDataset(dataset, session);
		}
		return ImmutableList.copyOf(groups.values());
	}

	private static List<PresentationStateFile> getSeriesDatasources(String studyUid, ViewingFrame viewer) {
		// The viewer must have a ConvergentDataSource extender. Each series it reports for the
		// study becomes a PresentationStateFile whose header download starts at construction.
		ConvergentDataSource dataSource = (ConvergentDataSource) viewer.findExtender(ConvergentDataSource.class);
		Collection<AbstractSeries> seriesCollection = dataSource.getSeriesCollection(studyUid);

		List<PresentationStateFile> pasList = Lists.newArrayList();
		ViewerSession session = viewer.getSession();
		for (AbstractSeries series : seriesCollection) {
			pasList.add(new PresentationStateFile(series, session));
		}
		return pasList;
	}

	private static String detectFromBqmlUnits(DicomObjectValueAccessor dova, AtomicReference<AC_TYPE> attenuation) {
		// 670: Units
		String units = (String) dova.getElementValue(670);
		if (units != null) {
			// Example: Units of BQML or bqml give AC, and any other present value such as CNTS
			// gives NAC. A missing element leaves the reference untouched and returns null.
			attenuation.set(units.equalsIgnoreCase(bqmlUnits) ? AC_TYPE.AC : AC_TYPE.NAC);
		}

		return units;
	}

	private static String detectFromCorrectedImage(DicomObjectValueAccessor dova, AtomicReference<AC_TYPE> attenuation) {
		// 474: Corrected Image
		Object[] correctedImages = (Object[]) dova.getElementValue(474);
		if (correctedImages == null) {
			// A present element with no value is treated as an empty list, giving NAC with the
			// text [].
			if (dova.isPresent(474))
				correctedImages = new Object[0];
			else
				return null;
		}

		// NAC is the default once the element exists, and any value equal to ATTN, ignoring case,
		// switches the result to AC. Example: values ATTN and DECY give AC and the text
		// [ATTN\DECY].
		attenuation.set(AC_TYPE.NAC);
		int count = 0;
		StringBuffer ci = new StringBuffer();
		ci.append("[");
		for (Object item : correctedImages) {
			String correctedImage = (String) item;
			ci.append(correctedImage);
			if (++count < correctedImages.length)
				ci.append('\\');

			if (correctedImage != null && correctedImage.equalsIgnoreCase(attnCorrectionValue)) {
				attenuation.set(AC_TYPE.AC);
			}
		}
		ci.append("]");

		return ci.toString();
	}

	private static String detectFromSeriesDescription(DicomValueAccessor dva, AtomicReference<AC_TYPE> attenuation) {
		// can't find Corrected Image or Units, look for ac in the series
		// description
		// 97: Series Description
		String desc = dva.getElementValue(97);
		if (desc != null) {
			// The description is lowercased before matching, so the lowercased text is what gets
			// logged, and the AC pattern is tried first. Example: pet_ac matches only the AC
			// pattern, pet_nac only the NAC pattern, and text matching neither leaves UNKNOWN.
			desc = desc.toLowerCase();
			if (acPattern.matcher(desc).find()) {
				attenuation.set(AC_TYPE.AC);
			} else if (nacPattern.matcher(desc).find()) {
				attenuation.set(AC_TYPE.NAC);
			}
		}

		return desc;
	}

	/**
	 * Both patterns need the token at the start or after a space, underscore or hyphen, and at the
	 * end or before one of those. The optional non-n character in the AC pattern keeps nac from
	 * matching it.
	 */
	static final Pattern acPattern = Pattern.compile("(^|.*[\\s_-]+)[^n]?ac($|[\\s_-])");
	static final Pattern nacPattern = Pattern.compile("(^|.*[\\s_-]+)na?c($|[\\s_-])");
	static final String bqmlUnits = "BQML";
	static final String attnCorrectionValue = "ATTN";

	static String buildUndetectedMessage(DicomObject dicomObject) {
		DicomObjectValueAccessor idsVA = new DicomObjectValueAccessor(dicomObject);
		String seriesInstanceUid = idsVA.getElementValueString(426, "Unknown Series UID!");
		String seriesDescription = (String) idsVA.getElementValue(97);

		// The description fills {0} and the UID fills {1}; a missing UID is shown as the fallback
		// text instead.
		return MessageFormat.format(noAttenuationMessage, seriesDescription, seriesInstanceUid);
	}

	/**
	 * Tells whether the slice normal of a dataset is axial. When the image grid
	 * has no known orientation, the normal is computed from the DICOM header.
	 * 
	 * @param imageDs
	 *            the dataset whose slice normal is checked
	 * @param cache
	 *            the cache the DICOM header is read from
	 * @return true if the slice normal is known and axial
	 */
	static boolean isAxialSeries(ImageDataset imageDs, SeriesObjectCache cache) {
		ImageId id3 = imageDs.getImageId3();

		ImageParameters parameters = imageDs.getImageParameters(id3);
		ImageGrid grid = parameters.getImageGrid();
		Coordinate4D sliceNormal = null;
		// A known grid orientation supplies the normal directly. Otherwise the header is fetched
		// through the cache, and each registered computation is tried until one yields a normal.
		if (grid.isOrientationKnown()) {
			sliceNormal = parameters.getNormalVector();
		} else {
			String seriesDescription = imageDs.getSeriesHeader().getSeriesDescription();

			List<SliceNormalComputation> computations = sliceNormalComputations.get(imageDs.getModality());
			// Without a computation list for the modality the normal cannot be found, so the
			// series is not treated as axial.
			if (computations == null) {
				FusionLogger.logWarning("No SliceNormalComputation object available to determine the slice normal of the dataset: "
						+ seriesDescription);
				return false;
			}
			try {
				DicomObject dicomObject = cache.getDicomObject(imageDs);
				for (SliceNormalComputation computation : computations) {
					sliceNormal = computation.computeSliceNormal(dicomObject);
					if (null != sliceNormal)
						break;
				}
			} catch (Exception ex) {
				FusionLogger.logException("Failed to determine the SliceNormal from the Dicom header of series." + seriesDescription, ex);
			}
		}

		return null != sliceNormal && ViewOrientation.AXIAL == ViewOrientation.getViewOrientationFromSliceNormal(sliceNormal);
	}
}
