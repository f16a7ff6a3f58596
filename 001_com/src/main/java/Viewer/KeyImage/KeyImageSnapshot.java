/*
 * Captures what is needed to redraw one key image later: copied display parameters, copied
 * measurement tools, the referenced image dataset and image id, the panel size and the display
 * shutter. A snapshot can be built from a live viewport, from explicit values, from another
 * snapshot, or from a DICOM key image reference resolved against a SeriesSet. Binding a dataset
 * calls addViewReference on its series, and dispose releases it once, so each snapshot that binds
 * a dataset needs a matching dispose. createSliceDisplay turns the stored state back into a new
 * SliceViewport.
 */
package Viewer.KeyImage;

import MelvaVo.DataSet;
import MelvaVo.Series2;
import MelvaVo.SeriesSet;

import Viewer.Imaging.Dataset.DatasetDefaults;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.SeriesViewDescription;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.imaging.DisplayShutter;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyImageSnapshot {

	private DisplayParameters displayParameters;
	private List measurements;
	private ImageDataset referencedDataset;
	private ImageId imageId;
	private Dimension size;
	private DisplayShutter displayShutter;

	private boolean disposed = false;

	public KeyImageSnapshot(SliceViewport viewport, Dimension size) {
		this(size, viewport.getDatasetView(), viewport.getDisplayParameters(), viewport.getMeasurementTool().getCompletedTools(), viewport.getCurrentImageId());
	}

	public KeyImageSnapshot(Dimension size, ImageDataset dataset, DisplayParameters displayParams, List measurements, ImageId imageId) {
		this.displayParameters = new DisplayParameters(displayParams);
		this.measurements = convertMeasurements(measurements);
		// getDatasetFor may yield null, which leaves the snapshot unbound; getDataset then falls
		// back to the empty dataset, which also supplies the shutter lookup below.
		setReferencedDataset(dataset.getDatasetFor(imageId));
		this.imageId = dataset.normalizeImageId(imageId);
		this.size = new Dimension(size);
		setShutter(getDataset().getSeriesHeader().getImageDisplayShutter(getImageId()));
		// Fills in a missing aspect ratio from the panel size. For example, an 800x600 size gives
		// 800/600 ≈ 1.333. A zero or negative dimension leaves the ratio unset.
		if (displayParameters.getScreenAspectRatio() <= 0 && size.getWidth() > 0 && size.getHeight() > 0) {
			displayParameters.setScreenAspectRatio(size.getWidth() / size.getHeight());
		}
	}

	public KeyImageSnapshot(KeyImageSnapshot other) {
		this.displayParameters = new DisplayParameters(other.displayParameters);
		this.measurements = convertMeasurements(other.measurements);
		// Binding the same dataset again adds a second view reference, so the copy and the
		// original are disposed independently.
		setReferencedDataset(other.referencedDataset);
		this.imageId = other.imageId;
		// Size is null for snapshots built from a DICOM object, and the copy keeps it null.
		if (other.size != null) {
			this.size = new Dimension(other.size);
		}
		setShutter(other.displayShutter);
	}

	public KeyImageSnapshot(SeriesSet seriesSet, DicomObject dicomObject) throws DicomException {
		displayParameters = new DisplayParameters(new ColourmapParameters(65536, 0d, 1d));
		measurements = new ArrayList();
		KeyImageReference reference = new KeyImageReference(dicomObject, true);
		// If the series or image is not loaded, the snapshot keeps the default parameters and the
		// empty measurement list and binds no dataset.
		if (loadFromSource(seriesSet, reference)) {
			boolean disposeOnFailure = true;
			try {
				displayParameters = loadDisplayParameters(reference);
				measurements = loadMeasurements(reference);
				setShutter(reference.getShutter());
				disposeOnFailure = false;
			} finally {
				if (disposeOnFailure) {
					dispose();
				}
			}
		}
	}

	/**
	 * Relies on loadFromSource having set the dataset and imageId; it resolves the reference's
	 * stored parameters through the series header's accessor for that image.
	 */
	private DisplayParameters loadDisplayParameters(KeyImageReference reference) throws DicomException {
		ImageDataset dataset = getDataset();
		ImageId imageId = getImageId();
		return reference.loadParameters(dataset.getSeriesHeader().getValueAccessor(imageId)).getDisplayParameters();
	}

	private List loadMeasurements(KeyImageReference reference) throws DicomException {
		ReferencedImageIdentifier expected = ReferencedImageFactory.toReferencedImage(referencedDataset, imageId);
		ArrayList result = new ArrayList();
		// The visitor appends each created measurement to result, which is returned once apply has
		// walked the reference.
		reference.apply(createReferenceVisitor(expected, result, reference), true);
		return result;
	}

	private KeyImageOperation createReferenceVisitor(ReferencedImageIdentifier expected, List measurementResult, KeyImageReference reference) {
		String expectedSopInstanceUid = expected.getSopInstanceUid();
		return new ReferencedImageVisitor(this, reference, expectedSopInstanceUid, expected, measurementResult);
	}

	public void dispose() {
		// The flag makes repeated calls release the view reference only once. referencedDataset
		// itself is not cleared.
		if (!disposed) {
			disposed = true;
			if (referencedDataset != null) {
				referencedDataset.getSeries().removeViewReference();
			}
		}
	}

	private void setReferencedDataset(ImageDataset newDataset) {
		// Allows one binding per instance. A null argument binds nothing, so a later call is still
		// accepted.
		if (referencedDataset != null) {
			throw new IllegalStateException("ImageSnapshot.setReferencedDataset() called twice");
		}
		if (newDataset == null) {
			return;
		}
		referencedDataset = newDataset;
		referencedDataset.getSeries().addViewReference();
	}

	private List convertMeasurements(List measurements) {
		// Deep copy: each element must be a MeasurementTool and is replaced by its copy(), so the
		// caller's tools are never shared. An empty list gives an empty list.
		List result = new ArrayList(measurements.size());
		for (Iterator iter = measurements.iterator(); iter.hasNext(); ) {
			MeasurementTool measurementTool = (MeasurementTool) iter.next();
			result.add(measurementTool.copy());
		}
		return result;
	}

	private boolean loadFromSource(SeriesSet seriesSet, KeyImageReference reference) throws DicomException {
		String seriesUid = reference.getSeriesUid();

		List referencedImages = reference.getReferencedImages(seriesUid);
		// Only the first referenced image of the series is used. An empty list makes get(0) throw.
		ReferencedImageIdentifier image = (ReferencedImageIdentifier) referencedImages.get(0);
		String sopInstanceUid = image.getSopInstanceUid();
		int frameNumber = image.getFrameNumber();

		final Series2 series = seriesSet.getSeries(seriesUid);
		boolean disposeOnFailure = false;
		try {
			if (series == null || !series.hasDataset()) {
				return false;
			}
			if (!series.containsSopInstance(sopInstanceUid)) {
				return false;
			}
			setReferencedDataset(series.getFrameByUid(sopInstanceUid));
			// From here on, an early return must release the dataset reference just taken, which
			// the finally block does through dispose.
			disposeOnFailure = true;
			imageId = series.getImageId(sopInstanceUid, frameNumber);
			if (imageId == null) {
				return false;
			}
			disposeOnFailure = false;
			return true;
		} finally {
			// Releases one view reference on the looked-up series on every path, including the
			// early returns.
			if (series != null) {
				series.removeViewReference();
			}
			if (disposeOnFailure) {
				dispose();
			}
		}
	}

	public static String readTagString(DicomObject ds) throws DicomException {
		return ds.getS(63);
	}


	/** Same as {@link #getDisplayParameters3()}. */
	public DisplayParameters getDisplayParameters() {
		return getDisplayParameters3();
	}

	/**
	 * Returns the held instance, not a copy, unlike setDisplayParameters, which copies its
	 * argument.
	 */
	public DisplayParameters getDisplayParameters3() {
		return displayParameters;
	}

	/**
	 * Can be zero or negative when neither the parameters nor a positive size supplied a ratio.
	 */
	public double getAspectRatio() {
		return displayParameters.getScreenAspectRatio();
	}

	SliceViewport createSliceDisplay() {
		// Builds a fresh stack with a default view description and starts the viewport at the
		// sorted position of the stored image.
		ViewerStack ds = ViewerStack.create(getDataset(), new SeriesViewDescription());
		ds.getMeasurements().addAll(getImageId(), measurements);
		SliceViewport imageDisplay = new SliceViewport(ds, ds.getSortedImages().getPosition(getImageId()));
		// A known size fixes panel, clip and aspect ratio. Without one, as for DICOM-built
		// snapshots, only the stored ratio is applied.
		if (size != null) {
			imageDisplay.setPanelSize(size);
			imageDisplay.setClipBounds(new Rectangle(0, 0, size.width, size.height));
			imageDisplay.setScreenAspectRatio(size.getWidth() / size.getHeight());
		} else {
			imageDisplay.setScreenAspectRatio(getAspectRatio());
		}
		return imageDisplay;
	}

	/**
	 * Same series as getSeries, typed as Series2; null when no dataset is bound.
	 */
	public Series2 getDatasetHandle() {
		return referencedDataset == null ? null : referencedDataset.getSeries();
	}

	/** The referenced dataset's series, or null while the referenced series is not loaded. */
	public DataSet getSeries() {
		return referencedDataset == null ? null : referencedDataset.getSeries();
	}

	public ImageDataset getDataset() {
		// Callers get the empty default dataset instead of null when nothing is bound.
		return referencedDataset == null ? DatasetDefaults.getEmptyDataset() : referencedDataset;
	}

	public ImageId getImageId() {
		// For example, a DICOM-built snapshot whose series was not loaded has no imageId, so the
		// empty dataset's getImageId3 supplies one.
		if (imageId == null) {
			return getDataset().getImageId3();
		}
		return imageId;
	}

	/**
	 * Returns the live list; setMeasurements copies its argument.
	 */
	public List getMeasurements() {
		return measurements;
	}

	public void setMeasurements(List value) {
		this.measurements = convertMeasurements(value);
	}

	public void setDisplayParameters(DisplayParameters value) {
		displayParameters = new DisplayParameters(value);
	}

	public DisplayShutter getShutter() {
		return displayShutter;
	}

	public void setShutter(DisplayShutter shutter) {
		// Null clears the shutter. Otherwise a copy is stored, with a missing presentation value
		// set to 0.
		if (shutter == null) {
			this.displayShutter = null;
		} else {
			this.displayShutter = new DisplayShutter(shutter);
			if (this.displayShutter.getPresentationValue() == null) {
				this.displayShutter.setPresentationValue(0);
			}
		}
	}

	public Dimension getSize() {
		// Returns a copy, or null when no size was recorded.
		return size == null ? null : new Dimension(size);
	}
}
