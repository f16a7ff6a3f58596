package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * The key an image dataset makes of itself: its series UID and image number.
 */
public class DatasetId extends SeriesKey {

	public DatasetId(ImageDataset dataset) {
		super(dataset);
	}
}
