/*
 * Exposes one reslice of a volume held by a FoviaSourceDataset as an image dataset whose pixels
 * come from a synchronous renderer. The constructor starts the source's dataset group and forwards
 * its events, and dispose stops that group. Image buffers are served through a FoviaSyncDataset
 * that is built lazily and rebuilt whenever its captured size, filter, transfer function or render
 * context no longer matches. The filter and transfer function setters fire image-update events so
 * views request buffers again.
 */
package Viewer.View3D.Fovia;

import DataStructures.StateTracker;

import MelvaVo.ResliceCoordinateManager;
import MelvaVo.ResliceSeriesHeader;
import MelvaVo.SeriesSet;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.DelegatingSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.PixelCalibration;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Imaging.Dataset.SliceGeometry;
import Viewer.Imaging.Dataset.SliceState;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.Dataset.VolumeImageManager;
import Viewer.Util.SeriesPixelStats;
import Viewer.Util.WindowLevelPreset;
import Viewer.Util.WindowLevelResolver;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.util.WindowLevelUtils;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.io.PrintStream;

public class FoviaDataset extends ImageDataset {
	private final FoviaSourceDataset source;
	private FoviaSyncDataset syncDataset;
	/**
	 * Starts as MPR_AVERAGE, so a new dataset yields single-component output until a 3D filter is
	 * set.
	 */
	private FilterType filterType = FilterType.MPR_AVERAGE;
	/**
	 * Package-visible so FoviaVolumeDataProvider can hand it to the renderer; it stays null until
	 * setTransferFunction is called.
	 */
	View3DTransferFunction transferFunction;
	/**
	 * Median window level used when an image has no tabular VOI LUT; it is private and never
	 * cleared here, so it is computed at most once.
	 */
	private WindowLevel windowLevel = null;

	FoviaDataset(SeriesReader sliceDataset, FoviaSourceDataset source) {
		super(0, sliceDataset, new PixelCalibration());
		this.source = source;
		// The dataset group is started here and stopped in dispose, so each instance must be
		// disposed to balance the start.
		this.source.getDatasetGroup().start();
		// Events from the source reach this dataset's own listeners through FoviaDatasetListener.
		this.source.getEventDispatcher().addListener(new FoviaDatasetListener(this));
	}

	@Override
	protected SliceGeometry createGeometry() {
		// The cast holds because create builds the series header as a ResliceSeriesHeader.
		return new ResliceCoordinateManager((ResliceSeriesHeader) getSeriesHeader());
	}

	@Override
	public double computeMemorySize() {
		return source.computeMemorySize();
	}

	/**
	 * Returns the cached sync dataset, or releases and replaces it when isCompatible reports a
	 * mismatch. For example, switching from MPR_AVERAGE to a 3D filter moves the component count
	 * from 1 to 3.
	 */
	private VolumeImageManager getSyncDataset() {
		if (syncDataset == null) {
			syncDataset = new FoviaSyncDataset(this);
		} else if (!syncDataset.isCompatible()) {
			syncDataset.release();
			syncDataset = new FoviaSyncDataset(this);
		}

		return syncDataset;
	}

	@Override
	public void dispose() {
		// Releasing the sync dataset also closes its renderer, and this happens before the source
		// group is stopped.
		if (syncDataset != null) {
			syncDataset.release();
			syncDataset = null;
		}

		source.getDatasetGroup().stop();
		super.dispose();
	}

	@Override
	public int getImageCount() {
		return getRenderDataset().getNumberOfImages();
	}

	@Override
	public ImageParameters getImageParameters(ImageId imageId) {
		double frameRate = getRenderDataset().getVoxelSpacing()[2];

		return new FoviaImageParameters(SeriesHeaderUtils.getImageGrid(getRenderDataset(), imageId),
				SeriesPixelStats.getPixelValueRangeInfo(getSeriesHeader(), imageId), frameRate, this);
	}

	@Override
	public VolumeImageBuffer getImageBuffer(ImageId imageId) {
		VolumeImageBuffer buffer = getSyncDataset().getBuffer(imageId);
		SliceState loadResult = source.getLoadResult();

		// Load statistics are copied only once the source reports a result; until then the buffer
		// keeps its own statistics.
		if (loadResult != null) {
			buffer.getStatistics().copyFrom(loadResult);
		}

		return buffer;
	}

