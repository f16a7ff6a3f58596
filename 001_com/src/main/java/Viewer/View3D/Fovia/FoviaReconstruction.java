/*
 * Static helpers that build, find and drive volume reslice views. A volume source dataset is
 * reused from the dataset store or created from the grid group of an image dataset. Reslice
 * datasets (FoviaDataset) are built on that source, shown in viewing-grid partitions, and then
 * reoriented, zoomed, filtered or given a transfer function through their view. Most view methods
 * reach the dataset through getReslice, which casts, so they need a view that shows a reslice.
 * setOrientation, reorient and setZoom end with refreshView, which pushes update events to the
 * view, its grid context and the session.
 */
package Viewer.View3D.Fovia;

import MelvaVo.RegistrationDataFeature;
import MelvaVo.CoordinateTransform;
import MelvaVo.VolumeOfInterestMeasurement;
import MelvaVo.DataSet;
import MelvaVo.DatasetStore;
import MelvaVo.ReformatSourceDataset;
import MelvaVo.OrthoVolumeGeometry;
import MelvaVo.TransientSeriesLocation;
import MelvaVo.ResliceSeriesHeader;
import MelvaVo.ResliceDatasetBuilder;
import MelvaVo.VolumeRenderingFeature;

import StringUtilities.StringCheck;

import Viewer.Event.DatasetEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageGridGroupings;
import Viewer.Imaging.Dataset.ImageUpdateEvent;
import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageLookup;
import Viewer.Imaging.MeasurementTools.MeasurementStore;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.LayoutUtils;
import Viewer.Layout.SeriesViewDescription;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageGridGrouping;
import com.syrobex.lib.imaging.transform.OrientationFilter;
import com.syrobex.lib.imaging.transform.VectorOrientation;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.viewer.advancedvisualization.mpr.MprModeState;
import com.syrobex.viewer.advancedvisualization.mpr.MprModeStateImpl;
import com.syrobex.viewer.datasource.AbstractSeries;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderDataProvider;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.List;
import java.util.Map;

public class FoviaReconstruction
{
	/**
	 * Series labels for the three reconstruction views that createMprMode builds.
	 */
	private static final String AXIAL_RECONSTRUCTION = "AXIAL RECONSTRUCTION";
	private static final String SAGITTAL_RECONSTRUCTION = "SAGITTAL RECONSTRUCTION";
	private static final String CORONAL_RECONSTRUCTION = "CORONAL RECONSTRUCTION";

	/**
	 * Serves both as an absolute tolerance in isNear and as an angle in radians for
	 * PARALLEL_COSINE.
	 */
	private static final float EPSILON = 1e-3f;

	/**
	 * Math.cos(EPSILON) is just below 1.0, so isParallel accepts normals that differ only by an
	 * angle of up to EPSILON radians, such as floating point rounding.
	 */
	private static final double PARALLEL_COSINE = Math.cos(EPSILON);

	/**
	 * Wires the frame into the reslice pipeline: the adapter lets the builder resolve a reslice
	 * back to its original dataset, and the builder goes into a FoviaSliceProvider set as the
	 * stacking session's dataset mode. That way reslice stacks get their slice images from the
	 * builder. The returned builder is the one held by that provider.
	 */
	public static ResliceDatasetBuilder createProvider(ViewingFrame frame)
	{
		FoviaDatasetSource adapter = new FoviaDatasetSource(frame);
		ResliceDatasetBuilder builder =
				new ResliceDatasetBuilder(frame.getSession().getDatasetStore(), adapter);
		FoviaSliceProvider factory = new FoviaSliceProvider(builder);
		frame.getStackingSession().setDatasetMode(factory);
		return builder;
	}

	public static FoviaDataset createReslice(FoviaSourceDataset ds, String instanceUid, String label, DatasetStore datasetStore, AbstractSeries series)
	{
		return FoviaDataset.create(datasetStore, ds, instanceUid, label, series);
	}

