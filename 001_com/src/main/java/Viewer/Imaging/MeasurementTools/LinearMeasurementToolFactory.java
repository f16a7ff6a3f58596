/*
 * Creates a linear tool from a source's dataset, image id and coordinate, and always reports
 * result index 1, the ratio entry of that tool.
 */
package Viewer.Imaging.MeasurementTools;

public class LinearMeasurementToolFactory implements MeasurementToolFactory
{

    @Override
    public MeasurementTool createTool(MeasurementSource measurementSource) {
        return new LinearMeasurementTool( measurementSource.getDataset(), measurementSource.getImageId(),
                                          measurementSource.getCoordinate() );
    }

    @Override
    public int getResultIndex(MeasurementSource emphasizedTool) {
        return 1;
    }

}
