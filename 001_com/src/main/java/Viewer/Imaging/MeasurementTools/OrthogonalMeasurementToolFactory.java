/*
 * Creates an OrthogonalMeasurementTool at the source coordinate through the package-private
 * creation constructor. The tool gets the image's normal vector and a minimum length derived from
 * the pixel size with MIN_LENGTH_FRACTION.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

public class OrthogonalMeasurementToolFactory implements MeasurementToolFactory {

    @Override
    public MeasurementTool createTool(MeasurementSource source) {
        ImageDataset dataset = source.getDataset();
        ImageId imageId = source.getImageId();
        ImageParameters parameters = dataset.getImageParameters(imageId);
        Coordinate4D normalVector = parameters.getNormalVector();
        double minLength = MeasurementGraphic.pixelSizeInWorld(parameters, OrthogonalMeasurementTool.MIN_LENGTH_FRACTION);
        return new OrthogonalMeasurementTool(dataset, imageId, source.getCoordinate(), normalVector, minLength);
    }

    @Override
    public int getResultIndex(MeasurementSource source) {
        // 1 matches the index of the "Ortho" result in OrthogonalMeasurementTool.
        return 1;
    }
}
