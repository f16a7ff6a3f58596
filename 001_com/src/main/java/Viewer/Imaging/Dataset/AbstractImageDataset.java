/*
 * Base for image datasets whose image count comes from a buffer configuration and whose image
 * parameters are built from the dataset geometry. The constructor stores the configuration, lets
 * the sub-class build its image source through initialize, and only then refreshes the geometry.
 * Image parameters combine the geometry's grid and scale for one image with the pixel value range
 * info read from the series header. Because initialize runs inside this constructor, it runs
 * before any sub-class field initializer or constructor body.
 */
package Viewer.Imaging.Dataset;

import FileUtilities.DirectoryLock;

import StringUtilities.StringPad;

import Viewer.Util.SeriesPixelStats;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.ImageParameters;

import java.io.PrintStream;

/**
 * ImageDataset configured by a buffer configuration. Sub-classes set up their image source
 * in initialize(DirectoryLock), which runs during construction.
 */
public abstract class AbstractImageDataset extends ImageDataset {

	// -------------------------------------------------------------------------------------------
	// Members 
	// -------------------------------------------------------------------------------------------

	protected BufferConfig bufferConfig;
	
	// -------------------------------------------------------------------------------------------
	// Construction
	// -------------------------------------------------------------------------------------------

	/** Construction without a directory lock. */
	public AbstractImageDataset(int index, SeriesReader seriesDataset, BufferConfig bufferConfig) {
		// initialize then receives a null lock.
		this(null, index, seriesDataset, bufferConfig);
	}

	/** Construction: the sub-class is initialized with the given directory lock, then the geometry is refreshed. */
	public AbstractImageDataset(DirectoryLock directoryLock, int index, SeriesReader seriesDataset, BufferConfig bufferConfig) {
		super(index, seriesDataset, new CalibrationFactorMap());
		// Stored before initialize so the sub-class can already read the configuration there.
		this.bufferConfig = bufferConfig;
		// Runs from the super constructor, so a sub-class field with an initializer would
		// overwrite whatever initialize assigns to it.
		initialize(directoryLock);
		// Comes last, once the configuration and the sub-class source are in place.
		getGeometry().refresh();
	}

	protected abstract void initialize(DirectoryLock directoryLock);
	
	// -------------------------------------------------------------------------------------------
	// Implement ImageDataset
	// -------------------------------------------------------------------------------------------

	@Override
	public int getImageCount() {
		// The count comes from the buffer configuration, not from the series header.
		return bufferConfig.getImageCount();
	}

	@Override
	public ImageParameters getImageParameters(ImageId imageId) {
		// A new parameters object is built on each call; grid and scale come from the geometry for
		// this image, and the value range comes from the series header.
		return new VolumeImageParameters(this, 
				getGeometry().getImageGrid(imageId), 
				SeriesPixelStats.getPixelValueRangeInfo(getSeriesHeader(), imageId), 
				getGeometry().getScale(imageId));
	}
	
	// -------------------------------------------------------------------------------------------
	// Methods 
	// -------------------------------------------------------------------------------------------

	public BufferConfig getBufferConfig() {
		return bufferConfig;
	}
	
	@Override
	public void dumpTree(final PrintStream stream, final int tablevel) {
		String indent = StringPad.getIndentSpaces(tablevel);
		stream.println(indent + this);
		// Geometry lines print one tab level deeper than this dataset's own line.
		getGeometry().dump(stream, tablevel + 1);
	}
}
