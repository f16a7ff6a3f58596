/*
 * Adapts one image of an ImageDataset to PixelDataSource. Dimensions and rescale slope are fixed
 * at construction, pixel rows are read from the dataset's image buffer on demand, and values are
 * always reported as unsigned.
 */
package Viewer.Util;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.viewer.dicomstorage.PixelDataSource;

final class DatasetPixelSource implements PixelDataSource {
	final int width;
	final int height;
	final ImageDataset dataset;
	final ImageId imageId;
	final double rescaleSlope;

	DatasetPixelSource(int width, int height, ImageDataset dataset, ImageId imageId, double rescaleSlope) {
		this.width = width;
		this.height = height;
		this.dataset = dataset;
		this.imageId = imageId;
		this.rescaleSlope = rescaleSlope;
	}
	@Override
	public int getRows() {
		return width;
	}
	@Override
	public int getColumns() {
		return height;
	}
	@Override
	public void fillPixelRow(int y, short[] array) {
		// The row offset is y times the array length, so the array must be exactly one row wide.
		// For example, y = 2 with a 512-element array reads 512 values starting at 1024.
		dataset.getImageBuffer(imageId).readPixels(array, y * array.length, array.length);
	}
	@Override
	public double getRescaleSlope() {
		return rescaleSlope;
	}
	@Override
	public int getBitsStored() {
		return SeriesHeaderUtils.getPixelValueShift(dataset.getSeriesHeader(), imageId);
	}
	@Override
	public boolean isSigned() {
		return false;
	}
}
