/*
 * Frozen record of a volume outline. It holds the polygon, label lines, control point, volume
 * total, slice separation and volume number given at construction, and reports that fixed volume
 * instead of asking a live measurement. copy clones it through the private constructor and keeps
 * the frozen values.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

public class VolumeSnapshotTool extends FreehandMeasurementTool {
	private final double volume;
	private final double sliceSeparation;

	VolumeSnapshotTool(ImageDataset dataset, ImageId imageId, Coordinate4D anchor, List polygon, String[] label, Coordinate4D originPoint, double volume, double sliceSeparation, int volumeNum) {
		super(dataset, imageId, anchor, polygon);
		this.volume = volume;
		this.sliceSeparation = sliceSeparation;
		// Calls the superclass version explicitly, because the override below ignores its
		// argument.
		super.setResultValue(volumeNum);
		this.setText(label);
		this.setControlPoint(originPoint);
	}

	private VolumeSnapshotTool(VolumeSnapshotTool other) {
		super(other);
		this.volume = other.volume;
		this.sliceSeparation = other.sliceSeparation;
	}

	public double getSliceSpacing() {
		return this.sliceSeparation;
	}

	/** Same as {@link #volumeNumber()}: the volume of interest the snapshot was taken of. */
	public int getVolumeIndex() {
		return this.volumeNumber();
	}

	@Override
	public MeasurementTool copy() {
		return new VolumeSnapshotTool(this);
	}

	@Override
	protected void setResultValue(@SuppressWarnings("UnusedParameters") int index) {
	}

	@Override
	public int getPreviewCount() {
		int volumeNumber = this.volumeNumber();
		// Uses the same id scheme as VolumeRegionTool, so a snapshot and the live outline of the
		// same volume get the same preview id.
		return VolumeRegionTool.toIdOffset(volumeNumber);
	}

	@Override
	public String getResultText() {
		// The label is derived from the volume number alone.
		return VolumeOfInterestMeasurement.formatLabel(this.volumeNumber());
	}

	@Override
	public int getMeasurementCount() {
		return VolumeRegionTool.MEASUREMENT_COUNT;
	}

	@Override
	public String getResultLabel(int index) {
		this.checkResultIndex(index);
		return "Volume";
	}

	@Override
	public String getResultUnit(int index) {
		this.checkResultIndex(index);
		return this.isCalibrated() ? "cubic cm" : "cubic pixels";
	}

	@Override
	public double getResultAmount(int index) {
		this.checkResultIndex(index);
		return this.volume;
	}

	@Override
	public String getToolName() {
		return "Volume Snapshot Tool";
	}
}
