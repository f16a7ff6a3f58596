/*
 * Serves window levels for images of one series by looking up each image's list in the supplied
 * map and handing it, with the series header, to WindowLevelResolver. The DICOM default, the
 * preset list and the full-range level are all resolved this way, and an image absent from the map
 * passes a null list to the resolver.
 */
package MelvaVo;

import Viewer.Util.WindowLevelPreset;
import Viewer.Util.WindowLevelResolver;
import Viewer.Util.WindowLevelSource;

import com.google.common.collect.ImmutableMap;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

public class WindowLevelProvider implements WindowLevelSource {

	private final SeriesHeader seriesHeader;
	private final ImmutableMap windowLevelsByImage;

	public WindowLevelProvider(SeriesHeader seriesHeader,
			ImmutableMap windowLevelsByImage) {
		this.seriesHeader = seriesHeader;
		this.windowLevelsByImage = windowLevelsByImage;
	}

	@Override
	public WindowLevel getDicomWindowLevel(ImageId imageId) {
		return WindowLevelResolver.getDefaultDicomWindowLevel(seriesHeader,
				(List) windowLevelsByImage.get(imageId), imageId);
	}

	@Override
	public WindowLevelPreset[] getPresets(ImageId imageId) {
		return WindowLevelResolver.buildPresets(
				seriesHeader,
				(List) windowLevelsByImage.get(imageId));
	}

	@Override
	public WindowLevel getFullRangeWindowLevel(ImageId imageId) {
		return WindowLevelResolver.getFullRangeWindowLevel(seriesHeader,
				(List) windowLevelsByImage.get(imageId));
	}
}