	public static FoviaSourceDataset getOrCreateDataset(ImageDataset ds, ImageId imageId, DatasetStore datasetStore, VolumeLoaderManager manager)
	{
		return getOrCreateDatasetForImage(ds, imageId, datasetStore, manager, true);
	}

	/**
	 * Returns null, after logging, when the dataset splits into no grid groups. Otherwise it takes
	 * the group that holds imageId. If ReformatSourceDataset reports an error for that group, it
	 * falls back to the largest group, so a group that cannot be reformatted is never passed on.
	 * scrollToImage plays no part in the result.
	 */
	public static FoviaSourceDataset getOrCreateDatasetForImage(ImageDataset imageDataset, ImageId imageId, DatasetStore datasetStore,
			VolumeLoaderManager manager, boolean scrollToImage)
	{
		ImageGridGrouping grouping = ImageGridGroupings.createGrouping(imageDataset);
		if (grouping.getNumberOfGroups() < 1)
		{
			Log.error("No suitable sub-datasets found for Dataset " + imageDataset);
			return null;
		}

		List group = grouping.getGroupContaining(imageId);

		String error = getGroupDescription(imageDataset, group);
		if (error != null)
		{
			group = grouping.getLargestGroup();
		}

		return findOrCreateDataset(imageDataset, group, datasetStore, manager);
	}

	/**
	 * Returns null when the session has no volume rendering feature handler, so callers must check
	 * before using the loader.
	 */
	public static VolumeLoaderManager getVolumeLoaderManager(ViewerSession session)
	{
		VolumeRenderingFeature manager = getVolumeLoaderService(session);
		if (manager == null)
		{
			return null;
		}
		return manager.getVolumeLoader();
	}

	private static FoviaSourceDataset findOrCreateDataset(ImageDataset ds, List group, DatasetStore datasetStore,
			VolumeLoaderManager manager)
	{
		// The loader manager is set only on a newly created dataset; a dataset found in the store
		// keeps the loader it already has.
		FoviaSourceDataset data = findExistingDataset(ds, group, datasetStore);
		if (data == null)
		{
			data = createDataset(ds, group, datasetStore);
			data.setLoaderManager(manager);
		}
		return data;
	}

	@VisibleForTesting
	public static FoviaSourceDataset createDataset(ImageDataset ds, List group, DatasetStore datasetStore)
	{
		return FoviaSourceDataset.createDataset(datasetStore, Uid.getRandomUid(), ds, group);
	}

	/**
	 * Scans every series in the store and looks only at those whose first frame is a
	 * FoviaSourceDataset. The first one built from the same image dataset and group wins, and it
	 * is refreshed before it is returned. Returns null when none matches.
	 */
	private static FoviaSourceDataset findExistingDataset(ImageDataset imageDataset, List group, DatasetStore datasetStore)
	{
		for (Object item : datasetStore.getAllSeries())
		{
			DataSet series = (DataSet) item;
			ImageDataset candidateParent = series.getFrame(0);

			if (!(candidateParent instanceof FoviaSourceDataset))
			{
				continue;
			}

			FoviaSourceDataset candidate = (FoviaSourceDataset) candidateParent;
			if (candidate.matchesSource(imageDataset, group))
			{
				candidate.refresh();
				return candidate;
			}
		}

		return null;
	}

	/**
	 * Views that do not show a reslice report MPR_AVERAGE instead of failing. For a reslice, the
	 * filter comes from a freshly created data provider.
	 */
	public static VolumeRenderParameters.FilterType getFilterType(ImageView view)
	{
		if (!isReformatView(view))
		{
			return VolumeRenderParameters.FilterType.MPR_AVERAGE;
		}

		FoviaDataset dataset = getReslice(view);
		return dataset.createDataProvider().getFilterType();
	}

	public static void setFilterType(VolumeRenderParameters.FilterType filterType, ImageView view)
	{
		FoviaDataset dataset = getReslice(view);
		dataset.setFilterType(filterType);
	}

