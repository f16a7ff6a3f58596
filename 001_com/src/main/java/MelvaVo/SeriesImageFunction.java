/*
 * Wraps DatasetInspector construction as a Guava Function that pairs each image id with the series
 * header given at construction.
 */
package MelvaVo;

import com.google.common.base.Function;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

final class SeriesImageFunction implements Function<ImageId, DatasetInspector> {
	final SeriesHeader seriesHeader;

	SeriesImageFunction(final SeriesHeader seriesHeader) {
		this.seriesHeader = seriesHeader;
	}

	public DatasetInspector createImage(final ImageId imageId) {
		return new DatasetInspector(seriesHeader, imageId);
	}

	public DatasetInspector apply(final ImageId input) { return createImage(input); }
}
