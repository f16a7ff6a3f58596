/*
 * Holds a dataset, image id, position and markup handler, all passed in at construction. The
 * MeasurementSource getters return them as stored.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Markup.MarkupHandler;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class DefaultMeasurementContext implements MeasurementSource
{
	/**
	 * All four fields are final and may be null; no check is made on construction.
	 */
	private final ImageDataset dataset;
	private final ImageId imageId;
	private final Coordinate4D position;
	private final MarkupHandler markup;

	public DefaultMeasurementContext(ImageDataset dataset, ImageId imageId, Coordinate4D position, MarkupHandler markup)
	{
		this.dataset = dataset;
		this.imageId = imageId;
		this.position = position;
		this.markup = markup;
	}

	@Override
	public ImageDataset getDataset() {
		return dataset;
	}

	@Override
	public ImageId getImageId() {
		return imageId;
	}

	@Override
	public MarkupHandler getMarkup() {
		return markup;
	}

	@Override
	public Coordinate4D getCoordinate() {
		return position;
	}
}
