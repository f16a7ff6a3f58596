/*
 * Builds a series header for a volume resliced along one in-plane axis of a stack of source
 * images. It answers element queries with values computed from the source geometry or forwarded
 * from the source header's first image. The private constructor, reached through create or
 * createInverted, first rejects unsuitable datasets. It then derives the three axis step vectors
 * and sizes, picks the axes that span each new image, orders and flips them, and caches the values
 * getElementValue returns. getSlicePosition turns a slice index into a world point through the
 * shared VoxelToWorldTransform, and both the description and the per-image positions depend on it.
 */
package Viewer.Imaging.Dataset;

import MelvaVo.ViewerLocalization;

import com.archimed.dicom.DDate;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.AbstractSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderMissingValueException;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;
import com.syrobex.lib.imaging.transform.ImageNormalizer;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.imaging.transform.VoxelLocation;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.List;
import java.util.Vector;

public class OrthoVolumeSeriesHeader extends AbstractSeriesHeader {
	private final String sourceUid;
	private final String seriesDescription;
	private final SliceGeometry geometry;
	private final SeriesHeader header;
	private final ImageDataset dataset;
	private final ImageId firstImageId;
	/**
	 * Indices into axisVectors and axisSizes: 0 and 1 are the source image's column and row
	 * directions, and 2 is the direction from one source image to the next.
	 */
	private int primaryAxis;
	private int secondaryAxis;
	private int sliceAxis;
	/**
	 * World-space step per voxel along each source axis. normalizeAxisDirections flips entries in
	 * place, so after construction these are the flipped vectors.
	 */
	private Coordinate4D[] axisVectors;
	private int[] axisSizes;
	private final ImageNormalizer normalizer;
	/**
	 * Set during construction to record the swap and sign flips, so getSlicePosition can start
	 * from the matching corner.
	 */
	private boolean axesSwapped;
	private boolean primaryReversed;
	private boolean secondaryReversed;
	private boolean ascending;
	private final DDate acquisitionDate;
	private final String referenceText;
	private final double pixelSpacing;
	private final WindowLevel windowLevel;

	/**
	 * The call order matters. initGeometry fills the axis arrays before orderAxes and
	 * normalizeAxisDirections read them, and those settle the axes before buildSeriesDescription
	 * samples slice positions. A dataset that getUnsuitabilityReason rejects makes this throw
	 * IllegalArgumentException.
	 */
	private OrthoVolumeSeriesHeader(ImageDataset dataset, String sourceUid, boolean ascending, List imageIds, ImageNormalizer offset, SliceGeometry geometry) {
		this.validateDataset(dataset);
		this.geometry = geometry;
		this.header = dataset.getSeriesHeader();
		this.dataset = dataset;
		this.sourceUid = sourceUid;
		this.firstImageId = (ImageId)imageIds.get(0);
		this.normalizer = offset;
		this.initGeometry(imageIds.size());
		this.ascending = ascending;
		// Ascending: new images step along source rows (axis 1) and span the columns and the
		// stack. Inverted: they step along columns (axis 0).
		if (this.ascending) {
			this.primaryAxis = 0;
			this.secondaryAxis = 2;
			this.sliceAxis = 1;
		} else {
			this.primaryAxis = 1;
			this.secondaryAxis = 2;
			this.sliceAxis = 0;
		}

		this.orderAxes();
		this.normalizeAxisDirections();
		this.seriesDescription = this.buildSeriesDescription();
		this.pixelSpacing = this.getPixelSpacing();
		this.windowLevel = this.dataset.getWindowLevel(this.firstImageId);
		this.acquisitionDate = (DDate)this.header.getElementValue(65);
		this.referenceText = (String)this.header.getElementValue(71);
	}

	private VoxelToWorldTransform getWorldTransform() {
		return this.geometry.getVoxelToWorld();
	}

	/**
	 * Source pixel size along the axis the new slices step through: the height when slices run
	 * along rows, the width when they run along columns.
	 */
	private double getPixelSpacing() {
		ImageParameters params = this.dataset.getImageParameters(this.firstImageId);
		return this.ascending ? params.getPixelHeight() : params.getPixelWidth();
	}

