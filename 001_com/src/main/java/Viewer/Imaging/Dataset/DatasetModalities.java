package Viewer.Imaging.Dataset;

import com.syrobex.lib.dicomtools.Modality;

/**
 * The modalities of a dataset, under the names the series navigator uses for
 * {@link SeriesUtils#getModality(ImageDataset, boolean)} and {@link SeriesUtils#getFirstModality(ImageDataset)}.
 */
public final class DatasetModalities {
	private DatasetModalities() {
	}

	public static Modality getModality(ImageDataset dataset, boolean modalityForPr) {
		return SeriesUtils.getModality(dataset, modalityForPr);
	}

	/** A modality of the dataset's study, or null when there is none. */
	public static Modality getSeriesModality(ImageDataset dataset) {
		return SeriesUtils.getFirstModality(dataset);
	}
}
