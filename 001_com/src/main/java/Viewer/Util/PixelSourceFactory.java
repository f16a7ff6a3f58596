/*
 * Builds a DatasetPixelSource for one image. Width and height come from the dataset's image
 * parameters, and PixelAreaUtilities' pixel area is passed in as the rescale slope.
 */
package Viewer.Util;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.viewer.dicomstorage.PixelDataSource;

public class PixelSourceFactory {
		public static final PixelDataSource createPixelSource(ImageDataset dataset, ImageId id) {
			int width = dataset.getImageParameters(id).getWidth();
			int height = dataset.getImageParameters(id).getHeight();
			double rescaleSlope = PixelAreaUtilities.getPixelArea(dataset, id);
			PixelDataSource result = new DatasetPixelSource(width, height, dataset, id, rescaleSlope);
			return result;
		}
	}
