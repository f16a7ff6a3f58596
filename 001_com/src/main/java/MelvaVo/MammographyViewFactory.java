/*
 * Builds mammography view requests, called dataset inspectors, from several inputs: loaded frames,
 * a series header, or DICOM objects read from disk or a loader. It also classifies series by
 * modality, local storage and object class. Header-based creation makes one inspector per image
 * ID, except for tomosynthesis headers, which get one inspector per SOP instance covering all of
 * that instance's image IDs. The frame and DICOM-object paths skip objects rejected by
 * isSupportedClass; the header path applies no such filter. getMammographyView turns a request
 * into a MammographyView based on its middle image.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Gui.Mainframe.SeriesGroupingManager;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.KeyImage.KeyImageSeriesReader;
import Viewer.Load.DicomSeriesReader;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectSupplier;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicies;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.datasettype.XRayDatasetType;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MammographyViewFactory {

	/**
	 * The middle image drives the inspection. Tomosynthesis always passes false for the second
	 * argument; otherwise that value comes from XRayDatasetType checking values across the whole
	 * request.
	 */
	public static MammographyView getMammographyView(MammographyViewRequest request) {
		ImageDicomValueAccessor middleImage = request.getMiddleValueAccessor();
		return MammographyViewInspector.getMammographyView(middleImage,
				MammographyViewInspector.isBreastTomosynthesis(middleImage) ? false : XRayDatasetType.hasVaryingSeriesValue(asInspector(request)));
	}

	/**
	 * An existing DatasetInspector is reused; any other request is wrapped with its own header and
	 * image IDs.
	 */
	private static DatasetInspector asInspector(MammographyViewRequest request) {
		return request instanceof DatasetInspector ? (DatasetInspector) request
				: new DatasetInspector(request.getHeader(), request.getImageIds());
	}

	/**
	 * The update clause adds each series' inspectors after the body fetches that series. With a
	 * DatasetInspectorManager as provider, this throws IllegalStateException until series
	 * locations exist.
	 */
	public static List collectInspectors(DatasetInspectorProvider provider, Study2 study) {
		List inspectors = Lists.newArrayList();
		Series2 series;
		for (Iterator iterator = SeriesGroupingManager.filterSeries(study.getSeriesList(), true).iterator(); iterator.hasNext(); inspectors
				.addAll(provider.getInspectors(series)))
			series = (Series2) iterator.next();
		return inspectors;
	}

	/**
	 * The header is built from this single object, so ImageId(0) names its only image. The
	 * modality exception propagates through createInspectorsFromObjects.
	 */
	private static MammographyViewRequest createSingleImageInspector(DicomObject obj) {
		DicomSeriesHeader header = new DicomSeriesHeader(DefaultDicomObjectSupplier.singletonList(obj));
		if (!isSingleImageModality(Modality.getInstance(header.getSeriesModality())))
			throw new IllegalArgumentException(
					"Can only create dataset inspectors for DicomSeriesHeaders of single-image dataset modalities.");
		else
			return new DatasetInspector(header, new ImageId(0));
	}

	public static List createSeriesInspectors(Series2 series) {
		// The assertion is checked only when assertions are enabled.
		assert !SeriesGroupingManager.isExcludedSeries((DataSet) series);
		if (!series.hasDataset() || !hasImages(series))
			return Collections.EMPTY_LIST;
		List inspectors = Lists.newArrayList();
		// Frames are filtered one by one, so a series can yield fewer inspectors than frames.
		for (int i = 0; i < series.getNumberOfFrames(); i++) {
			ImageDataset frame = series.getFrame(i);
			if (isSupportedClass(frame.getSeriesHeader().getValueAccessor(frame.getImageId3())))
				inspectors.add(new DatasetInspector(frame));
		}

		return CollectionUtilities.finalList(inspectors);
	}

	public static List createInspectorsFromHeader(SeriesHeader header) {
		if (!isSingleImageModality(Modality.getInstance(header.getSeriesModality())))
			throw new IllegalArgumentException(
					"Can only create dataset inspectors for SeriesHeaders of single-image datasets");
		if (hasTomosynthesis(header)) {
			return groupBySopInstance(header);
		} else {
			Function toInspectorFunction = toInspectorFunction(header);
			return CollectionUtilities.collect(header.getImageIds(), toInspectorFunction);
		}
	}

	/**
	 * Example: images a, b and c with SOP instances X, X and Y give two inspectors, X with [a, b]
	 * and Y with [c]. Values keep image order within each key, but the order of the inspectors
	 * follows ArrayListMultimap's hash-based key set.
	 */
	private static List groupBySopInstance(SeriesHeader header) {
		Multimap bySopInstance;
		bySopInstance = ArrayListMultimap.create();
		for (Iterator iterator = header.getImageIds().iterator(); iterator.hasNext();) {
			ImageId imageId = (ImageId) iterator.next();
			String sopInstanceUid = header.getImageSopInstanceUid(imageId);
			bySopInstance.put(sopInstanceUid, imageId);
		}

		List inspectors = Lists.newArrayList();
		for (Iterator iterator1 = bySopInstance.keySet().iterator(); iterator1.hasNext();) {
			String sopInstanceUid = (String) iterator1.next();
			inspectors.add(new DatasetInspector(header, (List) bySopInstance.get(sopInstanceUid)));
		}

		return inspectors;
	}

	private static boolean hasTomosynthesis(SeriesHeader imageProvider) {
		for (Iterator iterator = imageProvider.getImageIds().iterator(); iterator.hasNext();) {
			// The default is an empty string when the element is absent. One matching image is
			// enough to mark the whole header.
			String sopClassUid = imageProvider.getElementValueString((ImageId) iterator.next(), 62, "");
			if (MammographyViewInspector.isBreastTomosynthesis(sopClassUid))
				return true;
		}

		return false;
	}

	/**
	 * The mapping is applied by CollectionUtilities.collect to each of the header's image IDs.
	 */
	private static Function toInspectorFunction(SeriesHeader header) {
		return new SeriesImageFunction(header);
	}

	/**
	 * Accepts everything except objects whose element 62 equals the UID that JdtUtil returns for
	 * 4177.
	 */
	public static boolean isSupportedClass(DicomValueAccessor accessor) {
		return !matchesSopClass(4177, accessor);
	}

	private static boolean matchesSopClass(int dicomTagForSopClass, DicomValueAccessor accessor) {
		String sopClassUidForTag = getSopClassUid(dicomTagForSopClass);
		return sopClassUidForTag.equals(accessor.getElementValue(62));
	}

	/**
	 * A failed lookup is logged as a warning and yields an empty string instead of throwing.
	 */
	private static String getSopClassUid(int dicomTagForSopClass) {
		try {
			return JdtUtil.getUid(dicomTagForSopClass);
		} catch (DicomException e) {
			DebugUtilities.printWarning((new StringBuilder())
					.append("Cannot determine SOP Class UID for UID tag ").append(dicomTagForSopClass).append(": ")
					.append(e.getMessage()).toString());
		}
		return "";
	}

	/**
	 * Non-single-image modalities give an empty list without touching the disk.
	 */
	public static List getLocalInspectors(Series2 series) {
		if (!isSingleImageModality(series.getModality()))
			return Collections.EMPTY_LIST;
		else
			return createInspectorsFromObjects(fetchDicomObjects(series));
	}

	/**
	 * Each supplier's get() is called for every entry. A supported object whose modality is not
	 * single-image makes createSingleImageInspector throw, which ends the loop.
	 */
	public static List createInspectorsFromObjects(List dicomObjects) {
		List inspectors = Lists.newArrayList();
		for (Iterator iterator = dicomObjects.iterator(); iterator.hasNext();) {
			DicomObjectSupplier objects = (DicomObjectSupplier) iterator.next();
			DicomObject dicomObject = objects.get();
			if (isSupportedClass(new DicomObjectValueAccessor(dicomObject)))
				inspectors.add(createSingleImageInspector(dicomObject));
		}

		return inspectors;
	}

	/**
	 * Single-image status is decided by Modality.wantsSingleImageDatasets under a splitting policy
	 * built with all four flags false.
	 */
	static boolean isSingleImageModality(Modality modality) {
		return Modality.wantsSingleImageDatasets(modality, SeriesSplittingPolicies.newSeriesSplittingPolicy(false, false,
				false, false));
	}

	public static boolean hasImages(Series2 series) {
		return series.getModality().isModalityWithImages() || series.getDataset() instanceof KeyImageSeriesReader;
	}

	/**
	 * Example: 4 DICOM files on disk for a series of 4 images gives true; 3 files gives false. An
	 * IOException is logged and gives false.
	 */
	public static boolean isLocalStorage(Series2 series) {
		String studyUid = series.getSeriesHeader().getStudyInstanceUid();
		String seriesUid = series.getSeriesHeader().getSeriesInstanceUid();
		try {
			return DicomSeriesReader.countDicomFiles(studyUid, seriesUid) >= series.getNumberOfImages();
		} catch (IOException e) {
			DebugManager.getDefault().printWarning(
					(new StringBuilder()).append("Error determining if study is local storage: ").append(e.getMessage())
							.toString());
		}
		return false;
	}

	/**
	 * Read or parse failures are logged and give an empty list, so getLocalInspectors returns no
	 * inspectors instead of throwing. DatasetInspectorManager.loadInspectors then stores that
	 * empty result rather than trying the remote path.
	 */
	private static List fetchDicomObjects(Series2 series) {
		String studyInstanceUid = series.getSeriesHeader().getStudyInstanceUid();
		String seriesInstanceUid = series.getSeriesHeader().getSeriesInstanceUid();
		String exceptionMessage = (new StringBuilder()).append("Unable to get DicomObjects for study: ")
				.append(studyInstanceUid).append(", series: ").append(seriesInstanceUid).toString();
		try {
			List objects = DicomSeriesReader.readDicomObjects(studyInstanceUid, seriesInstanceUid);
			return DefaultDicomObjectSupplier.transform(objects);
		} catch (IOException e) {
			DebugManager.getDefault().printException(exceptionMessage, e);
		} catch (DicomException e) {
			DebugManager.getDefault().printException(exceptionMessage, e);
		}
		return Collections.emptyList();
	}

}
