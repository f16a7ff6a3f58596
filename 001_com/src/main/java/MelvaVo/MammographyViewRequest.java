/*
 * Pairs a series header with an immutable, ordered list of image IDs that selects images from it.
 * The ImageDataset and single-ImageId constructors wrap one image, and the List constructor copies
 * the caller's list, so later changes to that list have no effect.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

public class MammographyViewRequest {

	private final SeriesHeader header;
	private final ImmutableList imageIds;

	public MammographyViewRequest(ImageDataset imageDataset) {
		this(imageDataset.getSeriesHeader(), imageDataset.getImageId());
	}

	public MammographyViewRequest(SeriesHeader header, ImageId imageId) {
		this(header, Lists.newArrayList(imageId));
	}

	public MammographyViewRequest(SeriesHeader header, List imageIds) {
		this.header = header;
		this.imageIds = ImmutableList.copyOf(imageIds);
	}

	public ImmutableList getImageIds() {
		return imageIds;
	}

	/**
	 * Example: 12 IDs give subList(3, 9), which is the 6 IDs at indices 3 to 8. Fewer than 10 IDs
	 * are returned untrimmed.
	 */
	public ImmutableList getTrimmedImageIds() {
		if (imageIds.size() < 10) {
			return getImageIds();
		}

		return imageIds.subList(3, imageIds.size() - 3);
	}

	public SeriesHeader getHeader() {
		return header;
	}

	/**
	 * Index size/2: 4 IDs select index 2 and 5 IDs select index 2. An empty list makes get(0)
	 * throw.
	 */
	public ImageDicomValueAccessor getMiddleValueAccessor() {
		return header.getValueAccessor((ImageId) imageIds.get(imageIds.size() / 2));
	}
}
