/*
 * A remapped view of an XA source series whose slices are served as subtraction images. Each
 * slice's buffer comes from a mask buffer dataset whose DsaSubtractedImage subtracts a chosen mask
 * slice, scaled, and adds back the window centre. create builds the header and id mapping and
 * loads the dataset through DsaDatasetFactory, which calls the constructor. The dialog then
 * changes intensityScale and the mask image id, and each change calls onSourceImageChanged. The
 * result shares the source's dataset group, so starting or stopping streaming affects both.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.AbstractSeriesDataset;
import Viewer.Imaging.Dataset.ImageDatasetFactory;
import Viewer.Imaging.Dataset.DelegatingSeriesDataset;
import Viewer.Imaging.Dataset.ImageDataSource;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageIdMapping;
import Viewer.Imaging.Dataset.RemappedDataset;
import Viewer.Imaging.Dataset.SeriesReader;
import Viewer.Imaging.Dataset.SliceState;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.SliceDisplay.StackPosition;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.LinearTransform1D;
import com.syrobex.lib.imaging.transform.Transform1D;
import com.syrobex.lib.imaging.transform.TransformException;

import java.util.List;

public class DsaDataset extends RemappedDataset {
	private final ImageDataSource maskDataset;
	private ImageId maskImageId;
	/**
	 * Weight of the mask in the subtraction, read directly by DsaSubtractedImage: 1.0 subtracts
	 * the mask fully, 0.0 not at all.
	 */
	double intensityScale = 1.0;
	/**
	 * Source window centre in stored pixel units; it is added back after subtraction, scaled by
	 * intensityScale.
	 */
	int centerValue;
	
	public DsaDataset(SeriesReader sourceA, ImageDataset source, ImageIdMapping mapping) {
		super(sourceA, source, mapping);
		maskDataset = new DsaMaskDatasetFactory(this, this);
		// The mask defaults to the image at stack position 0, matching the dialog's mask slider
		// starting at 1.
		maskImageId = getSliceDisplay().getImageAt(new StackPosition(0));
		centerValue = computeWindowCenter();
	}
	
	/**
	 * Builds a header over the given image ids with a fresh random series UID and the source's
	 * description, then maps its ids onto the source and loads it. The cast relies on loadDataset
	 * returning what DsaDatasetFactory.createDataset builds.
	 */
	public static DsaDataset create(DatasetStore store, ImageDataset source, List imageIds) {
		SingleFrameDataset header = new SingleFrameDataset(source.getSeriesHeader(), Uid.getRandomUid(),
				source.getSeriesHeader().getSeriesDescription(), imageIds);
		ImageIdMapping idMap = buildIndexMap(header);
		ImageDatasetFactory factory = new DsaDatasetFactory(source, idMap);
		
		return (DsaDataset)AbstractSeriesDataset.loadDataset(store, new DelegatingSeriesDataset(header,
				source.getDatasetGroup(), factory), TransientSeriesLocation.INTERNAL);
	}
	
	@Override
	public void dispose() {
		// Releases the mask buffer dataset before the base class disposes of the rest.
		if (maskDataset != null) {
			maskDataset.release();
		}
		super.dispose();
	}
	
	/**
	 * Converts the default window centre from display values back to stored pixel values through
	 * the inverse pixel value transform, falling back to identity when the transform cannot be
	 * read; for example, a transform v - 1024 turns centre 40 into 1064.
	 */
	private int computeWindowCenter() {
		ImageDataset dataset = getSource();
		WindowLevel wl = dataset.getDefaultWindowLevel(dataset.getImageId3());
		Transform1D transform;
		
		try {
			transform = dataset.getImageParameters(dataset.getImageId3()).getPixelValueTransform();
		}
		catch (TransformException e) {
			transform = LinearTransform1D.createIdentityTransform();
		}
		
		return (int)Math.round(transform.inverseTransform(wl.getCentre()));
	}
	
	/**
	 * Unsubtracted pixels of a slice, bypassing the override below; DsaSubtractedImage uses these
	 * as its inputs.
	 */
	VolumeImageBuffer getBaseSlice(ImageId id) {
		return super.getImageBuffer(id);
	}

	/**
	 * Returns the computed subtraction buffer but reports progress, minimum value and loaded flag
	 * from whichever source image is less loaded, so a slice does not look complete before both
	 * inputs are. For example, mask at 0.4 and live at 0.9 reports 0.4; ties use the live image.
	 */
	@Override
	public VolumeImageBuffer getImageBuffer(ImageId id) {
		ImageId sourceImageId = getIndexMap().getTarget(id);
		ImageId maskId = getIndexMap().getTarget(getMaskImageId());
		
		// Report the state of whichever of the two source images is less loaded
		ImageDataset dataset = getSource();
		double newProgress = dataset.getImageProgress(maskId);
		double oldProgress = dataset.getImageProgress(sourceImageId);
		
		if (newProgress < oldProgress) {
			sourceImageId = maskId;
		}
		
		VolumeImageBuffer image = maskDataset.getBuffer(id);
		SliceState statistics = image.getStatistics();
		statistics.setOffset(dataset.getImageProgress(sourceImageId), dataset.getImageMinValue(sourceImageId));
		statistics.setLoaded(dataset.isImageComplete(sourceImageId));
		
		return image;
	}
	
	ImageId getMaskImageId() {
		return maskImageId;
	}
	
	public void setIntensityScale(double scale) {
		intensityScale = scale;
		onSourceImageChanged(null);
	}
	
	public void setMaskImageId(ImageId maskImageId) {
		this.maskImageId = maskImageId;
		onSourceImageChanged(null);
	}
	
	int getCenterValue() {
		return centerValue;
	}
}