	/**
	 * Order matters: the geometry is set first, then the view zoom goes back to 1.0 and the loader
	 * moves to the middle image (121 images gives position 60). The display is then reset and the
	 * rendering refreshed. Only after that is the center location read and sent to the viewing
	 * area, so it comes from the reoriented display.
	 */
	public static void setOrientation(ViewOrientation orientation, ImageView view)
	{
		FoviaDataset dataset = getReslice(view);

		OrthoVolumeGeometry geometry =
				new OrthoVolumeGeometry(dataset.getRenderDataset(), dataset.getSource());
		geometry.setOrientation(orientation);

		view.setZoom(1.0);
		StackPosition p = new StackPosition(view.getDataset().getImageCount() / 2);
		view.getSliceLayout().getLoader().applyMode(p);
		view.getSliceDisplay().reset();

		refreshView(view, true);

		AbsoluteLocation location = view.getSliceDisplay().getCenterLocation();
		ViewingFrame frame = getMainFrame(view);
		frame.getViewingArea().setLocation(view, location);
		view.refresh();
		view.refreshView();
	}

	/**
	 * Does nothing when no registration transform links the two frames of reference. Otherwise it
	 * maps the other dataset's row and column vectors into this dataset's frame and rescales them
	 * to unit spatial length before using them as the reslice's in-plane axes.
	 */
	private static void alignReslice(ViewingFrame frame, AbsoluteLocation location, FoviaDataset dataset, ImageId sourceImageId,
			ImageDataset otherDataset)
	{
		FrameOfReference sourceFrameOfReference = otherDataset.getFrameOfReference();
		FrameOfReference targetFrameOfReference = dataset.getFrameOfReference();

		CoordinateTransform transform = RegistrationDataFeature.findTransform(frame, sourceFrameOfReference, targetFrameOfReference);

		if (transform == null)
		{
			return;
		}

		ImageParameters mprParameters = otherDataset.getImageParameters(sourceImageId);
		ImageGrid mprGrid = mprParameters.getImageGrid();
		Coordinate4D row = mprGrid.getPixelRowVector();
		Coordinate4D column = mprGrid.getImageColumnVector();

		Coordinate4D transformedRow = transform.transformVector(row).normalizeSpatialLength();
		Coordinate4D transformedColumn = transform.transformVector(column).normalizeSpatialLength();

		dataset.getRenderDataset().setRowVector(transformedRow);
		dataset.getRenderDataset().setColumnVector(transformedColumn);
	}

	/**
	 * The orientation is taken from the other dataset's slice normal at the reslice source's
	 * image. Then the view is reset as in setOrientation, but it first scrolls to the given
	 * location. Any failure while scrolling is swallowed so that the reset and refresh still run.
	 * restoreRotation decides whether refreshView also refreshes the rendering.
	 */
	public static void reorient(ImageDataset otherDataset, ImageView view, AbsoluteLocation location, boolean restoreRotation)
	{
		FoviaDataset dataset = getReslice(view);
		ImageId sourceImageId = dataset.getSource().getImageId3();

		ViewOrientation orientation = getOrientation(otherDataset, sourceImageId);
		OrthoVolumeGeometry geometry =
				new OrthoVolumeGeometry(dataset.getRenderDataset(), dataset.getSource());
		geometry.setOrientation(orientation);

		view.setZoom(1.0);
		StackPosition p = new StackPosition(view.getDataset().getImageCount() / 2);
		view.getSliceLayout().getLoader().applyMode(p);

		try
		{
			scrollToLocation(view, location);
		}
		catch (Throwable t)
		{
			// scrolling failures are ignored
		}
		view.getSliceDisplay().reset();

		refreshView(view, restoreRotation);

		AbsoluteLocation newLocation = view.getSliceDisplay().getCenterLocation();
		ViewingFrame frame = getMainFrame(view);
		frame.getViewingArea().setLocation(view, newLocation);
		view.refresh();
		view.refreshView();

		ImageDataset parentDataset = findAlignedDataset(otherDataset, orientation, view.getContext().getViewingArea());
		if (parentDataset != null)
		{
			alignReslice(frame, location, dataset, sourceImageId, parentDataset);
		}
	}

