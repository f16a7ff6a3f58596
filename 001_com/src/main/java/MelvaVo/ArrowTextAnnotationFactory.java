/*
 * Creates an ArrowTextAnnotation at the measurement source's coordinate, tied to the frame given
 * at construction. The result index is always 0, matching the zero measurement count of these
 * annotations.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Imaging.MeasurementTools.MeasurementSource;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

public class ArrowTextAnnotationFactory implements MeasurementToolFactory
{
    @Override
    public MeasurementTool createTool(MeasurementSource measurementSource)
    {
        return new ArrowTextAnnotation(measurementSource.getCoordinate(), this.mainframe);
    }

    @Override
    public int getResultIndex(MeasurementSource measurementSource)
    {
        return 0;
    }

    public ArrowTextAnnotationFactory(BaseViewerFrame mainframe)
    {
        this.mainframe = mainframe;
    }

    private BaseViewerFrame mainframe;

};
