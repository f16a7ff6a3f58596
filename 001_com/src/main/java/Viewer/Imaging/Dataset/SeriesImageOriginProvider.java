/*
 * Supplies the slice-position comparator with each image's world-space origin, read from the
 * dataset's image parameters for that id.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.DatasetSlicePositionComparator;
import com.syrobex.lib.imaging.transform.Coordinate4D;

final class SeriesImageOriginProvider implements
		DatasetSlicePositionComparator.ImageOriginProvider {
	final ImageDataset dataset;

	SeriesImageOriginProvider(ImageDataset aSeries) {
		dataset = aSeries;
	}

	@Override
	public Coordinate4D getImageOriginWorld(ImageId imageID) {
		return dataset.getImageParameters(imageID).getImageOriginWorld();
	}
}