	private static ImageDataset findAlignedDataset(ImageDataset originalDataset, ViewOrientation orientation, ViewingArea viewingArea)
	{
		return null;
	}

	public static ViewOrientation getOrientation(ImageDataset otherDataset, ImageId imageId)
	{
		// Maps the slice normal of the given image to the closest view orientation.
		Coordinate4D normal = otherDataset.getImageParameters(imageId).getNormalVector();
		ViewOrientation orientation = ViewOrientation.getViewOrientationFromSliceNormal(normal);
		return orientation;
	}

	/**
	 * Leaves the stack alone when the location maps to a position outside the sorted images, or
	 * when the loader is already at that position.
	 */
	public static void scrollToLocation(ImageView view, AbsoluteLocation location)
	{
		ViewerStack stack = view.getSliceLayout();

		// The current image id is passed as a hint, and ACCEPT_ALL means no plane orientation is
		// ruled out.
		StackPosition p =
				ImageLookup.findStackPosition(view.getDataset(), stack.getSortedImages(), location, view.getCurrentImageId(),
						OrientationFilter.ACCEPT_ALL);
		if (!stack.getSortedImages().contains(p))
		{
			return;
		}

		if (stack.getLoader().getMode().equals(p))
		{
			return;
		}

		// The stack is made active before the loader moves, and the grid context is refreshed
		// afterwards so the new position is shown.
		stack.setActive(true);
		stack.getLoader().applyMode(p);
		view.getContext().refresh();
	}

	/**
	 * The zoom is stored as the render dataset's slice spacing. A value within EPSILON of the
	 * current spacing (2.0 against 2.0005) is ignored, so no refresh is triggered.
	 */
	public static void setZoom(double zoom, ImageView view)
	{
		FoviaDataset dataset = getReslice(view);
		if (isNear(zoom, dataset.getRenderDataset().getSliceSpacing()))
		{
			return;
		}
		dataset.getRenderDataset().setSliceSpacing(zoom);

		refreshView(view, true);
	}

	public static double getZoom(ImageView view)
	{
		FoviaDataset dataset = getReslice(view);
		return dataset.getRenderDataset().getSliceSpacing();
	}

	public static double getRotation(ImageView view)
	{
		FoviaDataset dataset = getReslice(view);
		OrthoVolumeGeometry geometry = new OrthoVolumeGeometry(dataset.getRenderDataset(), dataset.getSource());
		return geometry.getSliceThickness();
	}

	/**
	 * A transfer function needs a VIEW3D filter, so any other filter, such as MPR_AVERAGE, is
	 * switched to VIEW3D_PARALLEL first. VIEW3D_PERSPECTIVE is kept.
	 */
	public static void setTransferFunction(View3DTransferFunction tf, ImageView view)
	{
		FoviaDataset dataset = getReslice(view);
		FilterType filterType = dataset.createDataProvider().getFilterType();

		if (filterType != FilterType.VIEW3D_PARALLEL && filterType != FilterType.VIEW3D_PERSPECTIVE)
		{
			dataset.setFilterType(FilterType.VIEW3D_PARALLEL);
		}

		dataset.setTransferFunction(tf);
	}

	/**
	 * Shows the given reslice in mainPartition as the overview. Axial, sagittal and coronal
	 * reconstructions of its source volume go into the partitions passed as mprPartition,
	 * horizontalPartitions and verticalPartitions. The overview is then centered on the world
	 * midpoint of its current image and selected.
	 */
	public static MprModeState createMprMode(FoviaDataset sourceDataset, int verticalPartitions, int horizontalPartitions,
			int mprPartition, int mainPartition, ViewingFrame frame)
	{
		FoviaSourceDataset foviaSourceDataset = sourceDataset.getSource();

		DatasetStore datasetStore = frame.getSession().getDatasetStore();
		ImageView overview = createGridView(sourceDataset, mainPartition, false, true, frame);
		ImageView axial = createReconstructionView(frame, mprPartition, foviaSourceDataset, AXIAL_RECONSTRUCTION, ViewOrientation.AXIAL,
				datasetStore);
		ImageView sagittal = createReconstructionView(frame, horizontalPartitions, foviaSourceDataset, SAGITTAL_RECONSTRUCTION,
				ViewOrientation.SAGITTAL, datasetStore);
		ImageView coronal = createReconstructionView(frame, verticalPartitions, foviaSourceDataset, CORONAL_RECONSTRUCTION,
				ViewOrientation.CORONAL, datasetStore);

		ImageParameters params = overview.getSliceDisplay().getImageParameters();
		AbsoluteLocation center = new AbsoluteLocation(params.getFrameOfReference(), params.getMidpointWorld());
		overview.getContext().getViewingArea().setLocation(overview, center);

		frame.getViewingArea().selectView(overview.getContext().getGridIndex());

		return new MprModeStateImpl(axial, sagittal, coronal, overview);
	}

