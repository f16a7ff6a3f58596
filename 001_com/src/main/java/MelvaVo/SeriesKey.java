package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

/**
 * The key of an image that a viewing grid element shows; it equals the {@link SeriesImageKey} of the
 * same series UID and image number.
 */
public class SeriesKey extends SeriesImageKey {

	public SeriesKey(String seriesUid, int imageNumber) {
		super(seriesUid, imageNumber);
	}

	public SeriesKey(ImageDataset dataset) {
		super(dataset);
	}
}
