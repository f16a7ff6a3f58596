/*
 * Describes where a measurement comes from: the dataset, image, location and markup a factory
 * needs to build a tool.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Markup.MarkupHandler;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public interface MeasurementSource {

    ImageDataset getDataset();

    ImageId getImageId();

    Coordinate4D getCoordinate();

    MarkupHandler getMarkup();
}
