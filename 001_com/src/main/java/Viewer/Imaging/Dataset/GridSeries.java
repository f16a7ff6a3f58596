/*
 * Builds an image series in which each image carries a spatial grid, kept both in a per-image map
 * and in a voxel-to-world transform builder. createSeries sorts the ids with the dataset image
 * comparator, turns each into a grid from the series header and registers it. refresh then
 * replaces the slice display's image list with the builder's sorted order. Calibration and
 * completeness answers come either from the builder or from checking every stored grid, and dump
 * prints them as text.
 */
package Viewer.Imaging.Dataset;

import StringUtilities.StringPad;

import Viewer.Imaging.SliceDisplay.ImageStack;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetImageComparator;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.imaging.transform.ImageGrid;
import com.syrobex.lib.imaging.transform.ImageSorter;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransform;
import com.syrobex.lib.imaging.transform.VoxelToWorldTransformBuilder;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GridSeries extends ImageSeries {
	/**
	 * Keyed by image id; holds one grid per image, the first one registered for that id.
	 */
	private final Map gridsByImage = new HashMap();
	private final VoxelToWorldTransformBuilder transformBuilder;

	public GridSeries(ImageSorter sorter) {
		super(new ImageStack());
		transformBuilder = new VoxelToWorldTransformBuilder(sorter);
	}

	public static ImageSeries createSeries(SeriesHeader header, List ids) {
		ArrayList sortedIds = new ArrayList(ids);
		Collections.sort(sortedIds, new DatasetImageComparator(header));
		ImageSorter sorter = new ImageGridSorter(header);
		GridSeries series = new GridSeries(sorter);
		series.addGrids(header, sortedIds);
		return series;
	}

	private void addGrids(SeriesHeader header, List sortedIds) {
		for (int i = 0; i < sortedIds.size(); i++) {
			ImageId imageId = (ImageId)sortedIds.get(i);
			ImageGrid grid = SeriesHeaderUtils.getImageGrid(header, imageId);
			setImageGrid(grid);
		}
	}

	@Override
	public void setImageGrid(ImageGrid grid) {
		// A grid whose image id is already present is ignored, so the builder and the slice
		// display never receive the same image twice.
		if (gridsByImage.containsKey(grid.getImageId())) {
			return;
		}
		gridsByImage.put(grid.getImageId(), grid);
		transformBuilder.addImageGrid(grid);
		getSliceDisplay().addImage(grid.getImageId());
	}

	@Override
	public void refresh() {
		getSliceDisplay().setImages(transformBuilder.getSortedImageIds());
	}

	@Override
	public void dump(PrintStream stream, int level) {
		String indentSpaces = StringPad.getIndentSpaces(level);
		stream.println(indentSpaces + this);
		// Space indexing is reported when the transform builder indexes images in space; otherwise
		// the images are described as indexed across time.
		String indexMode = isReady() ? "space" : "time";
		stream.println(indentSpaces + "Image indexing is done across " + indexMode);
		if (isComplete()) {
			stream.println(indentSpaces + "Spatial coordinates are fully calibrated (3D)");
		} else if (allCalibrated()) {
			stream.println(indentSpaces + "Spatial coordinates only calibrated for in-plane distance measurements");
		} else {
			stream.println(indentSpaces + "Spatial coordinates not calibrated for any measurements");
		}

		stream.println(indentSpaces + "All plane orientations are " + (allOrientationsKnown() ? "known" : "not known"));
		transformBuilder.dump(stream, level + 1);
	}

	private boolean allOrientationsKnown() {
		// With no grids, this and the two checks below return true, so an empty series counts as
		// complete.
		for (Iterator it = gridsByImage.values().iterator(); it.hasNext();) {
			ImageGrid grid = (ImageGrid) it.next();
			if (!grid.isOrientationKnown())
				return false;
		}
		return true;
	}

	private boolean allCalibrated() {
		for (Iterator it = gridsByImage.values().iterator(); it.hasNext();) {
			ImageGrid grid = (ImageGrid) it.next();
			if (!grid.isCalibrated())
				return false;
		}
		return true;
	}

	private boolean isFullyCalibrated() {
		for (Iterator it = gridsByImage.values().iterator(); it.hasNext();) {
			ImageGrid grid = (ImageGrid) it.next();
			// A grid counts only if it is calibrated and both its orientation and its position are
			// known; one failing grid makes the whole series incomplete.
			if (!grid.isCalibrated() || !grid.isOrientationKnown() || !grid.isPositionKnown()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public VoxelToWorldTransform getVoxelToWorld() {
		return transformBuilder.getTransform();
	}

	@Override
	public ImageGrid getImageGrid(ImageId imageId) {
		return (ImageGrid) gridsByImage.get(imageId);
	}

	@Override
	public double getScale(ImageId imageId) {
		// Taken from the transform the builder currently produces, so it reflects all grids
		// registered so far.
		return getVoxelToWorld().getSliceSeparation(imageId);
	}

	@Override
	public boolean isComplete() {
		return isFullyCalibrated();
	}

	@Override
	protected boolean isReady() {
		return transformBuilder.isSpaceIndexed();
	}

	@Override
	public boolean isCalibrated() {
		return transformBuilder.isOrthogonalSystem();
	}
}