	public static OrthoVolumeSeriesHeader create(ImageDataset dataset, String sourceUid, List imageIds, ImageNormalizer offset, SliceGeometry geometry) {
		return new OrthoVolumeSeriesHeader(dataset, sourceUid, true, imageIds, offset, geometry);
	}

	public static OrthoVolumeSeriesHeader createInverted(ImageDataset dataset, String sourceUid, List imageIds, ImageNormalizer offset, SliceGeometry geometry) {
		return new OrthoVolumeSeriesHeader(dataset, sourceUid, false, imageIds, offset, geometry);
	}

	/**
	 * Checks the dataset's largest grid group.
	 */
	public static String getUnsuitabilityReason(ImageDataset dataset) {
		return getUnsuitabilityReason(dataset, (List)null);
	}

	/**
	 * Returns null when the images can be resliced. Otherwise it returns the localized text of the
	 * first failed check, in this order: filtered dataset, fewer than two images, geometry not
	 * ready, not calibrated, not complete, a NormalizedSeriesDataset, then a first image narrower
	 * or shorter than two pixels.
	 */
	public static String getUnsuitabilityReason(ImageDataset dataset, List imageIds) {
		if (dataset.isFiltered()) {
			return ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.UnsuitabilityReason1.Tooltip");
		} else {
			ImageGridGrouping grouping = ImageGridGroupings.createGrouping(dataset);
			// With no ids given, the largest group from the grid grouping is checked.
			if (imageIds == null) {
				imageIds = grouping.getLargestGroup();
			}

			if (imageIds.size() < 2) {
				return ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.UnsuitabilityReason2.Tooltip");
			} else {
				SliceGeometry geometry = GridSeries.createSeries(dataset.getSeriesHeader(), imageIds);
				if (!geometry.isReady()) {
					return ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.UnsuitabilityReason3.Tooltip");
				} else if (!geometry.isCalibrated()) {
					return ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.UnsuitabilityReason4.Tooltip");
				} else if (!geometry.isComplete()) {
					return ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.UnsuitabilityReason5.Tooltip");
				} else if (dataset instanceof NormalizedSeriesDataset) {
					return ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.UnsuitabilityReason6.Tooltip");
				} else {
					ImageParameters params = dataset.getImageParameters((ImageId)imageIds.get(0));
					return params.getWidth() >= 2 && params.getHeight() >= 2 ? null : ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.UnsuitabilityReason7.Tooltip");
				}
			}
		}
	}

	private void validateDataset(ImageDataset dataset) {
		String message = getUnsuitabilityReason(dataset);
		if (message != null) {
			throw new IllegalArgumentException("Dataset cannot be ortho-sliced: " + message);
		}
	}

	public boolean isAscending() {
		return this.ascending;
	}

	public boolean isAxesSwapped() {
		return this.axesSwapped;
	}

	public boolean isPrimaryReversed() {
		return this.primaryReversed;
	}

	public boolean isSecondaryReversed() {
		return this.secondaryReversed;
	}

	/**
	 * Maps unit steps along X, Y and Z at the first image's origin into world vectors, so each
	 * vector's length is the world spacing along that axis. The sizes are image width, image
	 * height and the slice count passed in; for example, 20 images of 512 by 256 give {512, 256,
	 * 20}.
	 */
	private void initGeometry(int numberOfSlices) {
		VoxelToWorldTransform worldTransform = this.getWorldTransform();
		VoxelLocation origin = new VoxelLocation(this.firstImageId, Coordinate4D.ZERO_COORD);
		this.axisVectors = new Coordinate4D[3];
		this.axisVectors[0] = worldTransform.transformVectorToWorld(origin, Coordinate4D.X_VECTOR);
		this.axisVectors[1] = worldTransform.transformVectorToWorld(origin, Coordinate4D.Y_VECTOR);
		this.axisVectors[2] = worldTransform.transformVectorToWorld(origin, Coordinate4D.Z_VECTOR);
		ImageParameters params = this.dataset.getImageParameters(this.firstImageId);
		this.axisSizes = new int[3];
		this.axisSizes[0] = params.getWidth();
		this.axisSizes[1] = params.getHeight();
		this.axisSizes[2] = numberOfSlices;
	}

