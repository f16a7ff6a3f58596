/*
 * Static helpers over an image dataset: visiting every image id, computing coverage, and answering
 * modality, frame, position-component, readiness and size questions from the dataset, its series
 * header and its image buffers. isReady and its validity check decide, for
 * CompressionAwareCalculator, whether compression stays eligible.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.DataSet;

import Viewer.Util.LogicalModality;
import Viewer.Util.SeriesPixelStats;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetSlicePositionComparator;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Iterator;
import java.util.List;

public class SeriesUtils {
	public static void visitAll(Iterator<ImageId> iterator, ImageVisitor visitor) {
		while (iterator.hasNext()) {
			ImageId imageId = iterator.next();
			visitor.visit(imageId);
		}
	}

	public static double computeCoverage(ImageDataset series) {
		ImageCoverageCalculator coverageCalculator = new ImageCoverageCalculator(series);
		// A fresh calculator takes its expected count from the dataset's image count, so no reset
		// is needed before visiting.
		visitAll(series.getImageIds().iterator(), coverageCalculator);
		return coverageCalculator.getCoverage();
	}

	public static boolean hasMultiplePositions(ImageDataset dataset) {
		for (ImageId imageId : (List<ImageId>) dataset.getImageIds()) {
			ImageId id = dataset.normalizeImageId(imageId);
			ImageDataset displaySet = dataset.getDatasetFor(imageId);
			// Images whose dataset has no series are skipped; the result is true as soon as one
			// image has more than one component in its header.
			if (displaySet.getSeries() != null) {
				if (SeriesPixelStats.getNumberOfComponents(displaySet.getSeriesHeader(), id) > 1) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean hasModality(ImageDataset dataset, Modality checkModality) {
		Modality modality = getModality(dataset, false);
		// PR is compared as is, since getModality is called without the switch to the first
		// image's dataset.
		return modality.equals(checkModality);
	}

	public static boolean isReady(ImageDataset dataset, ImageId imageId) {
		boolean requiresFullLoad = dataset.getDatasetGroup().requiresFullLoad();
		boolean isImageValid = isImageValid(dataset, imageId);
		// When the group does not require a full load, every image counts as ready; otherwise it
		// must pass isImageValid.
		return !requiresFullLoad || isImageValid;
	}

	private static boolean isImageValid(ImageDataset dataset, ImageId imageId) {
		VolumeImageBuffer entry = dataset.getImageBuffer(imageId);
		if (dataset.isImageLoaded(imageId))
			return true;
		if (!entry.getStatistics().isEnabled())
			return false;
		else {
			// An unloaded image with enabled statistics is accepted when its Y offset reaches the
			// group's calibration factor; for example, offset 5 with factor 5 passes and 4 fails.
			return entry.getStatistics().getOffsetY() >= dataset.getDatasetGroup().getCalibrationFactor();
		}
	}

	public static Modality getModality(ImageDataset dataset, boolean modalityForPr) {
		Modality modality = dataset.getModality();

		// With modalityForPr set, a PR dataset reports the modality of the dataset that holds its
		// first image instead.
		if (modalityForPr && modality == Modality.PR) {
			dataset = dataset.getDatasetFor(dataset.getFirstImageId());
			modality = dataset.getModality();
		}
		return modality;
	}

	/**
	 * Returns null when there is no series, no study, or the study has no modalities; with
	 * several, the study's highest-priority logical modality gives its first DICOM modality.
	 */
	public static Modality getFirstModality(ImageDataset dataset) {
		DataSet series = dataset.getSeries();
		Modality firstModality = null;
		if (series != null && series.getStudy() != null) {
			List studyModalities = series.getStudy().getModalities();
			if (!studyModalities.isEmpty()) {
				firstModality = Lists.newArrayList(
						((LogicalModality) studyModalities.get(0)).getModalities()).get(0);
			}
		}
		return firstModality;
	}

	public static DatasetSlicePositionComparator createPositionComparator(ImageDataset dataset) {
		return new DatasetSlicePositionComparator(dataset.getSeriesHeader(), dataset.getImageIds(),
				createOriginProvider(dataset));
	}

	private static DatasetSlicePositionComparator.ImageOriginProvider createOriginProvider(
			final ImageDataset dataset) {
		return new SeriesImageOriginProvider(dataset);
	}

	public static boolean isMultiFrame(ImageDataset dataset) {
		if (dataset.hasNoImages()) {
			return false;
		}
		// Only the first image's frame count is checked, so the result reflects that image alone.
		return SeriesHeaderUtils.getNumberOfFrames(dataset.getSeriesHeader(), dataset.getFirstImageId()) > 1;
	}

	public static long getTotalSize(ImageDataset dataset) {
		long totalSize = 0;
		for (ImageId imageId : (List<ImageId>) dataset.getImageIds()) {
			VolumeImageBuffer buffer = dataset.getImageBuffer(imageId);
			totalSize += buffer.getSize();
		}
		return totalSize;
	}

	public static ImmutableList getDicomValueAccessors(ImageDataset dataset) {
		return ImmutableList.copyOf(SeriesHeaderUtils.createDicomValueAccessors(dataset.getSeriesHeader(),
				dataset.getImageIds()));
	}
}
