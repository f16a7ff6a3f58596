/*
 * Immutable pairing of a dataset with one image id in it.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class SeriesImage {
	private final ImageDataset series;
	private final ImageId imageId;
	
	public SeriesImage(ImageDataset series, ImageId imageId) {
		this.series = series;
		this.imageId = imageId;
	}
	
	public ImageDataset getSeries() {
		return series;
	}
	
	public ImageId getImageId() {
		return imageId;
	}
}