	/**
	 * Fills the same four partitions with the default dataset and a bare layout, applying no
	 * display defaults. No reslices are created here.
	 */
	public static MprModeState createMprModeFromArea(ViewingArea viewingArea, int verticalPartitions, int horizontalPartitions,
			int mprPartition, int mainPartition)
	{
		ImageView overview = createAreaView(viewingArea, mainPartition);
		ImageView axial = createAreaView(viewingArea, mprPartition);
		ImageView sagittal = createAreaView(viewingArea, horizontalPartitions);
		ImageView coronal = createAreaView(viewingArea, verticalPartitions);

		viewingArea.selectView(overview.getContext().getGridIndex());

		return new MprModeStateImpl(axial, sagittal, coronal, overview);
	}

	/**
	 * Each reconstruction is a new INTERNAL reslice with a random UID on the shared source. Its
	 * view is oriented and set to MPR_AVERAGE before the dataset's state tracker is reset.
	 */
	private static ImageView createReconstructionView(ViewingFrame frame, int mprPartition, FoviaSourceDataset foviaSourceDataset,
			String description, ViewOrientation axial, DatasetStore datasetStore)
	{
		FoviaDataset dataset = createReslice(foviaSourceDataset, Uid.getRandomUid(), description, datasetStore, TransientSeriesLocation.INTERNAL);
		ImageView view = createGridView(dataset, mprPartition, false, true, frame);

		FoviaReconstruction.setOrientation(axial, view);
		FoviaReconstruction.setFilterType(FilterType.MPR_AVERAGE, view);
		dataset.getStateTracker().reset();

		return view;
	}

	private static ImageView createAreaView(ViewingArea viewingArea, int partitionIndex)
	{
		ViewingFrame frame = (ViewingFrame) viewingArea.getFrame();
		return createGridViewWithLayout(DatasetDefaults.getDefaultDataset(), partitionIndex, false, false, frame, new SeriesViewDescription());
	}

	/**
	 * The layout options are derived from the series modality and image count before the series is
	 * displayed.
	 */
	public static ImageView createGridView(ImageDataset dataset, int partition, boolean subset, boolean setDefaults, ViewingFrame frame)
	{
		SeriesViewDescription layout = LayoutUtils.createLayoutOptions(frame, partition,
				dataset.getSeries().getModality(),
				dataset.getSeries().getNumberOfImages());
		return createGridViewWithLayout(dataset, partition, subset, setDefaults, frame, layout);
	}

	/**
	 * Displays the series in the partition with no persistent image id. It then takes the first
	 * image view of that partition's series view, so the caller gets the view just created. The
	 * series is also added to the stacking session.
	 */
	private static ImageView createGridViewWithLayout(ImageDataset dataset, int partition, boolean subset, boolean setDefaults, ViewingFrame frame,
			SeriesViewDescription layout)
	{
		ViewingArea viewingArea = frame.getViewingArea();
		LayoutUtils.displayImage(frame, partition, dataset.getSeries(),
				dataset.getIndex(), PersistentImageId.NOT_USED, layout, ViewingGridElementContext.SYSTEM);
		ImageView view = viewingArea.getSeriesViewAt(partition).getImageView(0);

		if (setDefaults)
		{
			view.getSliceDisplay().getDefaults().applyDefaults();
		}

		frame.getStackingSession().addDataItem(dataset.getSeries());

		return view;
	}

