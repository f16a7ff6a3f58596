/*
 * Entry for the series text tool. It returns a new SeriesTextAnnotationFactory per request and a
 * fixed cursor. Its icon is the file named by AnnotationToolHandler.seriesIconName, scaled to 18
 * by 18 pixels.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementToolFactory;

import java.awt.Cursor;

import javax.swing.ImageIcon;

class SeriesTextAnnotationTool extends AnnotationToolBase
{
    final AnnotationToolHandler owner;

    @Override
    public MeasurementToolFactory getMeasurementDefinition()
    {
        return new SeriesTextAnnotationFactory();
    }

    @Override
    public Cursor getCursor()
    {
        return ViewerCursors.SERIES_ANNOTATION_CURSOR;
    }

    @Override
    public ImageIcon getIcon()
    {
        return ViewerIconLoader.loadScaledIcon(AnnotationToolHandler.seriesIconName, 18, 18);
    }

    SeriesTextAnnotationTool(AnnotationToolHandler owner, String typeLabel)
    {
        super(typeLabel);
        this.owner = owner;
    }

};
