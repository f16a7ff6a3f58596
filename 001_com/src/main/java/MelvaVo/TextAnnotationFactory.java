/*
 * Creates a TextAnnotation at the given source's coordinate, starting with one empty line, and
 * reports result index 0 for any source.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementSource;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

public class TextAnnotationFactory
    implements Viewer.Imaging.MeasurementTools.MeasurementToolFactory
{
    public TextAnnotationFactory()
    {
    }

    @Override
    public MeasurementTool createTool(MeasurementSource measurementSource)
    {
        return new TextAnnotation(measurementSource.getCoordinate());
    }

    @Override
    public int getResultIndex(MeasurementSource measurementSource)
    {
        return 0;
    }
}