	/**
	 * Throws ClassCastException when the view's dataset is not a FoviaDataset, which is why
	 * callers check isReformatView first where that can happen.
	 */
	private static FoviaDataset getReslice(ImageView view)
	{
		return (FoviaDataset) view.getDataset();
	}

	private static String getGroupDescription(ImageDataset imageDataset, List group)
	{
		return ReformatSourceDataset.getReformatError(imageDataset, group);
	}

	public static VolumeRenderingFeature getVolumeLoaderService(ViewerSession session)
	{
		return (VolumeRenderingFeature) session.findFeatureHandler(VolumeRenderingFeature.class);
	}

	/**
	 * When updateRendering is true, the view is told before the reslice re-renders. An image
	 * update event then goes to the display's dataset view, the view and its grid context are
	 * refreshed, and a DatasetEvent carrying the series key goes to the session.
	 */
	public static void refreshView(ImageView view, boolean updateRendering)
	{
		if (updateRendering)
		{
			view.notifyBeforePaint();
			getReslice(view).refresh();
		}

		ImageDataset dataset = view.getSliceDisplay().getDatasetView();
		dataset.getEventDispatcher().fireEvent(new ImageUpdateEvent());
		view.refresh();
		view.getContext().refresh();

		view.getMainframe().getSession().fireEvent(new DatasetEvent(dataset.getSeriesKey()));
	}

	private static boolean isNear(double a, double b)
	{
		// Strict comparison: a difference of exactly EPSILON does not count as near.
		return Math.abs(a - b) < EPSILON;
	}

	public static boolean isView3DFilter(FilterType filterType)
	{
		return filterType.equals(FilterType.VIEW3D_PERSPECTIVE) || filterType.equals(FilterType.VIEW3D_PARALLEL);
	}

	/**
	 * Throws IllegalStateException for anything that is not a reslice. For a reslice, it is true
	 * only when the current filter is VIEW3D_PARALLEL or VIEW3D_PERSPECTIVE.
	 */
	public static boolean isReformatted(ImageDataset dataset)
	{
		if (!isReslice(dataset))
		{
			throw new IllegalStateException("Dataset is not reformatted");
		}
		FilterType filterType = ((FoviaDataset) dataset).createDataProvider().getFilterType();
		return isView3DFilter(filterType);
	}

	/**
	 * Safe counterpart of isReformatted for views: it returns false instead of throwing when the
	 * view does not show a reslice.
	 */
	public static boolean isReformattedView(ImageView view)
	{
		if (!isReformatView(view))
		{
			return false;
		}

		return isReformatted(getReslice(view));
	}

	public static boolean isReformatView(ImageView view)
	{

		ImageDataset dataset = view.getDataset();
		return isReslice(dataset);
	}

	public static boolean isReslice(ImageDataset dataset)
	{
		return dataset instanceof FoviaDataset;
	}

	public static ViewingFrame getMainFrame(ImageView view)
	{
		return (ViewingFrame) view.getContext().getViewingArea().getFrame();
	}

	/**
	 * Copies zoom, pan, flips, rotation and window level; of the colourmap parameters, only the
	 * invert flag is copied.
	 */
	public static void copyDisplayParameters(DisplayParameters srcParameters,
			DisplayParameters dstParameters)
	{
		dstParameters.setRelativeZoomFactor(srcParameters.getRelativeZoomFactor());
		dstParameters.setPan(srcParameters.getPanX(), srcParameters.getPanY());
		dstParameters.setFlipX(srcParameters.getFlipX());
		dstParameters.setFlipY(srcParameters.getFlipY());
		dstParameters.setRotationAngle(srcParameters.getRotationAngle());
		dstParameters.setWindowLevel(srcParameters.getWindowLevel());
		dstParameters.getColourmapParameters().setInvert(srcParameters.getColourmapParameters().isInverted());
	}