	/**
	 * Makes the primary axis the in-plane axis whose dominant world component has the lower index.
	 * For example, a primary mainly along world index 2 and a secondary along index 0 are swapped,
	 * which sets axesSwapped.
	 */
	private void orderAxes() {
		int primaryIdx = this.getPrimaryAxis().getMajorSpatialIndex();
		int secondaryIdx = this.getSecondaryAxis().getMajorSpatialIndex();
		this.axesSwapped = false;
		if (primaryIdx > secondaryIdx) {
			int tempIdx = this.primaryAxis;
			this.primaryAxis = this.secondaryAxis;
			this.secondaryAxis = tempIdx;
			this.axesSwapped = true;
		}

	}

	/**
	 * Flips the primary vector so its dominant component is positive. It flips the secondary so
	 * its dominant component is positive, except when that component is index 2, where it must end
	 * negative. The flips change the vectors inside axisVectors, and tags 441 and 470 later read
	 * those changed vectors.
	 */
	private void normalizeAxisDirections() {
		int majorIdx = this.getPrimaryAxis().getMajorSpatialIndex();
		this.primaryReversed = this.getPrimaryAxis().get(majorIdx) < 0.0D;
		if (this.primaryReversed) {
			this.getPrimaryAxis().timesEquals(-1.0D);
		}

		majorIdx = this.getSecondaryAxis().getMajorSpatialIndex();
		if (majorIdx == 2) {
			this.secondaryReversed = this.getSecondaryAxis().get(majorIdx) > 0.0D;
		} else {
			this.secondaryReversed = this.getSecondaryAxis().get(majorIdx) < 0.0D;
		}

		if (this.secondaryReversed) {
			this.getSecondaryAxis().timesEquals(-1.0D);
		}

	}

	/**
	 * Takes the orientation from the step between slices 0 and 1. It uses the axial prefix unless
	 * the orientation is sagittal or coronal, then appends the source series description after a
	 * space.
	 */
	private String buildSeriesDescription() {
		Coordinate4D sliceOrigin = this.getSlicePosition(0);
		Coordinate4D sliceNormal = this.getSlicePosition(1).minus(sliceOrigin);
		ViewOrientation orient = ViewOrientation.getViewOrientationFromSliceNormal(sliceNormal);
		String prefix = ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.AxialReconstruction.SeriesDescriptionPrefix");
		if (orient == ViewOrientation.SAGITTAL) {
			prefix = ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.SagittalReconstruction.SeriesDescriptionPrefix");
		} else if (orient == ViewOrientation.CORONAL) {
			prefix = ViewerLocalization.getLocalizedString("OrthoVolumeSeriesHeader.CoronalReconstruction.SeriesDescriptionPrefix");
		}

		return prefix + " " + this.header.getSeriesDescription();
	}

	private Coordinate4D getPrimaryAxis() {
		return this.axisVectors[this.primaryAxis];
	}

	private Coordinate4D getSecondaryAxis() {
		return this.axisVectors[this.secondaryAxis];
	}

	/**
	 * Both return null when the first source image has no window level. Otherwise they convert the
	 * stored values with WindowLevel's DICOM converters.
	 */
	private Float getDicomWindowCentre() {
		return this.windowLevel == null ? null : new Float(WindowLevel.convertToDicomWindowCentre(this.windowLevel.getCentre()));
	}

	private Float getDicomWindowWidth() {
		return this.windowLevel == null ? null : new Float(WindowLevel.convertToDicomWindowWidth(this.windowLevel.getWidth()));
	}

