/*
 * One outline slice of a volume of interest: a freehand polygon on one image that adds itself to
 * its VolumeOfInterestMeasurement when built and removes itself on release. computeResults gives
 * this slice's own contribution, area times scaled separation. The reported amount, text, label
 * and closed state all come from the shared volume measurement. copy freezes the current total
 * into a VolumeSnapshotTool.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

public class VolumeRegionTool extends FreehandMeasurementTool {
	private static final int ID_OFFSET_BASE = 100;
	static final int MEASUREMENT_COUNT = 1;
	static final int RESULT_INDEX = 0;
	private final VolumeOfInterestMeasurement regionSource;
	private final double sliceSeparation;

	public VolumeRegionTool(ImageDataset data, ImageId imageId, VolumeOfInterestMeasurement regionSource, double separation, List polygon) {
		super(data, imageId, polygon);
		this.sliceSeparation = separation;
		this.regionSource = regionSource;
		this.regionSource.addItem(this);
		// Calls the superclass version explicitly, because this class overrides setResultValue
		// with an empty body; it passes the volume number.
		super.setResultValue(regionSource.volumeNumber());
	}

	public VolumeRegionTool(ImageDataset imageDataset, ImageId imageId, VolumeOfInterestMeasurement regionSource, double separation, Coordinate4D anchor, List polygon) {
		super(imageDataset, imageId, anchor, polygon);
		this.sliceSeparation = separation;
		this.regionSource = regionSource;
		this.regionSource.addItem(this);
		super.setResultValue(regionSource.volumeNumber());
	}

	public VolumeOfInterestMeasurement getVolumeRegion() {
		return this.regionSource;
	}

	/** Same as {@link #getImageId()}: the image this outline of the volume is drawn on. */
	public ImageId getRegion() {
		return this.getImageId();
	}

	public double computeResults() {
		// Superclass polygon area times slice separation divided by 10; for example, area 200 with
		// separation 5 gives 100.
		return this.getAreaValue() * (this.sliceSeparation / 10.000D);
	}

	public double getRegionArea() {
		// Returns the slice separation; copy passes it on as the snapshot's slice separation.
		return sliceSeparation;
	}

	private double getAreaValue() {
		// Goes to the superclass amount, bypassing this class's override, which returns the whole
		// volume's total.
		return super.getResultAmount(RESULT_INDEX);
	}

	@Override
	void setOwner(ToolManager manager) {
		super.setOwner(manager);
		// Also registers the shared volume measurement in the new manager's store.
		manager.getToolStore().addGlobal(this.regionSource);
	}

	@Override
	protected MeasurementText getTextElement() {
		return this.regionSource.getRoi();
	}

	@Override
	protected boolean isClosed() {
		// The outline counts as closed only while its volume measurement is highlighted, a flag
		// RegionConfigClosure sets from the panel's isMoving.
		return this.regionSource.isHighlighted();
	}

	@Override
	public String getResultText() {
		return this.regionSource.getResultText();
	}

	@Override
	public int getPreviewCount() {
		int number = this.volumeNumber();
		return toIdOffset(number);
	}

	static int toIdOffset(int number) {
		// Preview id derived from the volume number; for example, volume 3 gives 103.
		return ID_OFFSET_BASE + number;
	}

	@Override
	protected void setResultValue(int index) {
	}

	@Override
	public int volumeNumber() {
		return this.regionSource.volumeNumber();
	}

	@Override
	public int getMeasurementCount() {
		return MEASUREMENT_COUNT;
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
		// This is the whole volume's total, not this slice's computeResults.
		return this.regionSource.getTotalValue();
	}

	@Override
	public MeasurementTool copy() {
		// The snapshot keeps the volume's total at this moment, plus copies of the polygons and
		// label lines, so later edits to the live volume don't change it.
		return new VolumeSnapshotTool(this.getDataset(), this.getImageId(), this.getAnchorPoint(), this.getPolygonCopies(), this.getTextElement().getLinesCopy(), this.getControlPoint(), this.getResultAmount(RESULT_INDEX), this.getRegionArea(), this.volumeNumber());
	}

	@Override
	public void onRelease() {
		super.onRelease();
		// Detaches from the volume after the superclass release, so the volume no longer counts
		// this outline.
		this.regionSource.removeItem(this);
	}

	@Override
	public String getToolName() {
		return "Volume Region Measurement Tool";
	}
}