	@Override
	public void dumpDebugInfo(PrintStream out, int indent) {
	}

	public ResliceSeriesHeader getRenderDataset() {
		return (ResliceSeriesHeader) getSeriesHeader();
	}

	/**
	 * Tracks the changes of the render settings (orientation, centre, spacing) of this reslice.
	 */
	public StateTracker getStateTracker() {
		return getRenderDataset().getStateTracker();
	}

	public double getSlabThickness() {
		return getRenderDataset().getSliceSpacing();
	}

	/**
	 * Builds the reslice header with the source range shifted by its Fovia pixel shift, then loads
	 * it through a FoviaDatasetFactory. The loaded dataset is therefore a FoviaDataset and the
	 * cast holds.
	 */
	public static FoviaDataset create(SeriesSet seriesSet, FoviaSourceDataset source, String seriesId, String description, AbstractSeries series) {
		ResliceSeriesHeader seriesHeader = new ResliceSeriesHeader(source, seriesId, description, source
				.getShiftedRange(source.getFoviaPixelShift()), source.getPixelToNormalizedTransform());

		return (FoviaDataset) AbstractSeriesDataset.loadDataset(seriesSet, new DelegatingSeriesDataset(seriesHeader,
				source.getDatasetGroup(), new FoviaDatasetFactory(source)), series);
	}

	public FoviaSourceDataset getSource() {
		return source;
	}

	@Override
	public WindowLevelPreset[] getWindowLevelPresets(ImageId id) {
		// Presets come from the source series and all of its image ids; the id argument is not
		// used.
		return WindowLevelResolver.buildPresets(source.getSeriesHeader(), source.getImageIds());
	}

	public void setFilterType(FilterType type) {
		filterType = type;
		// Both 3D filters turn on RGB output; every other filter turns it off.
		getRenderDataset().setRgbOutput(isViewing3D());
		// Listeners request buffers again, and the changed filter makes the current sync dataset
		// incompatible, so it is rebuilt.
		getEventDispatcher().fireImageUpdated(new ImageUpdateEvent());
	}

	final FilterType getFilterType() {
		return filterType;
	}

	public VolumeRenderDataProvider createDataProvider() {
		return new FoviaVolumeDataProvider(this);
	}

	/**
	 * Gives 3 components for RGB 3D rendering and 1 otherwise; FoviaImageParameters and
	 * FoviaSyncDataset read this value.
	 */
	int getNumberOfComponents() {
		return isViewing3D() ? 3 : 1;
	}

	private boolean isViewing3D() {
		return getFilterType() == FilterType.VIEW3D_PARALLEL || getFilterType() == FilterType.VIEW3D_PERSPECTIVE;
	}

	public void setTransferFunction(View3DTransferFunction transferFucntion) {
		// A copy is stored so later edits to the caller's object do not change the render; the
		// argument must not be null.
		this.transferFunction = transferFucntion.copy();
		getEventDispatcher().fireImageUpdated(new ImageUpdateEvent());
	}

	public void scaleTransferFunction(double minX, double maxX) {
		// Modifies the stored function in place; setTransferFunction must have been called first,
		// or this throws a NullPointerException.
		transferFunction.scaleTransferFunction(minX, maxX);
		getEventDispatcher().fireImageUpdated(new ImageUpdateEvent());
	}

	@Override
	public WindowLevel getWindowLevel(ImageId imageId) {
		// A tabular VOI LUT on the image takes precedence; otherwise the median DICOM window over
		// all image ids is used.
		WindowLevel wl = WindowLevelUtils.getTabularVoiLutWindowLevel(getSeriesHeader().getValueAccessor(imageId));

		if (wl != null) {
			return wl;
		} else {
			if (windowLevel == null) {
				windowLevel = WindowLevelUtils
						.computeMedianDicomWindowLevel(SeriesHeaderUtils.createDicomValueAccessors(
								getSeriesHeader(), getImageIds()));
			}

			return windowLevel;
		}
	}

	public void refresh() {
		((FoviaSyncDataset) getSyncDataset()).flush();
		clearViewed();
	}
}