	/**
	 * Duplicates a reslice view into a new reslice dataset built on the same
	 * source.
	 *
	 * @param view
	 *            the view to duplicate
	 */
	public static void duplicateReslice(ImageView view)
	{
		FoviaDataset dataset = getReslice(view);
		ViewingFrame frame = (ViewingFrame) view.getContext().getViewingArea().getFrame();

		// The copy is built on the same source volume but gets a random UID and the
		// INTERNAL_VISIBLE location.
		FoviaDataset newDataset = FoviaDataset.create(frame.getSession().getDatasetStore(), dataset.getSource(),
				Uid.getRandomUid(), "CUSTOM RECONSTRUCTION", TransientSeriesLocation.INTERNAL_VISIBLE);
		copySettings(dataset, newDataset);

		// The copy is shown in the original view's grid element only long enough to reach its
		// view. That view receives the display parameters and every measurement of the original
		// stack before the original dataset is restored.
		int index = view.getContext().getGridIndex();
		createGridView(newDataset, index, false, true, frame);
		ImageView newView = frame.getViewingArea().getSeriesViewAt(index).getImageView(0);

		copyDisplayParameters(view.getDisplayParameters(),
				newView.getSliceDisplay().getDisplayParameters());
		MeasurementStore store = view.getSliceLayout().getMeasurements();
		newView.getSliceLayout().getMeasurements().addAllFrom(store);

		FoviaReconstruction.registerReslice(frame, newDataset);
		newDataset.getStateTracker().reset();

		// put the original dataset back into the grid element
		createGridView(dataset, index, false, true, frame);
	}

	/**
	 * Copies measurements from a stack on the source volume into a reslice stack. Nothing is
	 * copied, and a warning is logged, when checkCompatibility finds a problem. Only images that
	 * belong to the source volume are mapped. Each one is matched through its world midpoint to
	 * the reslice image whose plane is parallel to the source normal at the center image.
	 */
	public static void copyTools(ViewerStack sourceStack, ViewerStack destinationStack)
	{
		FoviaDataset destinationDataset = (FoviaDataset) destinationStack.getDataset();
		FoviaSourceDataset sourceDataset = destinationDataset.getSource();
		String warning = checkCompatibility(destinationDataset, sourceDataset);
		if (!StringCheck.isStringBlank(warning))
		{
			DebugManager.getDefault().printWarning("Cannot copy tools to Fovia reslice dataset because " + warning);
			return;
		}

		MeasurementStore sourceMeasurements = sourceStack.getMeasurements();
		MeasurementStore destinationMeasurements = destinationStack.getMeasurements();

		List<ImageId> imagesWithMeasurements = sourceMeasurements.getImageIdsWithMeasurements();
		List<ImageId> reslicesWithMeasurements = Lists.newArrayList();
		for (ImageId imageId : imagesWithMeasurements)
		{
			if (sourceDataset.containsImage(imageId))
			{
				reslicesWithMeasurements.add(imageId);
			}
		}

		Coordinate4D normal =
				sourceDataset.getImageParameters(sourceDataset.getCenterIndex()).getNormalVector();
		com.syrobex.lib.imaging.transform.OrientationFilter orientationFilter =
				createOrientationFilter(normal);

		Map<ImageId, ImageId> imageMap = Maps.newHashMap();
		for (ImageId imageId : reslicesWithMeasurements)
		{
			ImageParameters parameters = sourceStack.getDataset().getImageParameters(imageId);
			AbsoluteLocation location =
					new AbsoluteLocation(parameters.getFrameOfReference(), parameters.getMidpointWorld());

			StackPosition position = ImageLookup.findStackPosition(destinationDataset, destinationStack
					.getSortedImages(), location, null, orientationFilter);
			// A negative index means the midpoint matched no reslice image; this throws instead of
			// dropping the measurements.
			if (position.getIndex() < 0)
			{
				throw new IllegalStateException("Attempting to copy tools from image: " + imageId
						+ " which does not exist in reslice subset");
			}
			ImageId sortedImageId =
					destinationStack.getSortedImages().imageIdAt(position);
			imageMap.put(imageId, sortedImageId);
		}

		for (ImageId sourceImageId : imageMap.keySet())
		{
			ImageId targetImageId = imageMap.get(sourceImageId);
			List<MeasurementTool> measurements = sourceMeasurements.get(sourceImageId, false);
			// Each tool is copied with copy(), so the two stacks never share tool objects.
			for (MeasurementTool tool : measurements)
			{
				destinationMeasurements.add(targetImageId, tool.copy());
			}
		}

		for (Object global : sourceMeasurements.getGlobalMeasurements())
		{
			MeasurementTool tool = (MeasurementTool) global;
			// Global measurements are copied too, except volume-of-interest measurements.
			if (!(tool instanceof VolumeOfInterestMeasurement))
			{
				destinationMeasurements.addGlobal(tool.copy());
			}
		}
	}

