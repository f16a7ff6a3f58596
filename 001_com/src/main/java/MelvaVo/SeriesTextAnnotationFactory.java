/*
 * Creates a SeriesTextAnnotation at the source coordinate for each request. Unlike the arrow
 * factory it needs no frame, and the result index is always 0.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementSource;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

class SeriesTextAnnotationFactory implements MeasurementToolFactory
{
    @Override
    public MeasurementTool createTool(MeasurementSource measurementSource)
    {
        return new SeriesTextAnnotation(measurementSource.getCoordinate());
    }

    @Override
    public int getResultIndex(MeasurementSource measurementSource)
    {
        return 0;
    }

};
