package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.List;

/**
 * The header and images of one dataset, as protocol matching and the mammography view look-up
 * inspect them; the inspectors that {@link DatasetInspectors} makes are all of this class.
 */
public class DatasetInspector extends MammographyViewRequest {

	public DatasetInspector(ImageDataset imageDataset) {
		super(imageDataset);
	}

	public DatasetInspector(SeriesHeader header, ImageId imageId) {
		super(header, imageId);
	}

	public DatasetInspector(SeriesHeader header, List imageIds) {
		super(header, imageIds);
	}
}
