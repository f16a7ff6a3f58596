/*
 * Creates a SimpleAngleTool with its apex at the source's coordinate on the source's dataset and
 * image, and always reports result index 1.
 */
package Viewer.Imaging.MeasurementTools;

public class AngleToolFactory implements MeasurementToolFactory {
    @Override
    public MeasurementTool createTool(MeasurementSource measurementSource) {
        return new SimpleAngleTool(measurementSource.getDataset(), measurementSource.getImageId(), measurementSource.getCoordinate());
    }

    @Override
    public int getResultIndex(MeasurementSource measurementSource) {
        return 1;
    }
}