	private static com.syrobex.lib.imaging.transform.OrientationFilter createOrientationFilter(
			Coordinate4D normal)
	{
		return new FoviaOrientationFilter(normal);
	}

	/**
	 * check if the reslice dataset can have tools from the source ImageView copied into it
	 *
	 * @return null if no problem with compatibility, the warning otherwise
	 */
	private static String checkCompatibility(FoviaDataset destinationDataset, FoviaSourceDataset sourceDataset)
	{
		if (destinationDataset.getImageCount() != sourceDataset.getImageCount())
		{
			return "the number of images in source dataset and reslice dataset do not match";
		}

		if (destinationDataset.getSlabThickness() != 0)
		{
			return "the fovia reslice has a thickness greater than 0";
		}

		ImageId image1 = destinationDataset.getFirstImageId();
		ImageId image2 = sourceDataset.getFirstImageId();
		Coordinate4D normal1 = destinationDataset.getImageParameters(image1).getNormalVector();
		Coordinate4D normal2 = sourceDataset.getImageParameters(image2).getNormalVector();
		if (!isParallel(normal1, normal2))
		{
			return "the image planes are not parallel";
		}

		return null;
	}

	/**
	 * Package-private so FoviaOrientationFilter uses the same tolerance.
	 */
	static boolean isParallel(Coordinate4D v1, Coordinate4D v2)
	{
		return VectorOrientation.isParallel(PARALLEL_COSINE, v1, v2);
	}

	/**
	 * The zoom factor is used as the geometry spacing. A transfer function is copied only for
	 * the VIEW3D filters, PARALLEL and PERSPECTIVE.
	 */
	private static void copySettings(FoviaDataset source, FoviaDataset target)
	{
		VolumeRenderDataProvider sourceModel = source.createDataProvider();

		ResliceSeriesHeader srcDataset = source.getRenderDataset();
		ResliceSeriesHeader dstDataset = target.getRenderDataset();

		// The geometry writes into the target's render dataset but uses the source reslice's
		// volume. It copies the in-plane axes and the slice spacing.
		OrthoVolumeGeometry geometry = new OrthoVolumeGeometry(dstDataset, source.getSource());
		geometry.setInPlaneAxes(srcDataset.getRowVector(), srcDataset.getColumnVector());
		geometry.setSpacing(srcDataset.getSliceSpacing());

		target.setFilterType(sourceModel.getFilterType());
		if (isView3DFilter(sourceModel.getFilterType()))
		{
			// The transfer function is copied, so later changes to one reslice do not reach the
			// other.
			target.setTransferFunction(sourceModel.getTransferFunction().copy());
		}
	}

	public static FrameOfReference getFrameOfReference(ImageView imageView)
	{
		ImageParameters parameters = imageView.getSliceDisplay().getImageParameters();
		return parameters.getFrameOfReference();
	}

	/**
	 * Groups the reslice series (its own series UID) right after its source series (the source's series UID).
	 */
	public static void registerReslice(ViewingFrame frame, FoviaDataset dataset)
	{
		frame.getFrameHelper().addGrouping(dataset.getSource().getSeriesInstanceUid2(), dataset.getSeriesHeader().getSeriesInstanceUid());
	}

	public static void discardReslice(ViewingFrame frame, FoviaDataset dataset)
	{
	}
}