	/**
	 * idx is the zero-based index of the new image. Tags in the long list are copied from the
	 * source's first image, so every new image reports the same value; unlisted tags give null.
	 */
	@Override
	public Object getElementValue(int idx, int tag) {
		int studyIdx = idx + 1;

		switch(tag) {
		case 62:
			return this.header.getElementValueString(this.firstImageId, 62, "");
		case 63:
			return this.sourceUid + '.' + studyIdx;
		case 64:
		case 66:
		case 70:
		case 72:
		case 77:
		case 81:
		case 84:
		case 85:
		case 88:
		case 95:
		case 147:
		case 148:
		case 150:
		case 152:
		case 157:
		case 182:
		case 195:
		case 380:
		case 425:
		case 427:
		case 428:
		case 429:
		case 442:
		case 462:
		case 504:
		case 582:
		case 589:
		case 1206:
			return this.header.getElementValue(this.firstImageId, tag);
		case 65:
			return this.acquisitionDate;
		case 71:
			return this.referenceText;
		case 97:
			return this.seriesDescription;
		case 205:
			return new Float(this.pixelSpacing);
		case 426:
			return this.sourceUid;
		case 430:
			return new Integer(studyIdx);
		case 440:
			// World position of the image's corner voxel from getSlicePosition, as a 3-element
			// array.
			return this.doubleVectorToArray(this.getSlicePosition(idx).getSpatialVector(), 3);
		case 441:
			// Copies the vectors before normalizing so the stored axis vectors keep their spacing
			// lengths. The result is the primary then the secondary unit direction, six values in
			// all.
			Vector orient = (new Coordinate4D(this.getPrimaryAxis())).normalizeSpatialLength().getSpatialVector();
			orient.addAll((new Coordinate4D(this.getSecondaryAxis())).normalizeSpatialLength().getSpatialVector());
			return this.doubleVectorToArray(orient, 6);
		case 466:
			// Tag 466 gets the secondary axis size and 467 the primary. For example, ascending
			// over 20 images of 512 by 256 with no swap gives 20 and 512.
			return new Integer(this.axisSizes[this.secondaryAxis]);
		case 467:
			return new Integer(this.axisSizes[this.primaryAxis]);
		case 470:
			// Spacing pair in the same secondary-then-primary order, taken from the world lengths
			// of the axis vectors.
			return new Object[]{new Float(this.getSecondaryAxis().spatialLength()), new Float(this.getPrimaryAxis().spatialLength())};
		case 479:
			// Global pixel range from the normalizer, minus the image's shift (0 here), then
			// rounded; for example, a maximum of 4095.6 gives 4096.
			return new Integer((int)Math.round(this.normalizer.getGlobalPixelMinimum() - (double)this.getImagePixelValueShift(idx)));
		case 480:
			return new Integer((int)Math.round(this.normalizer.getGlobalPixelMaximum() - (double)this.getImagePixelValueShift(idx)));
		case 487:
			return new Object[]{this.getDicomWindowCentre()};
		case 488:
			return new Object[]{this.getDicomWindowWidth()};
		case 489:
			// The offset is adjusted by the same shift as the range, and the scale passes through
			// unchanged.
			return new Float(this.normalizer.getNormalizedPixelValueTransform().getOffset() - (double)this.getImagePixelValueShift(idx));
		case 490:
			return new Float(this.normalizer.getNormalizedPixelValueTransform().getScale());
		default:
			return null;
		}
	}

	/**
	 * Starts from the corner where the flipped axes begin. A reversed axis starts at its last
	 * voxel, size minus one (511 for 512 voxels); any other axis starts at 0. The slice axis takes
	 * idx, and the coordinate is resolved against the first image and mapped to world space.
	 */
	private Coordinate4D getSlicePosition(int idx) {
		Coordinate4D coord = new Coordinate4D(0.0D, 0.0D, 0.0D);
		coord.set(this.primaryAxis, this.primaryReversed ? (double)(this.axisSizes[this.primaryAxis] - 1) : 0.0D);
		coord.set(this.secondaryAxis, this.secondaryReversed ? (double)(this.axisSizes[this.secondaryAxis] - 1) : 0.0D);
		coord.set(this.sliceAxis, (double)idx);
		VoxelLocation voxel = new VoxelLocation(this.firstImageId, coord);
		return this.getWorldTransform().transformPointToWorld(voxel).getCoordinate4D();
	}

	/**
	 * No per-image shift, so every image shares the normalizer's global range.
	 */
	@Override
	public int getImagePixelValueShift(int idx) {
		return 0;
	}

	@Override
	public int getNumberOfImages() {
		// One new image per voxel along the slice axis; for example, ascending over 512 by 256
		// images gives 256.
		return this.axisSizes[this.sliceAxis];
	}

	@Override
	public boolean hasImagePercentile(int idx, String methodName) {
		return false;
	}

	@Override
	public int getImageFrameNumber(int idx) throws SeriesHeaderMissingValueException {
		return 0;
	}

	@Override
	public double getImagePercentile(int idx, String methodName) throws SeriesHeaderMissingValueException {
		throw new SeriesHeaderMissingValueException("Not implemented");
	}

	@Override
	public DisplayShutter getImageDisplayShutter(int idx) {
		return null;
	}
}
